package zenlenia.items;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenlenia.managedobjects.Item;

/**
 * Items that fly on their inputs: a propeller, a wing, an airplane, a helicopter; and a parachute
 * that opens.
 */
public class FlyingItemsTest extends ItemTestBase {

	@Test
	public void aPropellerLiftsOffOnItsInput() {
		sandbox();
		Item prop = add("Propeller", 0, 0.5f);
		frames(60);
		float start = y(prop);
		tap(((Propeller) prop.brain).input_up.body);
		frames(120);
		assertTrue("rose: " + start + " -> " + y(prop), y(prop) > start + 1);
	}

	@Test
	public void aFastWingLifts() {
		sandbox();
		Item wing = add("Wing", 0, 3);
		Item crate = add("Crate", 0, 6);
		frames(2);
		wing.physics.bodies.get(0).setLinearVelocity(12, 0);
		crate.physics.bodies.get(0).setLinearVelocity(12, 0);
		frames(30);
		assertTrue("the wing holds up where a crate falls: " + y(wing) + " " + (y(crate) - 3),
				y(wing) > y(crate) - 3 + 0.5f);
	}

	@Test
	public void anAirplaneTakesOffOnItsForwardSwitch() {
		sandbox();
		Item plane = add("Airplane", 0, 1.5f);
		frames(60);
		float startX = x(plane);
		float startY = y(plane);
		tap(((Airplane) plane.brain).forward_switch.body);
		frames(300);
		assertTrue("flew forward: " + startX + " -> " + x(plane), x(plane) > startX + 5);
		assertTrue("and up: " + startY + " -> " + y(plane), y(plane) > startY + 1);
	}

	@Test
	public void aHelicopterRisesOnItsUpSwitch() {
		sandbox();
		Item heli = add("Helicopter", 0, 1);
		frames(60);
		float start = y(heli);
		tap(((Helicoptor) heli.brain).up_switch.body);
		frames(180);
		assertTrue("rose: " + start + " -> " + y(heli), y(heli) > start + 1);
	}

	@Test
	public void anOpenParachuteFallsSlowly() {
		sandbox();
		Item open = add("Parachute", -2, 30);
		Item closed = add("Parachute", 2, 30);
		tap(((Parachute) open.brain).input.body);
		frames(90);
		assertTrue(((Parachute) open.brain).deployed);
		assertTrue("the open one is higher: " + y(open) + " / " + y(closed), y(open) > y(closed) + 2);
	}
}
