/*
 * Drives the tool panel the way a player would. Each test builds a paused sandbox, places items by
 * tapping, presses a tool button by its caption, and then taps or drags on the screen. It then
 * reads the tool manager's lists and the physics world's joint list to see what was made. A break
 * is forced by lowering a static strength on GameWorld while frames run, and the base class's
 * @After resets those strengths so a lowered value never reaches the next test. The lower and
 * upper fields are shared state set by twoOverlappingBoxes, so it must run before anything reads
 * them.
 */
package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.mockito.Mockito;

import zenlenia.managedobjects.Item;

/**
 * The tool panel's Screw, Wheel and Rope, placed by tapping as a player does.
 */
public class ToolTest extends WorldTestBase {

	/**
	 * Null until twoOverlappingBoxes runs; the tests that use it then read both.
	 */
	Item lower, upper;

	/**
	 * Pauses, and puts one box low on the screen and a second one up and to the right of it,
	 * offset by the given share of a box side. Returns the screen point half way between their
	 * centres, where they overlap.
	 */
	Vector2 twoOverlappingBoxes(float offset) {
		sandbox();
		// Paused, the boxes stay where they are dropped, so the point returned still lies over
		// both of them when the tool is tapped.
		world.pauseGame();
		frames(30);
		lower = add(BOX, WIDTH / 2, HEIGHT / 2);
		Vector2 centre = screen(position(lower));
		// The on-screen length of lower.scale world units, found by moving that far along x from
		// lower's centre; as a resting box sits scale/2 above the ground, scale is a full side, so
		// 100 px per side gives side = 100.
		float side = Math.abs(screen(position(lower).add(lower.scale, 0)).x - centre.x);
		upper = add(BOX, centre.x + side * offset, centre.y - side * offset);
		// With side 100 and offset 0.8, upper's centre is 80 px right of and 80 px above lower's,
		// and this midpoint is 40 px from each centre on both axes, inside both boxes while offset
		// stays below 1.
		return new Vector2(centre.x + side * offset / 2, centre.y - side * offset / 2);
	}

	void pressTool(String caption) {
		// Fails the test with the caption as its message when no button carries that text; the one
		// frame after the press lets the stage handle it before the caller taps.
		Actor button = labelled(caption);
		assertNotNull(caption, button);
		press(button);
		frames(1);
	}

	Array<Joint> joints() {
		// Fills a fresh array with every joint in the Box2D world, so callers can count them or
		// search them.
		Array<Joint> joints = new Array<Joint>();
		world.bodyWorld.getJoints(joints);
		return joints;
	}

	boolean joined(Joint joint, Item a, Item b) {
		// Order-free: a joint from a to b and one from b to a both match, since either item may
		// end up as body A; contains lets an item made of several bodies match on any one of them.
		return (a.contains(joint.getBodyA()) && b.contains(joint.getBodyB()))
				|| (b.contains(joint.getBodyA()) && a.contains(joint.getBodyB()));
	}

	/**
	 * Returns the first joint between the two items, or null when there is none; the tests read
	 * null as a broken joint.
	 */
	Joint jointBetween(Item a, Item b) {
		Array<Joint> joints = joints();
		for (int j = 0; j < joints.size; j++) {
			if (joined(joints.get(j), a, b)) {
				return joints.get(j);
			}
		}
		return null;
	}

	@Test
	public void aScrewJoinsTwoItemsAndBreaksWhenOverloaded() {
		// 0.8 leaves the boxes overlapping by a fifth of a side, so once unpaused the overhanging
		// upper box's weight loads the screw.
		Vector2 overlap = twoOverlappingBoxes(0.8f);
		pressTool("Screw");
		tap(overlap.x, overlap.y);

		assertEquals(1, world.toolManager.nails.size);
		Joint weld = jointBetween(lower, upper);
		assertNotNull(weld);
		assertEquals(JointDef.JointType.WeldJoint, weld.getType());

		// the overhanging box holds on under its own weight at the usual strength...
		world.cancelAction();
		world.unpauseGame();
		frames(120);
		assertNotNull(jointBetween(lower, upper));
		assertEquals(1, world.toolManager.nails.size);

		// ...and tears off once that weight is more than the screw takes
		GameWorld.NAIL_STRENGTH = 0.001f;
		frames(20);
		assertEquals(0, world.toolManager.nails.size);
		assertEquals(null, jointBetween(lower, upper));
	}

