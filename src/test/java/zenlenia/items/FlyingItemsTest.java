/*
 * Places flying items at world points and powers them by tapping an input body or by setting body
 * velocities. After a set number of frames it compares their positions or velocities with their
 * starting values or with an unpowered or closed copy. Each assertion message carries the measured
 * values.
 */
package zenlenia.items;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;

import org.junit.Test;

import zenlenia.managedobjects.Item;
import zenlenia.models.ItemList;

/**
 * Items that fly on their inputs: a propeller, a wing, an airplane, a helicopter; and a parachute
 * that opens.
 */
public class FlyingItemsTest extends ItemTestBase {

	/** Places the catalogue entry turned by the given angle, as a saved item is loaded. */
	private Item add(String name, float x, float y, float degrees) {
		// The angle is stored in radians: 350 degrees becomes about 6.109 and 178 about 3.107.
		ItemList entry = world.book.getItem(name);
		entry.rotation = degrees * MathUtils.degreesToRadians;
		world.items.newItem(entry, false);
		touch(x, y);
		frames(1);
		// The newly added item is the last one in the list.
		return world.items.items.peek();
	}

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
		// Wings and crates start 3 units apart in height so they don't collide. Each wing is
		// paired with a crate given the same velocity.
		Item turned = add("Wing", 0, 9, 350);
		Item thrown = add("Crate", 0, 12);
		frames(2);
		wing.physics.bodies.get(0).setLinearVelocity(12, 0);
		crate.physics.bodies.get(0).setLinearVelocity(12, 0);
		turned.physics.bodies.get(0).setLinearVelocity(12, 3);
		thrown.physics.bodies.get(0).setLinearVelocity(12, 3);
		frames(30);
		assertTrue("the wing holds up where a crate falls: " + y(wing) + " " + (y(crate) - 3),
				y(wing) > y(crate) - 3 + 0.5f);
		assertTrue("and so does one turned to 350 degrees while climbing: " + (y(turned) - 9) + " " + (y(thrown) - 12),
				y(turned) - 9 > y(thrown) - 12 + 0.5f);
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
	public void aPlaneFlyingLeftIsBrakedNoMoreThanOneFlyingRight() {
		sandbox();
		Item left = add("Airplane", 0, 20, 178);
		Item right = add("Airplane", 30, 20, 0);
		frames(2);
		// Both planes are the same item type, so one index walks the bodies of both.
		for (int b = 0; b < left.physics.bodies.size; b++) {
			left.physics.bodies.get(b).setLinearVelocity(-12, -0.5f);
			right.physics.bodies.get(b).setLinearVelocity(12, -0.5f);
		}
		frames(20);
		// The left plane's speed, its negated vx, may be at most 0.4 below the right plane's.
		assertTrue("left " + vx(left) + ", right " + vx(right), -vx(left) > vx(right) - 0.4f);
	}

	@Test
	public void reverseAndDownSwitchesKeepPushingBack() {
		sandbox();
		Item plane = add("Airplane", 0, 1.5f);
		Item heli = add("Helicopter", -20, 30);
		Item falling = add("Helicopter", 20, 30);
		frames(2);
		tap(((Airplane) plane.brain).reverse_switch.body);
		tap(((Helicoptor) heli.brain).down_switch.body);
		frames(15);
		float vx = vx(plane);
		// dive is the gap between an idle helicopter and the one with its down switch on. Over 10
		// more frames that gap must grow by more than 1.
		float dive = vy(falling) - vy(heli);
		frames(10);
		assertTrue("the plane speeds up backward: " + vx + " -> " + vx(plane), vx(plane) < vx - 1);
		assertTrue("the helicopter dives ever faster: " + dive + " -> " + (vy(falling) - vy(heli)),
				vy(falling) - vy(heli) > dive + 1);
	}

	private float vx(Item item) {
		return item.physics.bodies.get(0).getLinearVelocity().x;
	}

	private float vy(Item item) {
		return item.physics.bodies.get(0).getLinearVelocity().y;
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
		// Both start at height 30, and after 90 frames the open one must be more than 2 units
		// higher.
		assertTrue("the open one is higher: " + y(open) + " / " + y(closed), y(open) > y(closed) + 2);
	}
}
