/*
 * Checks item rules through the world itself. These include the control ring's buttons, which are
 * tapped at positions taken from its last render, and layer moves that reorder ids. A full save,
 * clear and load must bring back names, bodies, params, tint, wires, torque wires and controller
 * bindings. Texture counts across repeated add-and-clear rounds are compared to show that textures
 * are released. Wires and joints must not outlive the items they join. Ids follow the order of
 * adding, which is how the tests find each item again after a load.
 */
package zenlenia.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;

import mideren.options.ItemControl;
import zenlenia.managedobjects.Item;

/**
 * Rules of the item system: the control ring (duplicate, delete), layers, saving and loading
 * (params, tint, wires, torque wires), and items that go away while joined.
 */
public class ItemRulesTest extends ItemTestBase {

	/** Taps the middle of the control ring's button number n (as laid out by its last render). */
	private void tapRing(Item item, int n) {
		// Bounds come from the ring's last render, so the caller must run frames after opening the
		// ring. n picks the ring's button by its index in the settings list.
		ItemControl.Setting setting = item.control.settings.get(n);
		touch((setting.bounds.low.x + setting.bounds.high.x) / 2, (setting.bounds.low.y + setting.bounds.high.y) / 2);
		frames(2);
	}

	/**
	 * Returns the input bound to the slot with this location, or null; the first match wins.
	 */
	private Object bound(String location) {
		for (int i = 0; i < world.controller.layout.window_buttons.size; i++) {
			if (world.controller.layout.window_buttons.get(i).location.equals(location)) {
				return world.controller.layout.window_buttons.get(i).input;
			}
		}
		return null;
	}


	private void load(JsonValue saved) {
		world.loadState(saved);
		frames(3);
	}

	@Test
	public void theControlRingDuplicatesWithSettingsAndDeletes() {
		sandbox();
		world.pauseGame();
		Item crate = add("Crate", 0, 0.5f);
		// Fixed is the first setting option, and the copy must carry it too.
		crate.setToggle("Fixed", true);
		tap(crate.physics.bodies.get(0));
		frames(60);
		assertTrue("a tap while paused opens the ring", crate.control.visible);

		// Button 1 is the wrench. Its settings are then hidden and the ring reopened before button
		// 2 duplicates the crate.
		tapRing(crate, 1);
		assertTrue("the wrench opens its settings", crate.settings.open);
		crate.settings.hide();
		tap(crate.physics.bodies.get(0));
		frames(60);

		tapRing(crate, 2);
		assertTrue("duplicate places a copy", world.items.adding);
		touch(1.5f, 0.5f);
		frames(2);
		assertEquals(2, world.items.items.size);
		Item copy = world.items.items.peek();
		assertEquals("Crate", copy.name);
		assertTrue("the copy is fixed too", copy.settings.options.get(0).set);

		tap(copy.physics.bodies.get(0));
		frames(60);
		// Button 0 deletes the item, and the 30 frames cover its fade before removal.
		tapRing(copy, 0);
		frames(30);
		assertEquals("deleted after its fade", 1, world.items.items.size);
		assertSame(crate, world.items.items.first());
	}

	@Test
	public void aRingLeftWhileStillGrowingShrinksAway() {
		sandbox();
		world.pauseGame();
		Item crate = add("Crate", -2, 0.5f);
		Item ball = add("Ball", 2, 0.5f);
		tap(crate.physics.bodies.get(0));
		// After only five frames the first ring is still growing when the second item is tapped.
		frames(5);
		tap(ball.physics.bodies.get(0));
		frames(60);
		assertFalse("the first ring is gone", crate.control.show);
		assertTrue(ball.control.visible);
	}

	@Test
	public void layersSwapDrawOrderAndIds() {
		sandbox();
		Item a = add("Crate", -1, 0.5f);
		Item b = add("Ball", 1, 0.5f);
		// Ids follow draw order: moving a (id 1) forward swaps it with b, and moving forward from
		// the last place changes nothing.
		a.moveForward();
		assertSame(b, world.items.getItemById(1));
		assertSame(a, world.items.getItemById(2));
		a.moveForward();
		assertEquals("the last stays last", 2, a.id);
		a.moveBack();
		assertEquals(1, a.id);
		assertNull("no item 3", world.items.getItemById(3));
	}

