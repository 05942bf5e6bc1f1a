/*
 * Drives the sandbox with raw touches, drags and keys, then checks the world's state. Positions
 * are taken from an item's first body in world space and turned into screen points before tapping,
 * so the gestures land on the item wherever the camera is. Most tests pause first so that items
 * stay where they were added. Pinch and drag tests also check that the fixedPan and fixedZoom
 * settings make the camera ignore the gesture.
 */
package zenlenia.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;

import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SandboxTestBase;

/**
 * Touches and keys on the sandbox from the program's start: the tool box's erase, paint and
 * finger bomb, picking, moving and turning items, the camera, and the Back and Menu keys.
 */
public class SandboxInputTest extends SandboxTestBase {

	/**
	 * Every check in this class uses the item's first body.
	 */
	private Body body(Item item) {
		return item.physics.bodies.get(0);
	}

	private Vector2 onScreen(Item item) {
		return screen(body(item).getWorldCenter());
	}

	@Test
	public void eraseRemovesTheTouchedItemOnly() {
		sandbox();
		// Pausing keeps the balls still between adding them and tapping one.
		pressButton("Pause");
		Item ball = addItem("Ball", 500, 300);
		addItem("Ball", 900, 300);
		pressButton("Tool Box");
		pressText("Erase Items");
		Vector2 at = onScreen(ball);
		tap(at.x, at.y);
		frames(30);
		// The ball at 900 is untouched, so one item remains and it is not the tapped ball.
		assertEquals(1, world.items.items.size);
		assertNotEquals(ball, world.items.items.get(0));
		// Erase mode is still on after the tap.
		assertTrue(world.eraseItems);
	}

	@Test
	public void paintTintsTheTouchedItemWithThePickedColour() {
		sandbox();
		Item ball = addItem("Ball", 500, 300);
		pressButton("Pause");
		pressButton("Tool Box");
		pressText("Paint Items");
		pressButton("Color Picker");
		frames(30);
		// the first swatch of the wheel is pure red
		press(firstSwatch());
		frames(30);
		assertEquals(Color.RED, world.colorWheel.color);
		Vector2 at = onScreen(ball);
		tap(at.x, at.y);
		assertEquals(1, ball.tint.r, 0.001f);
		assertEquals(0, ball.tint.g, 0.001f);
		assertEquals(0, ball.tint.b, 0.001f);
	}

	private Button firstSwatch() {
		// The palette is the content of the window's first cell; its cell 2 holds the first
		// swatch.
		Table palette = (Table) world.colorWheel.window.getCells().first().getActor();
		// after the heading and the preview
		return (Button) palette.getCells().get(2).getActor();
	}

	@Test
	public void fingerBombPushesItemsAway() {
		sandbox();
		Item ball = addItem("Ball", 640, 300);
		// 60 frames let the ball settle before the bomb goes off.
		frames(60);
		pressButton("Tool Box");
		pressText("Finger Bomb");
		Vector2 at = onScreen(ball);
		// A tap 40 px left of the ball must push it right, so its x velocity rises above 0.5.
		tap(at.x - 40, at.y);
		assertTrue(body(ball).getLinearVelocity().x > 0.5f);
	}

	@Test
	public void whilePausedATapOpensTheItemAndADragMovesOrTurnsIt() {
		sandbox();
		pressButton("Pause");
		Item ball = addItem("Ball", 500, 300);
		Vector2 at = onScreen(ball);
		tap(at.x, at.y);
		assertTrue(ball.control.show);
		assertSame(ball, world.controlItem);

		world.setMoveMode("move");
		Vector2 before = new Vector2(body(ball).getPosition());
		drag(at.x, at.y, at.x + 100, at.y);
		// A 100 px drag moves the body by 100 times the zoom in world units, so a zoom of 0.05
		// gives 5 units. The y position is unchanged.
		assertEquals(100 * world.render.zoom, body(ball).getPosition().x - before.x, 0.01f);
		assertEquals(before.y, body(ball).getPosition().y, 0.01f);
		assertEquals(1, world.current_save);

		world.setMoveMode("rotate");
		at = onScreen(ball);
		float angle = body(ball).getAngle();
		// The drag sweeps around the body's centre, from its right side to a point above it, which
		// turns the body.
		drag(at.x + 10, at.y, at.x, at.y - 10);
		assertNotEquals(angle, body(ball).getAngle(), 0.1f);
		// Once the drag ends, the first touch slot holds no item.
		assertNull(world.input.touchItems[0]);
	}

