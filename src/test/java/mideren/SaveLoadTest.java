/*
 * Tests saveState() and loadState() round trips on a built contraption of screwed boxes, a wheel,
 * a rope and wired gates. Most tests save, clear the world, wait three frames for the removals,
 * then load and wait two frames, checking that loadingFile has cleared. The checks cover the saved
 * layout and item numbering, old versions, dragged positions, the bundled examples, imports into a
 * world that already holds items, other screen sizes, zero gravity, corrupt files and packs that
 * were not bought.
 */
package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;

import zenlenia.managedobjects.Item;
import zenlenia.managers.SignalWire;

/**
 * Saving the world to JSON and loading it back, as Restart, Undo, examples and the server do.
 */
public class SaveLoadTest extends WorldTestBase {

	/** Two boxes screwed together, a third on a wheel and a rope from the first to the third. */
	void contraption() {
		sandbox();
		world.pauseGame();
		frames(30);
		// Four boxes in two overlapping pairs, a and b at 40% of the width and c and d at 60%,
		// each pair offset by 20 px on both axes.
		Item a = add(BOX, WIDTH * 0.4f, HEIGHT / 2);
		Item b = add(BOX, WIDTH * 0.4f + 20, HEIGHT / 2 - 20);
		Item c = add(BOX, WIDTH * 0.6f, HEIGHT / 2);
		Item d = add(BOX, WIDTH * 0.6f + 20, HEIGHT / 2 - 20);
		world.toolManager.using("screw");
		// A screw joins a and b at their midpoint, and a wheel joins c and d the same way.
		world.toolManager.touchDown(position(a).lerp(position(b), 0.5f));
		world.toolManager.using("wheel");
		world.toolManager.touchDown(position(c).lerp(position(d), 0.5f));
		// b and d lie over the right part of a and c: the rope goes from the left parts
		world.toolManager.using("rope");
		world.toolManager.touchDown(position(a).add(-0.4f, 0));
		// The rope runs from the touchDown point to the touchUp point, 0.4 world units left of the
		// centres of a and c.
		world.toolManager.touchUp(position(c).add(-0.4f, 0));
		world.cancelAction();
	}

	void load(JsonValue state) {
		world.loadState(state);
		frames(2);
		// loadingFile must be false after two frames, so loading has finished before any check
		// runs.
		assertFalse(world.loadingFile);
	}

	@Test
	public void aSaveHoldsEveryPartAndLoadsBackEqual() {
		contraption();
		Item gate = add("OR Gate", WIDTH * 0.2f, HEIGHT * 0.3f);
		Item other = add("OR Gate", WIDTH * 0.8f, HEIGHT * 0.3f);
		// A wire from the first gate's output 0 to the second gate's input 1.
		world.signals.wires.add(new SignalWire(world.signals, gate.signal_outputs.get(0), other.signal_inputs.get(1)));
		JsonValue save = world.saveState();

		assertEquals(GameWorld.VERSION, save.getFloat("VERSION"), 0);
		JsonValue settings = save.get("world_data");
		assertEquals("grass", settings.getString("name"));
		assertEquals(world.gravity.y, settings.get("gravity").getFloat("y"), 0);
		assertEquals(world.resistance, settings.getFloat("resistance"), 0);
		assertEquals(80, settings.getFloat("nail"), 0);
		// The saved aspect x is the 1280 px screen width.
		assertEquals(WIDTH, save.get("render").get("aspect").getFloat("x"), 0);
		JsonValue items = save.get("item_data").get("items");
		// Six items: the four boxes and the two gates.
		assertEquals(6, items.size);
		assertEquals(BOX, items.get(0).getString("name"));
		assertEquals("mideren.expansion.basic.1", items.get(0).getString("sku"));
		assertEquals(1, save.get("tools").get("nails").size);
		assertEquals(1, save.get("tools").get("wheels").size);
		assertEquals(1, save.get("tools").get("ropes").size);
		// Rope and wire ends are saved as 1-based item numbers, so a is 1, c is 3 and the gates
		// are 5 and 6, while input_id stays the 1 of the input's index.
		assertEquals(1, save.get("tools").get("ropes").get(0).getInt("item_A"));
		assertEquals(3, save.get("tools").get("ropes").get(0).getInt("item_B"));
		JsonValue wire = save.get("signals").get("wires").get(0);
		assertEquals(5, wire.getInt("output_item"));
		assertEquals(6, wire.getInt("input_item"));
		assertEquals(1, wire.getInt("input_id"));
		assertTrue(save.get("controls").get("buttons").isArray());

		// through text, as a file or an upload carries it
		JsonValue parsed = world.jsonread.parse(save.toString());
		world.clear(0);
		frames(3);
		assertEquals(0, world.items.items.size);
		load(parsed);

		assertEquals(6, world.items.items.size);
		for (int i = 0; i < 6; i++) {
			// The default 0 covers a position component the save leaves out; each item's position
			// is compared with a fresh save within 0.001.
			Vector2 saved = new Vector2(items.get(i).get("position").getFloat("x", 0), items.get(i).get("position").getFloat("y", 0));
			JsonValue again = world.saveState().get("item_data").get("items").get(i);
			assertEquals(saved.x, again.get("position").getFloat("x", 0), 0.001f);
			assertEquals(saved.y, again.get("position").getFloat("y", 0), 0.001f);
		}
		assertEquals(1, world.toolManager.nails.size);
		assertEquals(1, world.toolManager.wheels.size);
		assertEquals(1, world.toolManager.ropes.size);
		// Rope and wire ends are reattached to the reloaded items at the same list positions.
		assertEquals(world.items.items.get(0), world.toolManager.ropes.first().item_A);
		assertEquals(world.items.items.get(2), world.toolManager.ropes.first().item_B);
		assertEquals(1, world.signals.wires.size);
		assertEquals(world.items.items.get(4), world.signals.wires.first().output.item);
		assertEquals(world.items.items.get(5).signal_inputs.get(1), world.signals.wires.first().input);
	}

