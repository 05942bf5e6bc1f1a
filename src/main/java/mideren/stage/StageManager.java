/*
 * Owns the scene2d stage and slides registered windows between an off-screen spot and an on-screen
 * spot. Callers register a window once with add, or newAlert registers a yes/no alert, and then
 * show and hide it. hide queues a GarbageWindow, whose check in update takes the window off the
 * stage when its slide ends, and show drops that entry first. update must run each frame before
 * render: it advances the animations, runs the garbage checks, and fades the dark overlay in or
 * removes it. Entries are matched to a Window with equals.
 */
package mideren.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import mideren.MideRen;

public class StageManager {
	
	public Stage stage;
	Image overlay;
	/**
	 * Every registered window, visible or not; nothing in this class removes entries, and each
	 * newAlert call adds one.
	 */
	Array<StageWindow> windows = new Array<StageWindow>();
	/**
	 * Hidden windows still sliding out, each waiting for its own animation to finish.
	 */
	Array<GarbageWindow> garbage = new Array<GarbageWindow>();
	
	public boolean showOverlay = false;
	public boolean draw = true;
	float overlay_alpha = 0;
	
	Window alert;
	/**
	 * Set while an alert is up, so back knows there is one to close.
	 */
	boolean alertOn = false;
	
	MideRen mideren;
	
