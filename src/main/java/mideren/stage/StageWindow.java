/*
 * Keeps one managed window's on-screen and off-screen positions, plus its background image, offset
 * and visibility flag. The positions are worked out from a position code and the window's current
 * size. StageManager reads these fields to slide the window in and out, and calls resize and
 * checkMove on it.
 */
package mideren.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class StageWindow {
	
	Window window;
	Image bgImage;
	
	String position;
	float scale;
	Vector2 bgOffset;
	StageManager manager;
	boolean visible;
	Vector2 off;
	Vector2 on;
	Vector2 dimensions;
	
	public StageWindow(StageManager stageManager, Window window, Image bgImage, String position, Vector2 dimensions, float scale, Vector2 bgOffset, boolean visible) {
		manager = stageManager;
		this.window = window;
		this.bgImage = bgImage;
		this.position = position;
		// This reads only position and the window's current size, so the window must already be
		// sized when it is registered. Codes other than MR, MT, ML and C leave on and off null.
		setupLocations(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.scale = scale;
		this.bgOffset = bgOffset;
		this.visible = visible;
		this.dimensions = dimensions;
		if(bgImage != null) {
			bgImage.setScale(scale);	
		}
	}
	
	/**
	 * On an 800x480 screen, a 200x100 window with MR gets on (605, 190) and off (800, 190): it
	 * sits 5 pixels past the right edge and hides just beyond it. With C it comes in from below,
	 * with off at y = -100.
	 */
	private void setupLocations(float width, float height) {
		if(position.equals("MR")) {
			on = new Vector2(width - window.getWidth() + 5, height / 2 - (window.getHeight() / 2));
			off = new Vector2(width, height / 2 - (window.getHeight() / 2));
		}
		if(position.equals("MT")) {
			on = new Vector2(width / 2 - (window.getWidth() / 2), height - window.getHeight() + 20);
			off = new Vector2(width / 2 - (window.getWidth() / 2), height);
		}
		if(position.equals("ML")) {
			on = new Vector2(- 5, height / 2 - (window.getHeight() / 2));
			off = new Vector2(-window.getWidth(), height / 2 - (window.getHeight() / 2));
		}
		if(position.equals("C")) {
			on = new Vector2(width / 2 - (window.getWidth() / 2), height / 2 - (window.getHeight() / 2));
			off = new Vector2(width / 2 - (window.getWidth() / 2), -window.getHeight());
		}
	}
	
	/**
	 * The window and image take the dimensions fractions, e.g. 0.99 x 0.75 of 1000x600 gives
	 * 990x450. setupLocations runs after the resize because it reads the new window size.
	 */
	public void resize(int width, int height) {
		window.setWidth(width * dimensions.x);
		window.setHeight(height * dimensions.y);
		setupLocations(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		if(bgImage != null) {
			bgImage.setWidth(width * dimensions.x);
			bgImage.setHeight(height * dimensions.y);
		}
	}

	public void dispose() {
		if(bgImage != null) {
			bgImage.clear();
			bgImage.remove();
		}
		window.clear();
		window.remove();
	}

	public void checkMove(Vector2 position) {
		// Only animate when the window is not already at the target
		Vector2 cur = new Vector2(window.getX(), window.getY());
		// Vector2.equals compares exact floats, so any difference at all starts a move.
		if(!cur.equals(position)) {
			moveTo(position);
		}
	}

	private void moveTo(Vector2 position) {
		// Storing the target makes later show and checkMove calls use the new spot. The background
		// moves to the same point plus bgOffset, as in show and hide.
		on = position;
		MoveToAction move = new MoveToAction();
		move.setPosition(position.x, position.y);
		move.setDuration(0.15f);
		move.setInterpolation(Interpolation.swing);

		MoveToAction bgMove = new MoveToAction();
		bgMove.setPosition(position.x + bgOffset.x, position.y + bgOffset.y);
		bgMove.setDuration(0.15f);
		bgMove.setInterpolation(Interpolation.swing);
		
		window.addAction(move);
		if(bgImage != null) {
			bgImage.addAction(bgMove);
		}
	}
}
