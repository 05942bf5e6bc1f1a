/*
 * Checks the sandbox's physics from the outside. An item placed by tapping falls, lands and stops,
 * with positions read in Box2D world units and the ground line at y 0. Collision sounds are traced
 * by putting a spy of the asset handler on mideren, whose getSound returns a mock Sound, and
 * capturing what it plays. The camera tests call correctBounds directly and read the clamped
 * position and zoom.
 */
package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import zenlenia.managedobjects.Item;

public class WorldPhysicsTest extends WorldTestBase {

	@Test
	public void anItemFallsOntoTheGroundAndRestsThere() {
		sandbox();
		Item box = add(BOX, WIDTH / 2, HEIGHT / 4);
		float start = position(box).y;
		// Starting above 0.3 leaves room for the fall of more than 0.2 checked later.
		assertTrue(start > 0.3f);

		frames(300);

		Vector2 p = position(box);
		assertTrue("fell", p.y < start - 0.2f);
		// A resting box's centre is half its side above the ground line at y 0, within 0.05.
		assertEquals("rests on the ground, not in it", box.scale / 2, p.y, 0.05f);
		assertEquals(0, box.physics.bodies.get(0).getLinearVelocity().len(), 0.05f);
	}

	/** Zero friction makes the ground liquid; an item still lands on it, whichever fixture it is. */
	@Test
	public void anItemRestsOnLiquidGroundToo() {
		sandbox();
		// Only friction changes, to 0; restitution, gravity y and resistance are passed back as
		// they are.
		world.setWorldSettings(0, world.world_restitution, world.gravity.y, world.resistance);
		Item box = add(BOX, WIDTH / 2, HEIGHT / 4);
		frames(300);
		assertEquals(box.scale / 2, position(box).y, 0.05f);
	}

	/** The sound of a landing to the right of the camera plays to the right, at a volume in 0..1. */
	@Test
	public void aCollisionPlaysTheItemsSoundPannedToWhereItHappened() {
		sandbox();
		Sound sound = mock(Sound.class);
		// The spy keeps every other asset real while getSound hands back the mock; it must be put
		// on mideren before the box lands so that the collision code reaches it.
		AssetHandler assets = spy(mideren.assets);
		doReturn(sound).when(assets).getSound(anyString());
		mideren.assets = assets;

		add(BOX, WIDTH * 0.8f, HEIGHT / 4);
		frames(120);

		ArgumentCaptor<Float> volume = ArgumentCaptor.forClass(Float.class);
		ArgumentCaptor<Float> pan = ArgumentCaptor.forClass(Float.class);
		// Captures play(volume, pitch, pan); getValue returns the last call's arguments, so only
		// the last collision's values are checked.
		verify(sound, atLeastOnce()).play(volume.capture(), anyFloat(), pan.capture());
		assertTrue(volume.getValue() > 0 && volume.getValue() <= 1);
		// Pan above 0 is the right side: the box falls at 80% across the screen, right of its
		// middle.
		assertTrue(pan.getValue() > 0 && pan.getValue() <= 1);
	}

	@Test
	public void noCollisionSoundWithTheSoundOffOrCollisionSoundsOff() {
		sandbox();
		Sound sound = mock(Sound.class);
		AssetHandler assets = spy(mideren.assets);
		doReturn(sound).when(assets).getSound(anyString());
		mideren.assets = assets;

		// Each box falls under one of the two settings, and play must not be called under either.
		world.SetSound(false, false);
		add(BOX, WIDTH / 2, HEIGHT / 4);
		frames(120);
		world.SetSound(true, false);
		world.SetCollisions(false, false);
		add(BOX, WIDTH / 3, HEIGHT / 4);
		frames(120);

		verify(sound, never()).play(anyFloat(), anyFloat(), anyFloat());
	}

	@Test
	public void theCameraKeepsTheGroundInViewAndItsZoomInRange() {
		sandbox();
		WorldRender render = world.render;

		// Pushes the camera 50 units below the ground. correctBounds must bring the line y 0 back
		// between the view's bottom and top edges, each half the zoomed height from the camera's
		// centre.
		render.cam.position.y = -50;
		render.correctBounds(render.zoom);
		float bottom = render.cam.position.y - render.height * render.cam.zoom / 2;
		float top = render.cam.position.y + render.height * render.cam.zoom / 2;
		assertTrue("the ground line is on screen", bottom < 0 && top > 0);

		// Zooms out of range are clamped: 1000 leaves MAX_ZOOM on the camera, and 0 leaves
		// MIN_ZOOM on render.zoom.
		render.correctBounds(1000);
		assertEquals(WorldRender.MAX_ZOOM, render.cam.zoom, 0);
		render.correctBounds(0);
		assertEquals(WorldRender.MIN_ZOOM, render.zoom, 0);
	}
}
