/*
 * Creates the game with a desktop request handler, links the handler back to the game, creates the
 * profile and opens a 1280 by 720 window.
 */
package mideren.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import mideren.MideRen;

/**
 * Runs the game in a desktop window. The store is there as soon as the game is created, as the
 * Android billing service connects once the game view exists.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		DesktopRequestHandler handler = new DesktopRequestHandler();
		MideRen game = new MideRen(handler, "desktop") {
			@Override
			public void create() {
				super.create();
				googlePlayConnectionMade();
			}
		};
		// This must be set before the window starts the game, because the handler's store answers
		// call back into it.
		handler.mideren = game;
		game.createProfile();
		
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("MideRen");
		cfg.setWindowedMode(1280, 720);
		new Lwjgl3Application(game, cfg);
	}
}