	/** A save from before sound data (0.0096) loads its items with the default collision sound. */
	@Test
	public void anOldSaveLoadsItsItemsWithTheirCollisionSound() {
		sandbox();
		add(BOX, WIDTH / 2, HEIGHT / 2);
		JsonValue save = world.saveState();
		// Only VERSION changes; the item data stays exactly as the current save wrote it.
		save.get("VERSION").set(0.0095, null);
		world.clear(0);
		frames(3);
		load(world.jsonread.parse(save.toString()));
		// The loaded item's sound name must resolve to a sound in the assets.
		assertNotNull(world.mideren.assets.getSound(world.items.items.first().sound));
	}

	/** An item dragged while paused is saved where it was dragged to, not where it was at the pause. */
	@Test
	public void anItemDraggedWhilePausedLoadsWhereItWasDragged() {
		sandbox();
		world.pauseGame();
		frames(30);
		Item crate = add(BOX, WIDTH / 2, HEIGHT / 2);
		Vector2 from = screen(position(crate));
		// The touches go straight into the game's input at the box's screen point and drag it 200
		// px left and 100 px up, in y-down coordinates.
		mideren.input.touchDown((int) from.x, (int) from.y, 0, Input.Buttons.LEFT);
		mideren.input.touchDragged((int) from.x - 200, (int) from.y - 100, 0);
		mideren.input.touchUp((int) from.x - 200, (int) from.y - 100, 0, Input.Buttons.LEFT);
		// Two frames let the drag settle before its position is read.
		frames(2);
		Vector2 dragged = position(crate);
		JsonValue save = world.saveState();
		world.clear(0);
		frames(3);
		load(world.jsonread.parse(save.toString()));
		assertEquals(dragged.x, position(world.items.items.first()).x, 0.01f);
		assertEquals(dragged.y, position(world.items.items.first()).y, 0.01f);
	}

	@Test
	public void everyExampleLoadsWithItsItemsAndTools() {
		sandbox();
		// Every example listed in the index is loaded into a freshly cleared world and counted
		// against its own file.
		JsonValue examples = world.jsonread.parse(Gdx.files.internal("data/examples/index.json")).get("examples");
		for (int e = 0; e < examples.size; e++) {
			JsonValue file = world.jsonread.parse(Gdx.files.internal(examples.get(e).getString("location")));
			world.clear(0);
			frames(3);
			load(file);
			String name = examples.get(e).getString("name");
			// The example name is the assertion message, so a failure names the example.
			assertEquals(name, file.get("item_data").get("items").size, world.items.items.size);
			assertEquals(name, file.get("tools").get("nails").size, world.toolManager.nails.size);
			assertEquals(name, file.get("tools").get("wheels").size, world.toolManager.wheels.size);
			assertEquals(name, file.get("tools").get("ropes").size, world.toolManager.ropes.size);
		}
	}

