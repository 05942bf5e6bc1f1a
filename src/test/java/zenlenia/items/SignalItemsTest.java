/*
 * Tests signal items by tapping their input bodies, which toggles each input, and by dragging from
 * an output to an input, which adds a wire to world.signals.wires. Two frames after each tap let
 * the signal travel before the on flags are read. The claw test ends with a save and a reload to
 * check that a released claw stays released.
 */
package zenlenia.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;

import zenlenia.managedobjects.Item;

/**
 * Items run by signals: an OR gate whose output follows its inputs (and a second gate wired to
 * it), and a claw that grabs what it touches while its input is on.
 */
public class SignalItemsTest extends ItemTestBase {

	@Test
	public void anOrGateOutputFollowsItsInputs() {
		sandbox();
		Item gate = add("OR Gate", -3, 2);
		Item next = add("OR Gate", 3, 2);
		frames(60);
		ORgate a = (ORgate) gate.brain;
		ORgate b = (ORgate) next.brain;
		drag(a.output.body, b.input1.body);
		assertEquals("wired", 1, world.signals.wires.size);
		assertFalse(a.output.on);

		tap(a.input1.body);
		frames(2);
		assertTrue("input 1 on: output on", a.output.on);
		assertTrue("the wired gate follows", b.output.on);

		// Input 2 goes on before input 1 goes off, so at least one input is on at every moment.
		tap(a.input2.body);
		tap(a.input1.body);
		frames(2);
		assertTrue("input 2 alone keeps it on", a.output.on);

		tap(a.input2.body);
		frames(2);
		assertFalse("both off: output off", a.output.on);
		assertFalse(b.output.on);
	}

	@Test
	public void unwiringOneInputLeavesTheOutputOnForItsOtherWires() {
		sandbox();
		ORgate b = (ORgate) add("OR Gate", 3, 2).brain;
		ORgate a = (ORgate) add("OR Gate", -3, 2).brain;
		frames(60);
		// Both of b's inputs are wired from a's single output. Tapping b's input1 afterwards takes
		// that wire away, as the count of one wire shows.
		drag(a.output.body, b.input1.body);
		drag(a.output.body, b.input2.body);
		tap(a.input1.body);
		frames(2);
		tap(b.input1.body);
		frames(2);
		assertEquals("one wire left", 1, world.signals.wires.size);
		assertTrue("the other wire still carries it", b.output.on);
	}

	@Test
	public void aClawGrabsWhatItTouchesWhileOn() {
		sandbox();
		Item crate = add("Crate", 0, 0.6f);
		Item claw = add("Claw", 0, 2);
		frames(90);
		Claw brain = (Claw) claw.brain;
		assertNull(brain.clawJoint);
		tap(brain.input.body);
		frames(2);
		assertNotNull("grabbed", brain.clawJoint);
		assertTrue("the crate hangs on the claw", crate.physics.getJointList().contains(claw, true));

		tap(brain.input.body);
		frames(2);
		assertNull("let go", brain.clawJoint);
		assertFalse(crate.physics.getJointList().contains(claw, true));

		// saved and loaded after the release, it does not grab again
		mideren.skuPurchased("mideren.expansion.gizmo.1");
		world.pauseGame();
		JsonValue saved = world.saveState();
		world.clear(0);
		frames(10);
		world.loadState(saved);
		frames(3);
		// Id 2 is taken as the claw, the second item placed. After the load it must hold no joint.
		assertNull("no grab after a load", ((Claw) world.items.getItemById(2).brain).clawJoint);
	}
}
