/*
 * Shows a full-screen window that slides up from below the screen with promotional text and an
 * icon button that calls app() on the menu's mideren object. show() builds a new window each time,
 * adds it to the stage and starts the slide in. The close button slides the main menu back in and
 * slides this window down and off the stage. The window field refers to the most recently built
 * window.
 */
package zenlenia.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.MainMenu;

public class OtherGamesMenu {
	
	Window window;
	MainMenu menu;
	
	public OtherGamesMenu (MainMenu m) {
		menu = m;
	}

	public void show() {
		
		// Gdx.graphics.getWidth() is an int, so the division truncates before conversion to float,
		// e.g. width 1020 gives 127, not 127.5.
		final float iconSize = Gdx.graphics.getWidth()/8;
		
		//Main window
		window = new Window("", menu.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		// Keep-within-stage is off so the window can sit off-screen during the slides.
		window.setKeepWithinStage(false);
		window.setMovable(false);
		// Starts one full height below the screen so slideIn can move it up to 0,0.
		window.setPosition(0, -window.getHeight());
		
		//Close option
		Button close = new Button(new Image(menu.mideren.assets.images.getRegion("buttons", "restart")), menu.mideren.assets.skin);
		close.setWidth(iconSize);
		close.setHeight(iconSize);
		// Top-right corner, 10 units from the right edge and 15 from the top; the position is set
		// directly because close is added as an actor, not as a table cell.
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		close.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				menu.slideIn();
				// The window slides off-screen and leaves the stage; each show() adds a new one.
				slideOut(window);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);
		
		Table options = new Table(menu.mideren.assets.skin);
		String spiel = "Super Contraption 3D is now released!!\n";
		spiel += "Search and create 3d projects!\n";
		spiel += "Out for android and IOS\n";
		Label mainLabel = new Label(spiel, menu.mideren.assets.skin);
		mainLabel.setFontScale(menu.mideren.text_font_scale*.75f);
		mainLabel.setColor(0, 0, 0, 1);
		// colspan(2) makes the text span both cells of the next row, the icon and its name.
		options.add(mainLabel).colspan(2).row();
	
		Button sc3d = new Button(new Image(menu.mideren.assets.images.getRegion("menu", "SC3DIconNew")), menu.mideren.assets.skin);
		sc3d.setWidth(iconSize);
		sc3d.setHeight(iconSize);
		sc3d.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				menu.mideren.app();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(sc3d).pad(25f).width(iconSize).height(iconSize);
		
		Label nameLabel = new Label("Super Contraption 3D", menu.mideren.assets.skin);
		nameLabel.setFontScale(menu.mideren.text_font_scale*.5f);
		nameLabel.setColor(0, 0, 0, 1);
		options.add(nameLabel).row();	
		
		window.add(options);
		menu.mideren.stageManager.stage.addActor(window);
		
		slideIn(window);
		
	}
	
	private void slideIn(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0, 0);
		action.setDuration(.25f);
		// Both slides use the same 0.25 second swingIn move and differ only in the target.
		action.setInterpolation(Interpolation.swingIn);
		window.addAction(action);
	}
	
	private void slideOut(Window window) {
		MoveToAction action = new MoveToAction();
		action.setPosition(0, -window.getHeight());
		action.setDuration(.25f);
		action.setInterpolation(Interpolation.swingIn);
		// Removal is sequenced after the move, so the window leaves the stage only once it is
		// fully off-screen.
		window.addAction(Actions.sequence(action, Actions.removeActor()));
	}
	
}