	/** Import adds a contraption to the world: its tools join its own items, not the ones there. */
	@Test
	public void anImportAddsToTheWorldWithItsOwnIds() {
		contraption();
		JsonValue save = world.saveState();
		// Loading without clearing imports the save: the world keeps its four items and gains four
		// more.
		load(save);

		assertEquals(8, world.items.items.size);
		assertEquals(2, world.toolManager.ropes.size);
		// The imported rope links items 4 and 6, the copies of a and c, so its ends were shifted
		// past the 4 items already there; the new screw holds the copy of a (4) and not the
		// original (0).
		assertEquals(world.items.items.get(4), world.toolManager.ropes.get(1).item_A);
		assertEquals(world.items.items.get(6), world.toolManager.ropes.get(1).item_B);
		assertTrue(world.toolManager.nails.get(1).items.contains(world.items.items.get(4), true));
		assertFalse(world.toolManager.nails.get(1).items.contains(world.items.items.get(0), true));
	}

	/** The same contraption as saved on a 1920x1080 screen loads where it was. */
	@Test
	public void aSaveFromAnotherScreenSizeLoadsInTheSamePlace() {
		contraption();
		JsonValue save = world.saveState();
		Vector2 first = position(world.items.items.first());
		Vector2 joint = world.toolManager.nails.first().getJointPosition();
		// With the aspect set to 1920x1080, each item's y is raised by 1080 - 720 = 360; the load
		// must map it back to the same place.
		save.get("render").get("aspect").get("x").set(1920, null);
		save.get("render").get("aspect").get("y").set(1080, null);
		JsonValue items = save.get("item_data").get("items");
		for (int i = 0; i < items.size; i++) {
			JsonValue y = items.get(i).get("position").get("y");
			y.set(y.asFloat() + 1080 - HEIGHT, null);
		}
		world.clear(0);
		frames(3);
		load(world.jsonread.parse(save.toString()));

		assertEquals(0, first.dst(position(world.items.items.first())), 0.001f);
		// The screw's joint must land where it was too, within 0.001.
		assertEquals(0, joint.dst(world.toolManager.nails.first().getJointPosition()), 0.001f);
	}

	/** Json leaves out a gravity component of 0; it loads as 0. */
	@Test
	public void zeroGravitySavesAndLoads() {
		contraption();
		// Gravity is set to 0 for the save, then changed to -9.86 before loading, so the final
		// check shows the save's 0 was applied.
		world.updateGravity(0);
		JsonValue save = world.saveState();

		world.updateGravity(-9.86f);
		world.clear(0);
		frames(3);
		load(save);
		assertEquals(0, world.gravity.y, 0);
		assertFalse(world.loading);
	}

	@Test
	public void aCorruptFileLoadsNothingAndTheGameGoesOn() {
		contraption();
		// A file holding only VERSION and an empty world_data, with no items or tools.
		load(world.jsonread.parse("{\"VERSION\":1.0159,\"world_data\":{}}"));
		// The load adds nothing, keeps the four boxes, ends with loading false, and the world
		// still runs for ten frames.
		assertEquals(4, world.items.items.size);
		assertFalse(world.loading);
		world.unpauseGame();
		frames(10);
	}

	/** A contraption with a pack that was not bought is not loaded; the store offers the pack. */
	@Test
	public void aContraptionWithAPackNotBoughtIsNotLoaded() {
		contraption();
		JsonValue save = world.saveState();
		String paid = null;
		JsonValue catalogue = world.jsonread.parse(Gdx.files.internal("data/item_data/items/advanced.json")).get("items");
		// Takes the first item in the advanced catalogue whose sku is not the basic pack's.
		for (int i = 0; i < catalogue.size && paid == null; i++) {
			if (!catalogue.get(i).getString("sku").equals("mideren.expansion.basic.1")) {
				paid = catalogue.get(i).getString("name");
			}
		}
		assertNotNull(paid);
		// Renaming the first saved item to that item puts an unbought pack into the contraption.
		save.get("item_data").get("items").get(0).get("name").set(paid);
		world.clear(0);
		frames(3);
		load(save);
		// Nothing loads, not even the basic boxes, and loading still ends false.
		assertEquals(0, world.items.items.size);
		assertFalse(world.loading);
	}
}
