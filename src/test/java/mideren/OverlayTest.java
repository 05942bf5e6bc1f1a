/*
 * Tests the stage manager's dark overlay and its window order in a running sandbox. overlays()
 * counts stage actors that are Images drawn with the black region. Turning the overlay on twice
 * must leave exactly one, and turning it off must remove it and clear the game's input flag. The
 * other test shows, hides and reshows two windows and checks that the reshown one ends up above
 * the overlay.
 */
package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mideren.stage.StageManager;

import org.junit.Test;

public class OverlayTest extends GameTestBase {

	@Test
	public void theOverlayTurnedOnTwiceLeavesNothingBehindWhenOff() {
		GameWorld game = enterSandbox();
		mideren.stageManager.setOverlay(true, true);
		frames(2);
		// The second call turns the overlay on while it is already on.
		mideren.stageManager.setOverlay(true, true);
		frames(2);
		assertTrue(game.input.suspendSurpress);
		assertEquals(1, overlays());

		mideren.stageManager.setOverlay(false, true);
		frames(2);
		assertFalse(game.input.suspendSurpress);
		assertEquals(0, overlays());
	}

	@Test
	public void aWindowShownAgainLiesAboveTheOverlay() {
		enterSandbox();
		StageManager stages = mideren.stageManager;
		Window first = new Window("", mideren.assets.skin);
		Window second = new Window("", mideren.assets.skin);
		stages.add(first, null, "C", new Vector2(0.5f, 0.5f), 1, new Vector2(0, 0), false);
		stages.add(second, null, "C", new Vector2(0.5f, 0.5f), 1, new Vector2(0, 0), false);
		stages.show(first, 0.1f, Interpolation.linear);
		stages.show(second, 0.1f, Interpolation.linear);
		frames(10);
		// the first to slide out clears the other from the list of windows to take off the stage
		stages.hide(first, 0.1f, Interpolation.linear);
		// The second window hides more slowly, over 0.2 s, so the two hides overlap.
		stages.hide(second, 0.2f, Interpolation.linear);
		// 20 frames at 1/60 s cover both slides.
		frames(20);

		stages.setOverlay(true, true);
		stages.show(second, 0.1f, Interpolation.linear);
		frames(10);
		// Stage actors are drawn in list order, so the last one is on top.
		Actor top = stages.stage.getActors().peek();
		assertTrue(top == second);
	}

	int overlays() {
		TextureRegion black = mideren.assets.images.getRegion("buttons", "black");
		int count = 0;
		for (Actor actor : mideren.stageManager.stage.getActors()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == black) {
				count++;
			}
		}
		return count;
	}
}
