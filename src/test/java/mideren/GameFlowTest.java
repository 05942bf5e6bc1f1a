/*
 * Tests the world's play controls end to end on the headless game. Pause freezes items, restart
 * rebuilds the state saved at Play, undo and redo step through screws, and clear removes
 * everything. Taps in Draw Shape build an item that can be saved and reloaded, and the lighting
 * panel sets time of day and mode. Each test starts from sandbox(), drives the tool manager or
 * presses stage buttons, and counts items and nails only after frames(n), because removals and
 * rebuilds finish over later frames.
 */
package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;

import zenlenia.managedobjects.Item;

/**
 * Play, Pause, Restart, Undo, Redo and Clear Screen, a drawn shape and the lighting panel.
 */
public class GameFlowTest extends WorldTestBase {

	@Test
	public void pauseHoldsTheWorldStillAndPlayLetsItRun() {
		sandbox();
		world.pauseGame();
		Item box = add(BOX, WIDTH / 2, HEIGHT / 4);
		Vector2 start = position(box);
		frames(60);
		// After 60 paused frames the box has moved less than 0.001.
		assertEquals(0, start.dst(position(box)), 0.001f);

		world.unpauseGame();
		frames(60);
		// 60 running frames must drop it by more than 0.1 world units.
		assertTrue(position(box).y < start.y - 0.1f);
	}

	@Test
	public void restartPutsTheWorldBackAsItWasWhenPlayWasPressed() {
		sandbox();
		world.pauseGame();
		Item a = add(BOX, WIDTH / 2, HEIGHT / 4);
		Item b = add(BOX, WIDTH / 2 + 20, HEIGHT / 4 - 20);
		world.toolManager.using("screw");
		// The screw goes at the midpoint of the two overlapping boxes, so it joins both of them.
		world.toolManager.touchDown(position(a).lerp(position(b), 0.5f));
		// cancelAction leaves the screw tool before play starts.
		world.cancelAction();
		Vector2 start = position(b);
		world.unpauseGame();
		frames(60);

		// the old items fade out while the saved ones are built after them
		world.restartGame();
		frames(1);
		// One frame after restart the two old boxes are still there alongside the two rebuilt
		// ones, 4 in all, and the newest (peek) sits where b was when Play was pressed.
		assertEquals(4, world.items.items.size);
		assertEquals(0, start.dst(position(world.items.items.peek())), 0.001f);
		frames(2);
		// Two more frames leave only the rebuilt pair and a single screw, which holds the second
		// rebuilt box.
		assertEquals(2, world.items.items.size);
		assertEquals(1, world.toolManager.nails.size);
		assertTrue(world.toolManager.nails.first().items.contains(world.items.items.get(1), true));
	}

	@Test
	public void undoTakesBackEachScrewAndRedoPutsOneBack() {
		sandbox();
		world.pauseGame();
		frames(30);
		Item a = add(BOX, WIDTH / 2, HEIGHT / 2);
		Item b = add(BOX, WIDTH / 2 + 20, HEIGHT / 2 - 20);
		Vector2 overlap = position(a).lerp(position(b), 0.5f);
		world.toolManager.using("screw");
		world.toolManager.touchDown(overlap);
		// Vector2.add changes overlap in place, so the second screw lands 0.01 away from the first
		// and counts as a separate placement.
		world.toolManager.touchDown(overlap.add(0.01f, 0.01f));
		world.cancelAction();
		assertEquals(2, world.toolManager.nails.size);

		// Each undo removes one screw and keeps both boxes.
		world.undo();
		frames(4);
		assertEquals(2, world.items.items.size);
		assertEquals(1, world.toolManager.nails.size);
		world.undo();
		frames(4);
		assertEquals(0, world.toolManager.nails.size);

		// One redo restores only the screw undone last.
		world.redo();
		frames(30);
		assertEquals(2, world.items.items.size);
		assertEquals(1, world.toolManager.nails.size);
	}

