/*
 * Places powered items and switches them on by tapping the switch body's screen point, then checks
 * the motion after 120 frames. The engine test first wires its torque output to a ball by dragging
 * between the two bodies.
 */
package zenlenia.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenlenia.managedobjects.Item;

/**
 * Items driven by their switches: an engine wired to a wheel, a vehicle, a dirt bike.
 */
public class PoweredItemsTest extends ItemTestBase {

	@Test
	public void anEngineTurnsTheWheelItIsWiredTo() {
		sandbox();
		Item engine = add("Engine", 0, 0.8f);
		Item wheel = add("Ball", 3, 0.5f);
		frames(30);
		Engine brain = (Engine) engine.brain;
		drag(brain.torque_output.body, wheel.physics.bodies.get(0));
		assertEquals("one torque wire", 1, world.signals.torqueWires.size);
		tap(brain.forward_switch.body);
		assertTrue(brain.forward_switch.on);
		float start = x(wheel);
		frames(120);
		// Box2D counts counterclockwise as positive in its y-up world, so clockwise turning shows
		// as an angular velocity below zero.
		assertTrue("the wheel turns forward (clockwise): " + wheel.physics.bodies.get(0).getAngularVelocity(),
				wheel.physics.bodies.get(0).getAngularVelocity() < -1);
		assertTrue("and rolls along the ground: " + x(wheel), x(wheel) > start + 0.5f);
		assertTrue("the running engine smokes", world.mideren.assets.emissions.emitters.size > 0);
		// A second tap switches the engine off, and 120 frames give the smoke emitters time to go.
		tap(brain.forward_switch.body);
		frames(120);
		assertEquals("puffs fade once it stops", 0, world.mideren.assets.emissions.emitters.size);
	}

	@Test
	public void aVehicleDrivesOnItsForwardSwitch() {
		sandbox();
		Item car = add("Vehicle", 0, 1.5f);
		frames(60);
		float start = x(car);
		tap(((Vehicle) car.brain).forward_switch.body);
		frames(120);
		assertTrue("drove right: " + start + " -> " + x(car), x(car) > start + 1);
	}

	@Test
	public void aDirtBikeDrivesOnItsForwardSwitch() {
		sandbox();
		Item bike = add("Dirt Bike", 0, 1.5f);
		frames(60);
		float start = x(bike);
		tap(((DirtBike) bike.brain).forward_switch.body);
		frames(120);
		assertTrue("drove right: " + start + " -> " + x(bike), x(bike) > start + 1);
	}
}
