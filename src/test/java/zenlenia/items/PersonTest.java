/*
 * Drives a Person the way a player would: arrow and space keys go to world.input, and the
 * controller slot at location TM is pressed through world.controller.layout. Each press is held a
 * few frames and followed by more, so physics can react before the _sitting flag, the joints and
 * the slot's label are read.
 */
package zenlenia.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;

import zenlenia.interfaces.ControllerLayout;
import zenlenia.managedobjects.Item;

/**
 * A person walks and jumps on the game controller's buttons (keys Right and Space) and sits in a
 * chair.
 */
public class PersonTest extends ItemTestBase {

	@Test
	public void aPersonWalksAndJumps() {
		sandbox();
		// It is placed at 1.2 m and falls and settles first, so the start x is read at rest.
		Item person = add("Person", 0, 1.2f);
		frames(60);
		float startX = x(person);
		world.input.keyDown(Input.Keys.RIGHT);
		frames(90);
		world.input.keyUp(Input.Keys.RIGHT);
		assertTrue("walked right: " + startX + " -> " + x(person), x(person) > startX + 1);

		frames(90);
		float ground = y(person);
		world.input.keyDown(Input.Keys.SPACE);
		frames(10);
		world.input.keyUp(Input.Keys.SPACE);
		float top = ground;
		// Keeps the highest y over 60 frames, because a single reading after the jump could catch
		// it on the way down.
		for (int f = 0; f < 60; f++) {
			frames(1);
			top = Math.max(top, y(person));
		}
		assertTrue("jumped: " + ground + " -> " + top, top > ground + 0.2f);
	}

	@Test
	public void aPersonSitsInAChairAndGetsUp() {
		sandbox();
		Item chair = add("Chair", 0, 0.7f);
		// textures get a GL name, so disposing one takes it off the managed list
		when(Gdx.gl.glGenTexture()).thenReturn(1);
		// Counted after the chair but before the person. Once the person is gone, the count must
		// be back to this value.
		int textures = Texture.getNumManagedTextures();
		Item person = add("Person", 0.3f, 2.5f);
		frames(90);
		Person brain = (Person) person.brain;
		assertFalse(brain._sitting);
		// the chair offers a Sit button on the controller while the person is near
		assertEquals("Sit", slotName("TM"));
		world.controller.layout.keyDown("TM");
		frames(2);
		world.controller.layout.keyUp("TM");
		frames(30);
		assertTrue("sitting", brain._sitting);
		assertTrue("welded to the chair", person.physics.getJointList().contains(chair, true));
		assertEquals("Get\nUp", slotName("TM"));

		world.controller.layout.keyDown("TM");
		frames(2);
		world.controller.layout.keyUp("TM");
		frames(2);
		assertFalse("got up", brain._sitting);

		// sits again, is removed while seated, and the chair's Get Up is pressed after
		world.controller.layout.keyDown("TM");
		frames(2);
		world.controller.layout.keyUp("TM");
		frames(30);
		assertTrue(brain._sitting);
		person.kill(0);
		frames(5);
		world.controller.layout.keyDown("TM");
		frames(2);
		world.controller.layout.keyUp("TM");
		frames(30);
		// Only the chair is left, and every joint still in the physics world belongs to the chair.
		assertEquals(1, world.items.items.size);
		assertEquals("no joints left", 0, world.bodyWorld.getJointCount() - chair.physics.joints.size);
		assertEquals("its atlas went with it", textures, Texture.getNumManagedTextures());
	}

	/**
	 * Returns the label of the first set button at this location in window_buttons, or null if
	 * none is set there.
	 */
	String slotName(String location) {
		for (ControllerLayout.WindowButton b : world.controller.layout.window_buttons) {
			if (b.set && b.location.equals(location)) return b.name;
		}
		return null;
	}
}