	/** A screw that breaks as the boxes land takes its symbols off both. */
	@Test
	public void aScrewBrokenOnLandingLeavesNoSymbols() {
		Vector2 overlap = twoOverlappingBoxes(0.8f);
		pressTool("Screw");
		tap(overlap.x, overlap.y);
		world.cancelAction();
		// The strength is lowered before unpausing, so the screw gives way during the first fall
		// rather than after the boxes settle.
		GameWorld.NAIL_STRENGTH = 0.001f;
		world.unpauseGame();
		frames(60);
		assertEquals(0, world.toolManager.nails.size);
		// If either box still drew a screw symbol, renderJoints would call this mock, and
		// verifyNoInteractions fails on any call at all.
		SpriteBatch batch = Mockito.mock(SpriteBatch.class);
		lower.renderJoints(batch);
		upper.renderJoints(batch);
		Mockito.verifyNoInteractions(batch);
	}

	@Test
	public void aWheelJoinsTwoItemsSoTheyTurnAndBreaksWhenOverloaded() {
		Vector2 overlap = twoOverlappingBoxes(0.8f);
		pressTool("Wheels");
		tap(overlap.x, overlap.y);

		assertEquals(1, world.toolManager.wheels.size);
		assertEquals(JointDef.JointType.RevoluteJoint, jointBetween(lower, upper).getType());

		world.cancelAction();
		world.unpauseGame();
		frames(120);
		assertNotNull(jointBetween(lower, upper));
		// A turn of more than 0.3 rad (about 17 degrees) shows the revolute joint lets the
		// overhanging box rotate, rather than holding it rigid as the weld does.
		assertTrue("the upper box swung about the axle", Math.abs(upper.physics.bodies.get(0).getAngle()) > 0.3f);

		GameWorld.WHEEL_STRENGTH = 0.001f;
		frames(20);
		assertEquals(0, world.toolManager.wheels.size);
		assertEquals(null, jointBetween(lower, upper));
	}

	@Test
	public void aRopeJoinsTwoItemsAndBreaksWhenPulledTooHard() {
		sandbox();
		world.pauseGame();
		frames(30);
		Item a = add(BOX, WIDTH * 0.4f, HEIGHT * 0.7f);
		Item b = add(BOX, WIDTH * 0.6f, HEIGHT * 0.7f);
		pressTool("Ropes");
		// A rope is made by a drag from a's centre to b's centre, with the screen points cast to
		// int pixels as the input processor takes them.
		Vector2 from = screen(position(a));
		Vector2 to = screen(position(b));
		mideren.input.touchDown((int) from.x, (int) from.y, 0, Input.Buttons.LEFT);
		mideren.input.touchDragged((int) to.x, (int) to.y, 0);
		mideren.input.touchUp((int) to.x, (int) to.y, 0, Input.Buttons.LEFT);

		assertEquals(1, world.toolManager.ropes.size);
		assertSame(a, world.toolManager.ropes.first().item_A);
		assertSame(b, world.toolManager.ropes.first().item_B);
		assertEquals(JointDef.JointType.RopeJoint, jointBetween(a, b).getType());
		// max_dist must match the centre-to-centre distance at placement to within 0.01, so the
		// rope starts with no slack.
		float length = world.toolManager.ropes.first().max_dist;
		assertEquals(position(a).dst(position(b)), length, 0.01f);

		// dragging b far away pulls a along on the rope
		world.cancelAction();
		world.unpauseGame();
		frames(60);
		Vector2 grab = screen(position(b));
		// b is grabbed at its centre and dragged to 10 px from the right edge, and the touch stays
		// down through the frames that follow, so the drag keeps pulling on the rope.
		mideren.input.touchDown((int) grab.x, (int) grab.y, 0, Input.Buttons.LEFT);
		mideren.input.touchDragged(WIDTH - 10, (int) grab.y, 0);
		frames(60);
		// a stays within 0.05 of the rope length from b, so it was pulled along rather than left
		// behind.
		assertTrue(position(a).dst(position(b)) <= length + 0.05f);

		GameWorld.ROPE_STRENGTH = 0.001f;
		frames(20);
		// The touch is released only after the strength drop and 20 frames, so the drag is still
		// pulling when the rope breaks.
		mideren.input.touchUp(WIDTH - 10, (int) grab.y, 0, Input.Buttons.LEFT);
		assertEquals(0, world.toolManager.ropes.size);
		assertEquals(null, jointBetween(a, b));
	}

