/*
 * Shows a full-screen support window that slides up from below, with a close button in the
 * top-right corner and a row of three buttons that call like(), rate() and donate() on the menu's
 * mideren object. Every button, close included, first slides the main menu back in and slides this
 * window out. Removal from the stage waits until that slide finishes. show() builds a fresh window
 * on each call and stores it in the window field.
 */
package zenlenia.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.MainMenu;

public class SupportMenu {
	
	Window window;
	MainMenu menu;
	
	public SupportMenu(MainMenu m) {
		menu = m;
	}

	public void show() {
		
		// Integer division of the screen width by 6 happens before conversion to float, e.g. width
		// 1000 gives 166, not 166.67.
		final float iconSize = Gdx.graphics.getWidth()/6;
		
		//Main window
		window = new Window("", menu.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		// Starts one screen height below the visible area so slideIn can raise it to 0,0;
		// keep-within-stage is turned off above so the stage does not pull it back.
		window.setPosition(0, -window.getHeight());
		
		//Close option
		Button close = new Button(new Image(menu.mideren.assets.images.getRegion("buttons", "restart")), menu.mideren.assets.skin);
		close.setWidth(iconSize);
		close.setHeight(iconSize);
		// Top-right corner, 10 units in from the right and 15 down from the top, placed directly
		// since close is not a table cell.
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		close.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);
		
		Table options = new Table(menu.mideren.assets.skin);
		
		Button FB = new Button(new Image(menu.mideren.assets.images.getRegion("menu", "facebook")), menu.mideren.assets.skin);
		FB.setWidth(iconSize);
		FB.setHeight(iconSize);
		// Each action button closes the menu before calling its action, so the main menu is
		// already sliding back when like() runs.
		FB.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				menu.mideren.like();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(FB).pad(25f).width(iconSize).height(iconSize);
		
		Button rate = new Button(new Image(menu.mideren.assets.images.getRegion("menu", "playstore")), menu.mideren.assets.skin);
		rate.setWidth(iconSize);
		rate.setHeight(iconSize);
		rate.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				menu.mideren.rate();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(rate).pad(25f).width(iconSize).height(iconSize);
		
		// Uses the skin's simple text button style; width and height are set again on the table
		// cell below, since the cell's size governs the table layout.
		TextButton PP = new TextButton("Donate", menu.mideren.assets.skin, "simple");
		PP.getLabel().setFontScale(menu.mideren.text_font_scale*.5f);
		PP.setHeight(iconSize/3);
		PP.setWidth(iconSize*3);
		PP.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				slideOut(window);
				menu.mideren.donate();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Three icon widths by one third of an icon, e.g. 498 by about 55.3 for an icon size of
		// 166.
		options.add(PP).pad(25f).width(iconSize*3).height(iconSize/3);
		
		window.add(options);
		menu.mideren.stageManager.stage.addActor(window);
		
		slideIn(window);
		
	}
	
	private void slideIn(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0, 0);
		action.setDuration(.25f);
		// Same 0.25 second swingIn move as slideOut, only towards 0,0.
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(action);
	}
	
	/**
	 * Moves the window off-screen, then removes it from the stage.
	 */
	private void slideOut(Window window) {
		MoveToAction action = new MoveToAction();
		// The target is one full window height below the screen, the same place show() starts it.
		action.setPosition(0, -window.getHeight());
		action.setDuration(.25f);
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(Actions.sequence(action, Actions.removeActor()));
	}
	
}
