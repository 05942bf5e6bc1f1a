/*
 * Exercises the panels reached from the sandbox's buttons by pressing their buttons and texts,
 * then checks the world's flags and values. The store is filled after the connection call, and its
 * buy button hands the product id to the test handler. The controller tests bind an item's signal
 * or analog input to a layout slot through chooseSlot. They then press the slot's on-screen
 * button, or the matching key, and watch the input switch on and off. The tutorial tests start
 * without sandbox() so that the tutorial offer appears.
 */
package zenlenia.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

import org.junit.Test;

import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SandboxTestBase;
import zenlenia.signals.SignalInput;

/**
 * The panels reached from the sandbox's buttons: the store, time control, lighting and debug
 * view, the game controller (also bound from an item's settings) and the tutorial.
 */
public class SandboxPanelsTest extends SandboxTestBase {

	@Test
	public void theStoreListsThePacksAndAnUnpaidBuyUnlocksNothing() {
		sandbox();
		mideren.googlePlayConnectionMade();
		frames(2);
		// After the connection call and two frames, the pack list must hold at least one entry.
		int packs = mideren.masterSkuList.size();
		assertTrue(packs > 0);

		pressButton("Options");
		pressText("Expansion Packs");
		frames(30);
		// Each pack must get exactly one info button and one buy button.
		assertEquals(packs, buttons(world.store.window, "info", new Array<TextButton>()).size);
		Array<TextButton> buy = buttons(world.store.window, "buy", new Array<TextButton>());
		assertEquals(packs, buy.size);

		// Each list entry is JSON, and the purchase request must carry its productId.
		String sku = new JsonReader().parse(mideren.masterSkuList.get(0)).getString("productId");
		press(buy.get(0));
		frames(2);
		// The SKU reaches the handler's list of asked purchases while checkPurchase still reports
		// it as not owned, and both the store and the options have closed.
		assertEquals(sku, handler.purchasesAsked.get(0));
		assertFalse(mideren.checkPurchase(sku));
		assertFalse(world.store.open);
		assertFalse(world.options.open);
	}

	@Test
	public void theStoreKeepsItsListingsOnAResize() {
		sandbox();
		mideren.googlePlayConnectionMade();
		pressButton("Options");
		pressText("Expansion Packs");
		// A resize to the same size still rebuilds the layout, and the count of listings must
		// survive it.
		mideren.resize(WIDTH, HEIGHT);
		frames(2);
		assertEquals(mideren.masterSkuList.size(), buttons(world.store.window, "info", new Array<TextButton>()).size);
	}

	@Test
	public void timeControlSetsTheSimulationSpeed() {
		sandbox();
		pressButton("Tool Box");
		pressText("Time Control");
		pressText("Slow");
		// Slow sets a step ratio of 120/61, about 1.967.
		assertEquals(120f / 61f, world.stepRatio, 0.001f);
		key(Input.Keys.BACK);
		// Once Back has closed the time panel, its back() returns false.
		assertFalse(world.time.back());
	}

	@Test
	public void debugViewFromTheToolBox() {
		sandbox();
		pressButton("Tool Box");
		pressText("Debug View");
		assertTrue(world.debug);
	}

	/** Picks the slot in the controller's layout window, then Done. */
	private ControllerLayout.WindowButton chooseSlot(String location) {
		// The last matching slot is kept. If no slot matches, slot stays null and slot.button
		// below throws.
		ControllerLayout.WindowButton slot = null;
		for (ControllerLayout.WindowButton b : world.controller.layout.window_buttons) {
			if (b.location.equals(location)) {
				slot = b;
			}
		}
		// The frames let the layout window slide in before the press.
		frames(30);
		press(slot.button);
		pressText("Done");
		return slot;
	}