	@Test
	public void snapCenterPutsTheScrewOnTheCentreOfTheTopItem() {
		// 0.4 puts upper's centre 0.4 of a side from lower's on each axis, inside lower's half
		// side of 0.5, so the centre it snaps to is over both boxes.
		Vector2 overlap = twoOverlappingBoxes(0.4f);
		// One toggle from the sandbox's starting state gives snapping here, and it is set before
		// the tool is chosen.
		world.toolManager.toggleSnap();
		pressTool("Screw");
		tap(overlap.x, overlap.y);

		// the upper box's centre is over the lower box, so the screw moves there
		assertEquals(1, world.toolManager.nails.size);
		Vector2 at = world.toolManager.nails.first().getJointPosition();
		// The nail sits on the upper body's world centre to within 0.001, not on the tapped
		// midpoint.
		assertEquals(0, at.dst(upper.physics.bodies.get(0).getWorldCenter()), 0.001f);
	}

	@Test
	public void aToolNeedsTwoItemsUnderThePoint() {
		Vector2 overlap = twoOverlappingBoxes(0.8f);
		// All joints are counted before any tap, so a joint made anywhere, not only one between
		// the two boxes, would change the count.
		int before = joints().size;
		pressTool("Screw");
		// 20% across and 30% down the screen is away from both boxes, which sit around the
		// screen's middle.
		tap(WIDTH * 0.2f, HEIGHT * 0.3f);
		pressTool("Wheels");
		// A tenth of a side left of and below lower's centre in world coordinates, away from
		// upper, which lies up and to the right.
		Vector2 onlyLower = screen(position(lower).add(-0.1f * lower.scale, -0.1f * lower.scale));
		tap(onlyLower.x, onlyLower.y);
		assertEquals(0, world.toolManager.nails.size + world.toolManager.wheels.size);
		assertEquals(before, joints().size);
		// A failed placement leaves the tool active; only cancelAction turns it off, and after
		// that even a tap on the overlap makes no screw.
		assertTrue(world.toolManager.active);
		world.cancelAction();
		assertTrue(!world.toolManager.active);
		tap(overlap.x, overlap.y);
		assertEquals(0, world.toolManager.nails.size);
	}

	/** Removing an item takes its screws off first, so no joint is left pointing at freed bodies. */
	@Test
	public void erasingAScrewedItemRemovesTheScrewAndThePhysicsRunsOn() {
		Vector2 overlap = twoOverlappingBoxes(0.8f);
		pressTool("Screw");
		tap(overlap.x, overlap.y);
		world.cancelAction();

		// Erase mode is switched on directly on the world, and the tap on upper's centre then
		// removes upper.
		world.eraseItems = true;
		Vector2 onUpper = screen(position(upper));
		tap(onUpper.x, onUpper.y);
		world.cancelAction();

		assertEquals(0, world.toolManager.nails.size);
		world.unpauseGame();
		frames(30);
		assertEquals(1, world.items.items.size);
		// Only lower is left, and every joint still in the physics world is one of lower's own, so
		// the screw left nothing behind.
		assertEquals(0, joints().size - world.items.items.first().physics.joints.size);
	}
}