	@Test
	public void whilePlayingADragPullsTheItem() {
		sandbox();
		Item ball = addItem("Ball", 500, 300);
		frames(60);
		Vector2 at = onScreen(ball);
		float y = body(ball).getPosition().y;
		Vector2 camera = new Vector2(world.render.cam.position.x, world.render.cam.position.y);
		// Down and dragged events with no up keep the ball held through the 30 frames.
		input().touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
		input().touchDragged((int) at.x, (int) at.y - 200, 0);
		frames(30);
		// Touch y grows downward, so 200 px less is a pull upward that must lift the body more
		// than half a unit.
		assertTrue(body(ball).getPosition().y > y + 0.5f);
		// the camera stays while an item is held
		assertEquals(camera.y, world.render.cam.position.y, 0.0001f);
		input().touchUp((int) at.x, (int) at.y - 200, 0, Input.Buttons.LEFT);
		// Letting go must remove the joint used for pulling, leaving no joints in the world.
		assertEquals(0, world.bodyWorld.getJointCount());
	}

	@Test
	public void aDragOnEmptySpacePansTheCameraUnlessFixed() {
		sandbox();
		float x = world.render.cam.position.x;
		// Dragging the view 200 px left moves the camera to the right.
		drag(800, 360, 600, 360);
		frames(1);
		assertTrue(world.render.cam.position.x > x);

		world.settings.fixedPan = true;
		x = world.render.cam.position.x;
		drag(800, 360, 600, 360);
		frames(1);
		assertEquals(x, world.render.cam.position.x, 0.0001f);
	}

	@Test
	public void aPinchZoomsTheCameraUnlessFixed() {
		sandbox();
		float zoom = world.render.zoom;
		pinch();
		assertTrue(world.render.zoom < zoom);

		world.settings.fixedZoom = true;
		zoom = world.render.zoom;
		pinch();
		assertEquals(zoom, world.render.zoom, 0.000001f);
	}

	private void pinch() {
		// Pointers 0 and 1 start 100 px apart. Ten steps of 10 px outward each leave them 300 px
		// apart, a spread that must lower the zoom.
		input().touchDown(600, 400, 0, Input.Buttons.LEFT);
		input().touchDown(700, 400, 1, Input.Buttons.LEFT);
		for (int s = 1; s <= 10; s++) {
			input().touchDragged(600 - 10 * s, 400, 0);
			input().touchDragged(700 + 10 * s, 400, 1);
		}
		input().touchUp(500, 400, 0, Input.Buttons.LEFT);
		input().touchUp(800, 400, 1, Input.Buttons.LEFT);
		frames(1);
	}

	@Test
	public void backClosesTheInnermostPanelAndMenuOpensTheOptions() {
		sandbox();
		// Menu opens the options. The first Back closes only the Joint Strength sub-panel, and the
		// second Back closes the options.
		key(Input.Keys.MENU);
		assertTrue(world.options.open);
		pressText("Joint Strength");
		key(Input.Keys.BACK);
		assertTrue(world.options.open);
		key(Input.Keys.BACK);
		assertFalse(world.options.open);

		pressButton("Pause");
		// With no panel open, Back ends the pause.
		key(Input.Keys.BACK);
		assertFalse(world.pause);
	}
}