	@Test
	public void aControllerButtonBoundToAnItemInputDrivesIt() {
		sandbox();
		pressButton("Pause");
		Item engine = addItem("Engine", 600, 300);
		SignalInput forward = engine.signal_inputs.get(0);
		// what the engine's "Set Button" setting does
		world.controller.layout.setButton(forward);
		// Choosing BR stores the engine's forward input in that slot.
		ControllerLayout.WindowButton slot = chooseSlot("BR");
		assertTrue(slot.set);
		assertSame(forward, slot.input);

		pressButton("Game Buttons");
		assertTrue(world.game_buttons);
		frames(30);
		// Stage y runs up from the bottom and touch y runs down from the top. The button's centre
		// is therefore at HEIGHT minus its stage y minus half its height.
		input().touchDown((int) (slot.press.getX() + slot.press.getWidth() / 2), (int) (HEIGHT - slot.press.getY() - slot.press.getHeight() / 2), 0, Input.Buttons.LEFT);
		assertTrue(forward.on);
		input().touchUp((int) (slot.press.getX() + slot.press.getWidth() / 2), (int) (HEIGHT - slot.press.getY() - slot.press.getHeight() / 2), 0, Input.Buttons.LEFT);
		assertFalse(forward.on);

		// the keys reach the same slot
		input().keyDown(Input.Keys.SPACE);
		assertTrue(forward.on);
		input().keyUp(Input.Keys.SPACE);
		assertFalse(forward.on);

		pressButton("Sandbox Buttons");
		assertFalse(world.game_buttons);
	}

	private static void assertSame(Object a, Object b) {
		org.junit.Assert.assertSame(a, b);
	}

	@Test
	public void thePersonsSettingsScrollToControlWalkWhichBindsTheJoystick() {
		sandbox();
		pressButton("Pause");
		Item person = addItem("Person", 600, 300);
		// what the wrench on the item's ring does
		person.settings.show();
		frames(30);
		TextButton walk = findButton("Control Walk");
		Actor pane = walk;
		// Walks up from the button to the nearest ScrollPane. If there is none, getParent
		// eventually gives null and the next step throws.
		while (!(pane instanceof ScrollPane)) {
			pane = pane.getParent();
		}
		// The button's origin in the pane's content coordinates. scrollTo brings that rectangle
		// into view, and the 60 frames let the scroll finish.
		Vector2 at = walk.localToActorCoordinates(((ScrollPane) pane).getActor(), new Vector2());
		((ScrollPane) pane).scrollTo(at.x, at.y, walk.getWidth(), walk.getHeight());
		frames(60);
		press(walk);
		ControllerLayout.WindowButton slot = chooseSlot("BR");
		// Control Walk binds an analog joystick named after the person.
		assertEquals("analog", slot.type);
		assertEquals(person.name, slot.name);
	}

	@Test
	public void theJoystickGoesInTheMiddleAndStaysAJoystickWhenTheTypeIsPicked() {
		sandbox();
		pressButton("Pause");
		Item person = addItem("Person", 600, 300);
		// Binds the analog input once and places it in MID, then binds it again. With Toggle
		// picked, the slot must still read analog.
		world.controller.layout.setAnalog(person.analog_inputs.get(0), person.name);
		ControllerLayout.WindowButton slot = chooseSlot("MID");
		assertTrue(slot.set);
		world.controller.layout.setAnalog(person.analog_inputs.get(0), person.name);
		pressText("Toggle");
		pressText("Done");
		assertEquals("analog", slot.type);
	}

	@Test
	public void theTutorialOfferKeepsItsSizeOnAResize() {
		world = enterSandbox();
		// 200 frames give the tutorial offer time to appear.
		frames(200);
		mideren.resize(WIDTH, HEIGHT);
		// The offer must stay 99% of the screen width after a resize, within 1 px; a width of 1280
		// gives about 1267.
		assertEquals(WIDTH * 0.99f, imageButton("check").getParent().getWidth(), 1);
	}

	@Test
	public void theTutorialIsOfferedUntilDoneAndRecordedWhenDone() {
		world = enterSandbox();
		frames(200);
		press(imageButton("check"));
		frames(30);
		assertTrue(world.tutorial.showing);

		// Adding a ball, tapping the world, then pausing and playing completes the basics
		// tutorial. That closes it and records "basics" in the profile.
		world.items.newItem(world.book.getItem("Ball"), false);
		frames(2);
		tap(500, 300);
		frames(2);
		pressButton("Pause");
		pressButton("Play");
		assertFalse(world.tutorial.showing);
		assertTrue(mideren.profile.profile.completedTutorials.contains("basics"));
	}
}
