/*
 * Gives the world tests their shared steps: entering the sandbox, placing a catalogue item by
 * selecting it and tapping, reading a body's position, and finding a button by its caption. The
 * @After method puts the three static tool strengths back to 80, so a value lowered to force a
 * break never carries into another test.
 */
package mideren;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.SnapshotArray;

import org.junit.After;

import zenlenia.managedobjects.Item;

/**
 * The sandbox with plain catalogue items placed by tapping, as a player does.
 */
public abstract class WorldTestBase extends GameTestBase {

	/** A plain box from the catalogue. */
	protected static final String BOX = "Crate";


	protected GameWorld sandbox() {
		world = enterSandbox();
		// Two frames run before the world is handed back, so the sandbox is on screen before the
		// first tap.
		frames(2);
		return world;
	}

	@After
	public void strengths() {
		GameWorld.NAIL_STRENGTH = 80;
		GameWorld.WHEEL_STRENGTH = 80;
		GameWorld.ROPE_STRENGTH = 80;
	}

	/** Picks the item in the book and taps the screen where it goes. */
	protected Item add(String name, float screenX, float screenY) {
		// Selects the catalogue item; the tap then places it, and peek takes the newest entry in
		// the items list.
		world.items.newItem(world.book.getItem(name), false);
		tap(screenX, screenY);
		frames(1);
		return world.items.items.peek();
	}

	protected Vector2 position(Item item) {
		// Copies the first body's position, since Box2D returns its own reused vector that would
		// change as the body moves.
		return new Vector2(item.physics.bodies.get(0).getPosition());
	}

	/** The stage actor that carries a label with this text (a button with a caption), or null. */
	protected Actor labelled(String text) {
		return labelled(mideren.stageManager.stage.getRoot(), text);
	}

	Actor labelled(Group group, String text) {
		SnapshotArray<Actor> children = group.getChildren();
		for (int c = 0; c < children.size; c++) {
			Actor actor = children.get(c);
			// Returns the label's parent, the button holding the caption, rather than the label
			// itself; the search is depth-first, so the first match in child order wins.
			if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
				return actor.getParent();
			}
			if (actor instanceof Group) {
				Actor found = labelled((Group) actor, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
