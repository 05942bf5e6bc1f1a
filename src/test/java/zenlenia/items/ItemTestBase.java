/*
 * Item tests get the sandbox plus helpers that act through the game's own input instead of moving
 * bodies. World points in metres become screen points, and taps and drags are sent as raw touch
 * calls to world.input. An item is placed in two steps, in this order: newItem arms the catalogue
 * entry, and the next tap puts it down. The new item is then read from the end of
 * world.items.items.
 */
package zenlenia.items;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.GameTestBase;
import mideren.GameWorld;
import zenlenia.managedobjects.Item;

/**
 * The sandbox from the program's start, with items put into the world the way the Book does it:
 * the catalogue entry goes to ItemManager.newItem and a tap on the screen places it.
 */
public abstract class ItemTestBase extends GameTestBase {


	/** The sandbox, with the tutorial already done so its offer does not cover the screen. */
	protected GameWorld sandbox() {
		boot();
		mideren.profile.completeTutorial("basics");
		world = enterSandbox();
		frames(5);
		return world;
	}

	/** Screen point (y down) of a world point. */
	protected Vector2 screen(float x, float y) {
		return screen(new Vector2(x, y));
	}

	/**
	 * A tap on the world through the game's input processor (GameInput), which the stage passes
	 * touches to when no button is hit; the world point may lie under a button or off the screen.
	 */
	protected void touch(float x, float y) {
		Vector2 s = screen(x, y);
		// Down and up at the same point with no drag between them, so the input sees a tap.
		world.input.touchDown((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
		world.input.touchUp((int) s.x, (int) s.y, 0, Input.Buttons.LEFT);
	}

	/** Takes the catalogue entry and taps the world point (metres) to place it. */
	protected Item add(String name, float x, float y) {
		world.items.newItem(world.book.getItem(name), false);
		touch(x, y);
		// One frame after the tap lets the placed item join the list. peek then returns the last
		// element, which is this item only if nothing else was added meanwhile.
		frames(1);
		return world.items.items.peek();
	}

	/** Taps the middle of a body (an item's switch or connector). */
	protected void tap(Body body) {
		touch(body.getPosition().x, body.getPosition().y);
	}

	/** Presses on one body, drags and lets go on another (a wire from an output to an input). */
	protected void drag(Body from, Body to) {
		Vector2 a = screen(from.getPosition().x, from.getPosition().y);
		Vector2 b = screen(to.getPosition().x, to.getPosition().y);
		world.input.touchDown((int) a.x, (int) a.y, 0, Input.Buttons.LEFT);
		// Five evenly spaced drag points, the last exactly on b. For example, from x 100 to 200
		// they fall at 120, 140, 160, 180 and 200, each truncated to int.
		for (int s = 1; s <= 5; s++) {
			world.input.touchDragged((int) (a.x + (b.x - a.x) * s / 5), (int) (a.y + (b.y - a.y) * s / 5), 0);
		}
		world.input.touchUp((int) b.x, (int) b.y, 0, Input.Buttons.LEFT);
	}

	/**
	 * Reads the first physics body as the item's place, so the item must have at least one body.
	 */
	protected float y(Item item) {
		return item.physics.bodies.get(0).getPosition().y;
	}

	protected float x(Item item) {
		return item.physics.bodies.get(0).getPosition().x;
	}
}
