/*
 * Shows an about panel: a full-screen window slides up from below with a close button. While the
 * panel is open, render() draws a fixed block of wrapped text in MainMenu's shared font over the
 * stage. MainMenu calls render() every frame, and the open flag decides whether anything is drawn.
 * Pressing close brings the main menu back through MainMenu.slideIn() and removes this window from
 * the stage.
 */
package mideren.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import mideren.MainMenu;

public class AboutMenu {
	MainMenu menu;
	Window window;
	float iconSize;
	boolean open = false;
	float scale = 1;
	
	public AboutMenu(MainMenu m){
		this.menu = m;
	}

	public void show() {
		// A sixth of the screen width, integer-divided; it sizes the close button and the strip on
		// the right kept free of text.
		iconSize = Gdx.graphics.getWidth()/6;
		window = new Window("",menu.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		// Starts one screen height below the origin so slideIn() can raise it into view.
		window.setPosition(0, -window.getHeight());
		
		Button close = new Button(new Image(menu.mideren.assets.images.getRegion("buttons","restart")),menu.mideren.assets.skinClear);
		close.setWidth(this.iconSize);
		close.setHeight(this.iconSize);
		close.setPosition(window.getWidth()-close.getWidth()-10,window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){public void touchUp(InputEvent event, float x, float y, int pointer, int button){
			menu.slideIn();
			AboutMenu.this.slideOut(window);
			super.touchUp(event, x, y, pointer, button);}
		});
		window.addActor(close);
		
		menu.mideren.stageManager.stage.addActor(window);
		slideIn(window);
	}
	
	private void slideIn(Window w) {
		MoveToAction a = new MoveToAction();
		a.setPosition(0, 0);
		a.setDuration(.25f);
		a.setInterpolation(Interpolation.swingIn);
		w.addAction(a);
		this.open  = true;
	}
	
	private void slideOut(Window w) {
		MoveToAction a = new MoveToAction();
		a.setPosition(0,-w.getHeight());
		a.setDuration(0.00f);
		a.setInterpolation(Interpolation.swingIn);
		// A zero-length move, after which the window is taken off the stage; open drops at once,
		// so the text stops on the next frame.
		w.addAction(Actions.sequence(a, Actions.removeActor()));
		this.open = false;
	}


	public void render(SpriteBatch sprite) {
		if (this.open){
			String text = "Super Contraption is a game about building machines.  You can build whatever contraption you can imagine.  Other than that, there is no main objective to the game.  See what machines you can think up.  See how your contraptions operate under different conditions, like on the moon or deep under water.  \nThis is an indie game programmed entirely by myself. I make frequent updates and appreciate feedback.   Thanks!  \nJordan - feedback@mail.example";
			menu.ink.getData().setScale(scale);
			// Drawn from the top-left corner and wrapped to the screen width minus the icon strip;
			// the height of the returned layout is what the size check tests.
			float h = menu.ink.draw(sprite, text, 0, Gdx.graphics.getHeight(),Gdx.graphics.getWidth()-this.iconSize, Align.left, true).height;
			// shrink the text a little each frame until it fits on screen
			if (h > Gdx.graphics.getHeight()){
				// scale is never reset, so a reduced size carries over to later openings; starting
				// from 1 it steps to 0.95, then 0.9, and so on.
				scale -= .05f;
			}
		}
	}
}