	@Test
	public void clearScreenRemovesEveryItemAndTool() {
		sandbox();
		world.pauseGame();
		Item a = add(BOX, WIDTH / 2, HEIGHT / 2);
		Item b = add(BOX, WIDTH / 2 + 20, HEIGHT / 2 - 20);
		world.toolManager.using("screw");
		world.toolManager.touchDown(position(a).lerp(position(b), 0.5f));
		world.cancelAction();

		// clear removes the nails at once but the items only over later frames, so nails are
		// checked before frames(30) and items after it.
		world.clear(1);
		assertEquals(0, world.toolManager.nails.size);
		frames(30);
		assertEquals(0, world.items.items.size);
		world.unpauseGame();
		// Ten running frames check that the emptied world still steps.
		frames(10);
	}

	/** The corners tapped in Draw Shape become an item, which falls, rests and is saved. */
	@Test
	public void aDrawnShapeBecomesAnItem() {
		sandbox();
		world.toolbox.show();
		frames(30);
		press(findButton("Draw Shape"));
		frames(30);
		assertTrue(world.drawShape);
		// Four taps in screen coordinates (y down) give a quadrilateral 100 px wide and up to 120
		// px tall.
		tap(WIDTH / 2, HEIGHT / 4);
		tap(WIDTH / 2 + 100, HEIGHT / 4);
		tap(WIDTH / 2 + 100, HEIGHT / 4 + 60);
		tap(WIDTH / 2, HEIGHT / 4 + 120);
		assertEquals(4, world.shapeCreator.points.size);

		world.confirmAction();
		assertFalse(world.drawShape);
		assertTrue("the drawing hint fades", world.messages.letFade);
		assertEquals(1, world.items.items.size);
		Item shape = world.items.items.first();
		assertNotNull(shape.customParams.get("polygons"));
		// The four corners give an item with two bodies and a stored polygons parameter.
		assertEquals(2, shape.physics.bodies.size);

		frames(300);
		// After 300 frames the shape has fallen and rests between 0 and 1.3 world units up.
		assertTrue(position(shape).y > 0 && position(shape).y < 1.3f);

		JsonValue save = world.saveState();
		world.clear(0);
		frames(3);
		world.loadState(world.jsonread.parse(save.toString()));
		frames(2);
		assertEquals(1, world.items.items.size);
		assertEquals(2, world.items.items.first().physics.bodies.size);
	}

	@Test
	public void fewerThanThreeCornersMakeNoShape() {
		sandbox();
		// Draw mode is switched on directly, without the toolbox button.
		world.drawShape = true;
		tap(WIDTH / 2, HEIGHT / 4);
		tap(WIDTH / 2 + 100, HEIGHT / 4);
		world.confirmAction();
		assertEquals(0, world.items.items.size);
		// Two corners are not enough: confirm builds nothing and leaves draw mode on.
		assertTrue("still drawing", world.drawShape);
	}

	/** The lighting panel, from the Tool Box, sets the time of day and the lighting mode. */
	@Test
	public void theLightingPanelSetsTimeOfDayAndMode() {
		sandbox();
		world.toolbox.show();
		frames(30);
		press(findButton("Lighting"));
		frames(30);

		Slider time = world.render.setupLighting.time;
		// setValue fires the slider's change listener, so timeOfDay follows at once.
		time.setValue(0);
		assertEquals(0, world.timeOfDay, 0);
		assertTrue("midnight is dark", world.render.backgrounds.light < 0.5f);

		press(world.render.setupLighting.simple);
		assertEquals("Simple", mideren.profile.profile.lighting_mode);
		// Simple mode sets the background light to full, 1.
		assertEquals(1, world.render.backgrounds.light, 0);
		press(world.render.setupLighting.fancy);
		assertEquals("Fancy", mideren.profile.profile.lighting_mode);

		// back() closes the open panel and returns true; a second call has nothing left to close.
		assertTrue(world.render.setupLighting.back());
		assertFalse(world.render.setupLighting.back());
	}
}
