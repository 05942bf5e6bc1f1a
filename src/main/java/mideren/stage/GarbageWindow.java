/*
 * Pairs a hidden window and its optional background image with the window's hide animation, so the
 * stage manager can take both off the stage once that animation ends.
 */
package mideren.stage;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class GarbageWindow {
	
	StageManager manager;
	Window window;
	Image image;
	MoveToAction action;

	public GarbageWindow(StageManager manager, Window window, Image bgImage, MoveToAction action) {
		this.manager = manager;
		this.window = window;
		image = bgImage;
		this.action = action;
	}
	
	public void update() {
		/* Clean up garbage windows (all images, windows, etc)
		 * after the window move animation has stopped
		 */
		if(action.getTime() >= action.getDuration()) {
			manager.removeGarbage(this);
		}
	}
	
	/**
	 * Unlike removeGarbage, clear also drops their actions, listeners and children.
	 */
	public void dispose() {
		window.clear();
		window.remove();
		if(image != null) {
			image.clear();
			image.remove();
		}
	}
}