	@Test
	public void aSavedContraptionLoadsBackWithParamsTintAndWires() {
		sandbox();
		Item balloon = add("Balloon", -4, 3);
		Item gate = add("OR Gate", 0, 2);
		Item next = add("OR Gate", 5, 2);
		Item engine = add("Engine", -8, 1);
		Item ball = add("Ball", -4, 0.5f);
		Item crate = add("Crate", 8, 0.5f);
		frames(30);
		// A wire is made by dragging from an output's body to an input's body; the engine's torque
		// output goes to the ball.
		drag(((ORgate) gate.brain).output.body, ((ORgate) next.brain).input2.body);
		drag(((Engine) engine.brain).torque_output.body, ball.physics.bodies.get(0));
		tap(((ORgate) gate.brain).input1.body);
		crate.setTint(new Color(0.2f, 0.4f, 0.6f, 1));
		// Binds the second gate's first input to slot BR2 with the label Go.
		world.controller.layout.setButtonOverride(((ORgate) next.brain).input1, "Go", "BR2");
		frames(2);
		// The balloon's red parameter is kept so that it can be compared after the reload.
		float red = balloon.customParams.getFloat("r");
		world.pauseGame();
		JsonValue saved = world.saveState();
		assertNotNull(saved);

		world.clear(0);
		frames(10);
		assertEquals(0, world.items.items.size);
		load(saved);
		// Ids follow the order of adding: 1 balloon, 2 gate, 3 second gate, 4 engine, 5 ball, 6
		// crate.
		assertEquals(6, world.items.items.size);
		assertEquals("the balloon keeps its colour", red, world.items.getItemById(1).customParams.getFloat("r"), 0.0001f);
		Item loadedCrate = world.items.getItemById(6);
		assertTrue("tinted", loadedCrate.settings.useTint);
		assertEquals(0.4f, loadedCrate.tint.g, 0.001f);
		assertEquals(1, world.signals.wires.size);
		assertSame(world.items.getItemById(3), world.signals.wires.first().input.item);
		// The identity search finds the wire on index 1, the second gate's input2.
		assertEquals("the second input", 1, world.items.getItemById(3).signal_inputs.indexOf(world.signals.wires.first().input, true));
		assertEquals(1, world.signals.torqueWires.size);
		assertSame(world.items.getItemById(5), world.signals.torqueWires.first().target);
		assertTrue("the first gate's input is still on", ((ORgate) world.items.getItemById(2).brain).input1.on);
		assertTrue("the controller button is bound to the loaded gate", bound("BR2") == ((ORgate) world.items.getItemById(3).brain).input1);
	}

	@Test
	public void everyBasicCatalogueItemSavesAndLoadsBack() {
		sandbox();
		String[] names = {"Crate", "Ball", "Balloon", "Chair", "OR Gate", "Engine", "Spring", "Wing", "Propeller",
				"Parachute", "Person", "Vehicle", "Dirt Bike", "Airplane", "Helicopter"};
		for (int n = 0; n < names.length; n++) {
			// Items are spaced 6 apart from x = -45, so the 15th sits at 39. Each must come back
			// within 0.1 of its x with the same number of bodies.
			add(names[n], n * 6 - 45, 3);
		}
		frames(10);
		world.pauseGame();
		int[] bodies = new int[names.length];
		for (int n = 0; n < names.length; n++) {
			bodies[n] = world.items.getItemById(n + 1).physics.bodies.size;
		}
		JsonValue saved = world.saveState();
		world.clear(0);
		frames(40);
		load(saved);
		assertEquals(names.length, world.items.items.size);
		for (int n = 0; n < names.length; n++) {
			Item item = world.items.getItemById(n + 1);
			assertEquals(names[n], item.name);
			assertEquals(names[n], bodies[n], item.physics.bodies.size);
			assertEquals(names[n], n * 6 - 45, item.physics.bodies.get(0).getPosition().x, 0.1f);
		}
		// Running 30 frames after unpausing sets every reloaded item in motion; an exception there
		// fails the test.
		world.unpauseGame();
		frames(30);
	}