	public StageManager(MideRen mideRen) {
		mideren = mideRen;
		stage = new Stage(new ScreenViewport());
	}
	
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		for(int w = 0; w<windows.size; w++) {
			windows.get(w).resize(width, height);
		}
	}
	
	/**
	 * Called once a frame. The stage advances by at most 1/45 s, so after a 0.1 s hitch each slide
	 * moves on only about 0.022 s and no animation jumps ahead.
	 */
	public void update(float delta) {
		// Update stage for animation

		stage.act(Math.min(delta, 1 / 45f));
		
		// removeGarbage drops the entry, so the one after it is looked at on the next frame.
		for(int g = 0; g < garbage.size; g++) {
			garbage.get(g).update();
		}
		
		if(showOverlay) {
			// Show overlay if needed
			if(overlay_alpha < 0.5f) {
				// Starts at 0 and steps by 0.1 per frame until it is at or past 0.5, so reaching a
				// half-dark screen takes about five frames.
				overlay_alpha += 0.1f;
				overlay.setColor(1, 1, 1, overlay_alpha);
			}
			
		} else {
			// If no overlay needed, clear out overlay item
			if(overlay != null) {
				// overlay(false) only clears the flag, so the image is taken off the stage here on
				// the next update.
				overlay.remove();
				overlay = null;
			}
		}
	}
	
	public void render(float delta) {
		if(draw) {
			stage.draw();
		}
	}
	
	/**
	 * position is one of the codes StageWindow understands, and dimensions are screen fractions
	 * used on resize. Passing visible as false lets a later show slide the window in.
	 */
	public void add(Window window, Image bgImage, String position, Vector2 dimensions, float scale, Vector2 bgOffset, boolean visible) {
		windows.add(new StageWindow(this, window, bgImage, position, dimensions, scale, bgOffset, visible));
	}
	
	/**
	 * Only entries not yet visible are shown. The window jumps to its off spot and a MoveToAction
	 * slides it to on over time seconds, with the background following at bgOffset. Dropping the
	 * garbage entry first stops a still-running hide check from taking the window off the stage
	 * after it is shown again.
	 */
	public void show(Window window, float time, Interpolation interpol) {
		
		// Look for window in garbage first
		removeFromGarbage(window);
		
		for(int w = 0; w < windows.size; w++) {
			if(windows.get(w).window.equals(window) && !windows.get(w).visible) {
				// Window has not been visible, so show
				windows.get(w).window.setPosition(windows.get(w).off.x, windows.get(w).off.y);
				if(windows.get(w).bgImage != null) {
					windows.get(w).bgImage.setPosition(windows.get(w).off.x + windows.get(w).bgOffset.x, windows.get(w).off.y + windows.get(w).bgOffset.y);
					stage.addActor(windows.get(w).bgImage);
					// A window hidden earlier may still be on the stage, where addActor leaves it in place.
					windows.get(w).bgImage.toFront();
					MoveToAction bgAction = new MoveToAction();
					bgAction.setPosition(windows.get(w).on.x + windows.get(w).bgOffset.x, windows.get(w).on.y + windows.get(w).bgOffset.y);
					bgAction.setDuration(time);
					bgAction.setInterpolation(interpol);
					windows.get(w).bgImage.addAction(bgAction);
				}
				// The window is added after its background and brought to front last, so it draws
				// above its image and above any overlay already on the stage.
				stage.addActor(windows.get(w).window);
				windows.get(w).window.toFront();
				MoveToAction action = new MoveToAction();
				action.setPosition(windows.get(w).on.x, windows.get(w).on.y);
				action.setDuration(time);
				action.setInterpolation(interpol);
				windows.get(w).window.addAction(action);
				windows.get(w).visible = true;
			}
		}
	}
	
	/**
	 * Drops the last garbage entry for this window. If none matches, remove stays null and
	 * removeValue finds nothing, because garbage only ever receives new GarbageWindow objects.
	 */
	private void removeFromGarbage(Window window) {
		GarbageWindow remove = null;
		for(int g = 0; g < garbage.size; g++) {
			if(garbage.get(g).window.equals(window)) {
				remove = garbage.get(g);
			}
		}
		garbage.removeValue(remove, false);
	}

	/**
	 * Slides each visible matching window back to off and marks it hidden at once. It then queues
	 * a GarbageWindow tied to the window's own action, so the actors leave the stage only after
	 * that slide ends.
	 */
	public void hide(Window window, float time, Interpolation interpol) {
		for(int w = 0; w < windows.size; w++) {
			if(windows.get(w).window.equals(window) && windows.get(w).visible) {
				MoveToAction action = new MoveToAction();
				action.setPosition(windows.get(w).off.x, windows.get(w).off.y);
				action.setDuration(time);
				action.setInterpolation(interpol);
				windows.get(w).window.addAction(action);
				if(windows.get(w).bgImage != null) {
					MoveToAction bgAction = new MoveToAction();
					bgAction.setPosition(windows.get(w).off.x + windows.get(w).bgOffset.x, windows.get(w).off.y + windows.get(w).bgOffset.y);
					bgAction.setDuration(time);
					bgAction.setInterpolation(interpol);
					windows.get(w).bgImage.addAction(bgAction);
				}
				windows.get(w).visible = false;
				garbage.add(new GarbageWindow(this, windows.get(w).window, windows.get(w).bgImage, action));
			}
		}
		
	}

	/**
	 * Called from GarbageWindow.update. The actors are only taken off the stage, not cleared, so a
	 * later show can add them back. The identity comparison drops exactly this entry.
	 */
	public void removeGarbage(GarbageWindow garbageWindow) {
		garbageWindow.window.remove();
		if(garbageWindow.image != null) {
			garbageWindow.image.remove();
		}
		garbage.removeValue(garbageWindow, true);
	}

	public void dispose() {
		for(int w = 0; w < windows.size; w++) {
			windows.get(w).dispose();
		}
		for(int g = 0; g < garbage.size; g++) {
			garbage.get(g).dispose();
		}
		stage.dispose();
	}
	
	/**
	 * Dims the screen and slides a yes/no alert up from below to the centre. confirm hears the yes
	 * press, and either button or back closes the alert.
	 */
	public void newAlert(String title, ClickListener confirm) {
		alertOn = true;
		overlay(true);
		
		alert = new Window("", mideren.assets.skinClear);
		Vector2 location = new Vector2(Gdx.graphics.getWidth() * 0.05f / 2, Gdx.graphics.getHeight() * 0.45f / 2);
		// On a 1000x600 screen this gives 990x450, which matches the 0.99 and 0.75 fractions given
		// to StageWindow below.
		Vector2 dimensions = new Vector2(Gdx.graphics.getWidth() * 0.99f, Gdx.graphics.getHeight() * 0.75f);
		Vector2 off = new Vector2(Gdx.graphics.getWidth() + dimensions.x, -dimensions.x);
		alert.setWidth(dimensions.x);
		alert.setHeight(dimensions.y);
		// show moves the alert to the off spot that StageWindow computes, so this start point is
		// replaced.
		alert.setPosition(off.x, off.y);
		alert.setKeepWithinStage(false);
		alert.setMovable(false);
		
		Label label = new Label(title, mideren.assets.skin);
		label.setFontScale(3f);
		// The label's width and height are multiplied by 3 to match the font scale, which centres
		// it across the alert and sets it against the top edge.
		label.setPosition(alert.getWidth()/2 - (label.getWidth() / 2) * 3, alert.getHeight() - (label.getHeight() * 3));
		
		alert.addActor(label);
		
		// Yes button
		
		Image yes = new Image(mideren.assets.images.getRegion("buttons", "check"));
		Button buttonYes = new Button(yes, mideren.assets.skinClear);
		buttonYes.setWidth(mideren.game.iconSize);
		buttonYes.setHeight(mideren.game.iconSize);
		// Yes sits at a quarter of the screen width minus its own width, e.g. x = 250 - iconSize
		// on a 1000-pixel screen.
		buttonYes.setPosition((Gdx.graphics.getWidth() * 0.25f) - buttonYes.getWidth(), 0);
		buttonYes.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// This runs on press: the alert closes, the overlay fades out and the game buttons
				// come back.
				alertOn = false;
				hide(alert, 0.2f, Interpolation.pow5In);
				overlay(false);
				mideren.game.buttons.refreshAll(0.25f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// As a capture listener, confirm gets the touch before the button's own listener above.
		buttonYes.addCaptureListener(confirm);
		
		// No button
		
		Image no = new Image(mideren.assets.images.getRegion("buttons", "clear"));
		Button buttonNo = new Button(no, mideren.assets.skinClear);
		buttonNo.setWidth(mideren.game.iconSize);
		buttonNo.setHeight(mideren.game.iconSize);
		buttonNo.setPosition((Gdx.graphics.getWidth() * 0.25f) - buttonNo.getWidth(), 0);
		buttonNo.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				alertOn = false;
				hide(alert, 0.2f, Interpolation.pow5In);
				overlay(false);
				mideren.game.buttons.refreshAll(0.25f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// This replaces the position set above, so No sits at three quarters of the screen width,
		// e.g. x = 750 on a 1000-pixel screen.
		buttonNo.setPosition(Gdx.graphics.getWidth() * 0.75f, 0);

		alert.addActor(buttonYes);
		alert.addActor(buttonNo);
		
		// StageWindow takes the dimensions as parts of the screen
		windows.add(new StageWindow(this, alert, null, "C", new Vector2(0.99f, 0.75f), 1, new Vector2(0, 0), false));
		
		// The new entry starts hidden, so show accepts it.
		show(alert, 0.2f, Interpolation.pow5Out);
		
	}

	/**
	 * Turning on hides the ads and game buttons, sets suspendSurpress, and puts a transparent
	 * full-screen black image on the stage for update to fade in. Turning off only clears the
	 * flags and shows the ads again, and update then removes the image.
	 */
	public void overlay(boolean on) {
		if(on) {
			// An overlay still up (or not yet removed by update) goes, so only one is ever shown.
			if(overlay != null) {
				overlay.remove();
			}
			mideren.showAds(false);
			mideren.game.buttons.hideAll(0.25f);
			mideren.game.input.suspendSurpress = true;
			showOverlay = true;
			overlay_alpha = 0;
			overlay = new Image(mideren.assets.images.getRegion("buttons", "black"));
			overlay.setWidth(Gdx.graphics.getWidth());
			overlay.setHeight(Gdx.graphics.getHeight());
			overlay.setColor(1, 1, 1, overlay_alpha);
			// Added last, the overlay covers the actors already on the stage, and show brings
			// windows shown afterwards above it.
			stage.addActor(overlay);
		} else {
			showOverlay = false;
			mideren.game.input.suspendSurpress = false;
			mideren.showAds(true);
		}
	}

	/**
	 * The overlay of the current panels, as overlay(on); every caller fades it.
	 */
	public void setOverlay(boolean on, boolean fade) {
		// fade is not read, so the overlay always fades in through update.
		overlay(on);
	}

	/**
	 * Each matching entry animates to position and keeps it as its new on-screen spot.
	 */
	public void updateWindowPosition(Window window, Vector2 position) {
		for(int w = 0; w<windows.size; w++) {
			if(windows.get(w).window.equals(window)) {
				windows.get(w).checkMove(position);
			}
		}
	}

	public void draw(boolean enabled) {
		draw = enabled;
	}

	public void resize(Window window, int width, int height) {
		for(int w = 0; w < windows.size; w++) {
			if(windows.get(w).window.equals(window)) {
				windows.get(w).resize(width, height);
			}
		}
	}

	/**
	 * Unlike StageWindow.checkMove, this jumps the window straight to its stored on spot with no
	 * animation.
	 */
	public void checkMove(Window window) {
		for(int w = 0; w < windows.size; w++) {
			if(windows.get(w).window.equals(window)) {
				windows.get(w).window.setPosition(windows.get(w).on.x, windows.get(w).on.y);
			}
		}
	}
	
	/**
	 * Returns true only when an alert was open and this call closed it, so the caller knows the
	 * back press was used.
	 */
	public boolean back() {
		boolean r = false;
		if(alertOn && alert != null) {
			alertOn = false;
			r = true;
			hide(alert, 0.2f, Interpolation.pow5In);
			overlay(false);
			mideren.game.buttons.refreshAll(0.25f);
		}
		return r;
	}
}
