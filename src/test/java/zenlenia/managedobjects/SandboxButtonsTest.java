/*
 * Checks the bar by name. shown() lists the ManagedButtons whose showing flag is set, and
 * assertShown compares that list with the expected names after sorting both, so order does not
 * matter. Each test starts from a fresh sandbox and moves through states: paused, adding, a tool
 * in use, a tool box action, undo steps, options and search. In each state it checks which buttons
 * are out. Bar buttons are pressed through pressButton, which waits for them to slide out.
 * Confirmations and side panel buttons are found by their icon region.
 */
package zenlenia.managedobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/**
 * The sandbox's button bar from the program's start: which buttons show in each state (never two
 * in one spot), and what each one does when pressed.
 */
public class SandboxButtonsTest extends SandboxTestBase {

	private void assertShown(String... names) {
		// One frame first, so a change made just before is reflected in the showing flags.
		frames(1);
		Array<String> shown = shown();
		Array<String> expected = new Array<String>(names);
		expected.sort();
		shown.sort();
		// Comparing the sorted strings makes a missing, extra or duplicated name fail.
		assertEquals(expected.toString(), shown.toString());
		// Each pair of buttons is checked once (b starts after a). Two buttons that are both
		// showing must differ in locationString.
		for (int a = 0; a < world.buttons.buttons.size; a++) {
			for (int b = a + 1; b < world.buttons.buttons.size; b++) {
				ManagedButton one = world.buttons.buttons.get(a), two = world.buttons.buttons.get(b);
				if (one.showing && two.showing) {
					assertFalse(one.name + " / " + two.name, one.locationString.equals(two.locationString));
				}
			}
		}
	}

	@Test
	public void playPauseAndRestartShowWhenTheyApply() {
		sandbox();
		assertShown("Pause", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
		pressButton("Pause");
		assertTrue(world.pause);
		assertShown("Play", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
		pressButton("Play");
		assertFalse(world.pause);
		// a snapshot to go back to was taken at Play
		assertShown("Pause", "Restart", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
	}

	@Test
	public void addingShowsCancelAndAddMultiple() {
		sandbox();
		pressButton("Add Item");
		// back() returning true shows the catalogue was open. The Ball is then armed directly and
		// the buttons refreshed, instead of picking it on the page.
		assertTrue(world.book.back());
		world.items.newItem(world.book.getItem("Ball"), false);
		world.buttons.refreshAll(0);
		assertShown("Cancel / Stop", "Add Multiple");
		pressButton("Add Multiple");
		assertTrue(world.items.addMany);
		assertShown("Cancel / Stop");
		// With addMany on, adding stays on after each placement, so two taps give two items.
		tap(400, 300);
		tap(800, 300);
		frames(2);
		assertEquals(2, world.items.items.size);
		pressButton("Cancel / Stop");
		assertFalse(world.items.adding);
		assertShown("Pause", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
	}

	@Test
	public void jointToolShowsSnapCenter() {
		sandbox();
		pressButton("Pause");
		// The tool is picked by name here, not through the Tool Box.
		world.toolManager.using("screw");
		assertShown("Cancel / Stop", "Snap Center");
		pressButton("Snap Center");
		assertTrue(world.toolManager.snap);
		pressButton("Cancel / Stop");
		assertFalse(world.toolManager.active);
		assertShown("Play", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
	}

	@Test
	public void toolBoxActionsOwnTheCorners() {
		sandbox();
		pressButton("Tool Box");
		pressText("Paint Items");
		assertTrue(world.paintItems);
		assertShown("Cancel / Stop", "Color Picker");
		pressButton("Color Picker");
		assertTrue(world.colorWheel.back());

		pressButton("Cancel / Stop");
		pressButton("Tool Box");
		pressText("Draw Shape");
		assertTrue(world.drawShape);
		assertShown("Cancel / Stop", "Confirm");
		pressButton("Cancel / Stop");
		assertFalse(world.drawShape);
	}

	@Test
	public void undoAndRedoShowWhenThereIsAStepToTake() {
		sandbox();
		pressButton("Pause");
		// each change is preceded by its undo snapshot
		world.action();
		addItem("Ball", 500, 200);
		world.action();
		addItem("Ball", 300, 200);
		world.action();
		addItem("Ball", 900, 200);
		assertShown("Play", "Undo", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
		pressButton("Undo");
		frames(30);
		// the newest snapshot is the world before the last change: no step forward yet
		assertShown("Play", "Undo", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
		pressButton("Undo");
		frames(30);
		assertShown("Play", "Undo", "Redo", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
		pressButton("Play");
		// only while paused
		assertShown("Pause", "Restart", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
	}

	@Test
	public void clearScreenAsksFirst() {
		sandbox();
		addItem("Ball", 500, 200);
		pressButton("Clear Screen");
		// The press only asks for confirmation. The item stays until the check icon of the
		// confirmation is pressed.
		assertEquals(1, world.items.items.size);
		frames(30);
		press(imageButton("check"));
		frames(60);
		assertEquals(0, world.items.items.size);
	}

	@Test
	public void optionsAndSearchOpenTheirPanels() {
		sandbox();
		pressButton("Options");
		assertTrue(world.options.open);
		// While the options panel is open, no bar button shows.
		assertShown();
		assertTrue(world.options.back());
		assertFalse(world.options.open);
		assertShown("Pause", "Options", "Tool Box", "Add Item", "Clear Screen", "Search");
		pressButton("Search");
		assertTrue(mideren.stageManager.showOverlay);
		assertShown();
		assertNotNull(findButton("Share"));
	}

	@Test
	public void whilePausedTheSidePanelPicksMoveModes() {
		sandbox();
		pressButton("Pause");
		frames(30);
		// The side panel buttons show only icons, so they are found by their region in the buttons
		// atlas.
		press(imageButton("rotate90"));
		assertEquals("rotate", world.moveMode);
		press(imageButton("move"));
		assertEquals("move", world.moveMode);
		press(imageButton("freeHand"));
		assertEquals("free", world.moveMode);
	}
}