	@Test
	public void itemsOfANameTheBookLacksLoadFromTheirOwnParams() {
		sandbox();
		String[] names = {"Vehicle", "Dirt Bike", "Airplane", "Helicopter", "Parachute"};
		for (int n = 0; n < names.length; n++) {
			add(names[n], n * 8 - 16, 3);
		}
		frames(10);
		world.pauseGame();
		JsonValue saved = world.saveState();
		world.clear(0);
		frames(40);
		// Renames every saved item to "Old ..." so that loading has to rebuild each one from its
		// saved params.
		for (JsonValue item = saved.get("item_data").get("items").child; item != null; item = item.next) {
			item.get("name").set("Old " + item.getString("name"));
		}
		load(saved);
		assertEquals(names.length, world.items.items.size);
		// Id 4, the helicopter, keeps its changed name.
		assertEquals("Old Helicopter", world.items.getItemById(4).name);
	}

	@Test
	public void removedItemsReleaseTheTexturesTheyLoaded() {
		sandbox();
		// textures get a GL handle, so that dispose() lets them go
		when(Gdx.gl.glGenTexture()).thenReturn(1);
		String[] names = {"Engine", "Propeller", "Airplane", "Helicopter"};
		int textures = 0;
		// Round 0 records the count after one add-and-clear. Round 1 repeats the round, and an
		// equal count shows the second batch's textures were released.
		for (int round = 0; round < 2; round++) {
			for (int n = 0; n < names.length; n++) {
				add(names[n], n * 8 - 12, 3);
			}
			frames(10);
			world.clear(0);
			frames(10);
			if (round == 0) {
				textures = Texture.getNumManagedTextures();
			}
		}
		assertEquals(0, world.items.items.size);
		assertEquals(textures, Texture.getNumManagedTextures());
	}

	@Test
	public void anItemRemovedWhileGrabbedOrWiredLeavesNoDanglingJoint() {
		sandbox();
		Item crate = add("Crate", 0, 0.6f);
		Item claw = add("Claw", 0, 2);
		Item engine = add("Engine", -6, 1);
		Item ball = add("Ball", -2, 0.5f);
		Item gate = add("OR Gate", -6, 4);
		// 90 frames let the crate and the claw settle.
		frames(90);
		drag(((Engine) engine.brain).torque_output.body, ball.physics.bodies.get(0));
		drag(((ORgate) gate.brain).output.body, ((Claw) claw.brain).input.body);
		assertEquals(1, world.signals.torqueWires.size);
		assertEquals(1, world.signals.wires.size);
		// Killing one end of each wire must take the wire with it within five frames.
		ball.kill(0);
		gate.kill(0);
		frames(5);
		assertEquals("the torque wire went with the ball", 0, world.signals.torqueWires.size);
		assertEquals("the signal wire went with the gate", 0, world.signals.wires.size);

		Claw brain = (Claw) claw.brain;
		tap(brain.input.body);
		frames(2);
		// Tapping the claw's input makes it hold the crate through a joint.
		assertNotNull(brain.clawJoint);
		crate.kill(0);
		frames(5);
		assertFalse(world.items.isReal(crate));
		tap(brain.input.body);
		frames(2);
		// The tap after the crate's removal must leave the claw holding no joint.
		assertNull("the claw lets go of nothing", brain.clawJoint);
		claw.kill(0);
		engine.kill(0);
		frames(5);
		assertEquals(0, world.items.items.size);
		// With every item gone, no joint may remain in the physics world.
		assertEquals("no joints left", 0, world.bodyWorld.getJointCount());
	}
}
