/*
 * Tests the main menu on a freshly booted game: its four buttons in order, leaving for the
 * sandbox, opening an example, the About window, Quit, and freeing GL resources on dispose.
 * Buttons are pressed through the stage at their centres. frames(n) lets slides and screen changes
 * finish before positions or screens are checked.
 */
package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import org.junit.Test;

public class MainMenuTest extends GameTestBase {

	@Test
	public void startShowsTheFourMenuButtons() {
		boot();
		MainMenu menu = (MainMenu) mideren.getScreen();
		assertEquals(4, menu.buttons.size);
		String[] titles = {"Enter Sandbox", "See Examples", "About", "Quit"};
		for (int b = 0; b < 4; b++) {
			assertEquals(titles[b], menu.buttons.get(b).title);
			// Each button's image must sit on the stage manager's stage, since that is where
			// press() sends touches.
			assertSame(mideren.stageManager.stage, menu.buttons.get(b).image.getStage());
		}
	}

	@Test
	public void enterSandboxOpensTheGameAndLeavesTheMenu() {
		boot();
		MainMenu menu = (MainMenu) mideren.getScreen();
		Actor play = menu.buttons.get(0).image;
		GameWorld game = enterSandbox();
		assertNotNull(game);
		assertSame(game, mideren.getScreen());
		// The menu's image leaves the stage as soon as the game screen takes over.
		assertNull(play.getStage());
		frames(10);
		// Ten more frames must not switch back to the menu.
		assertSame(game, mideren.getScreen());
	}

	@Test
	public void anExamplePickedFromTheListLoadsIntoTheSandbox() {
		boot();
		MainMenu menu = (MainMenu) mideren.getScreen();
		press(menu.buttons.get(1).image);
		frames(30);
		// The example list is searched by button text once 30 frames have let it open.
		TextButton example = findButton("Low Gravity");
		assertNotNull(findButton("Empty Field"));
		assertNotNull(example);
		press(example);
		GameWorld game = mideren.game;
		assertNotNull(game);
		assertSame(game, mideren.getScreen());
		frames(30);
		// The Low Gravity example sets gravity y to -1.62 once it has loaded.
		assertEquals(-1.62f, game.gravity.y, 0.001f);
	}

	@Test
	public void aboutOpensAndItsButtonClosesIt() {
		boot();
		MainMenu menu = (MainMenu) mideren.getScreen();
		press(menu.buttons.get(2).image);
		// The newest child of the root, taken right after the press, is the About window.
		Window about = (Window) mideren.stageManager.stage.getRoot().getChildren().peek();
		frames(30);
		assertFalse(menu.showLabels);
		// After 30 frames the window has slid to y 0 with the menu labels off; its button slides
		// it back to -HEIGHT and returns the menu window to 0.
		assertEquals(0, about.getY(), 0.01f);

		press(firstButton(about));
		frames(5);
		assertTrue(menu.showLabels);
		assertEquals(-HEIGHT, about.getY(), 0.01f);
		assertEquals(0, menu.window.getY(), 0.01f);
	}

	@Test
	public void quitExitsTheApplication() {
		boot();
		Application exiting = spy(Gdx.app);
		doNothing().when(exiting).exit();
		// Gdx.app becomes a spy whose exit() does nothing, so the Quit press can be verified
		// without ending the test run.
		Gdx.app = exiting;
		MainMenu menu = (MainMenu) mideren.getScreen();
		press(menu.buttons.get(3).image);
		verify(exiting).exit();
	}

	/** Disposing the menu releases both its batches (their shaders) and its font's texture. */
	@Test
	public void disposeReleasesBothBatchesAndTheFont() {
		boot();
		// Textures created from here on get handle 42, so the font's texture can be picked out.
		when(Gdx.gl.glGenTexture()).thenReturn(42);
		MainMenu menu = new MainMenu(mideren);
		menu.show();
		// Calls made while building and showing the menu are forgotten, so only the deletes done
		// by dispose are counted.
		clearInvocations(Gdx.gl);
		menu.dispose();
		verify(Gdx.gl, times(2)).glDeleteProgram(anyInt());
		verify(Gdx.gl).glDeleteTexture(42);
	}

	Button firstButton(Window window) {
		// Returns the first Button child in order, which here is the About window's close button.
		for (Actor actor : window.getChildren()) {
			if (actor instanceof Button) {
				return (Button) actor;
			}
		}
		return null;
	}
}
