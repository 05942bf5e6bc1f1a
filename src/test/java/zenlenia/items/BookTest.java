/*
 * Walks the Book's pages by pressing buttons found by their label text, then places the chosen
 * item with one tap at a world point turned into a screen point. The placed item is checked for
 * its name, position, size, region, brain type and flex. An expansion item must be absent from its
 * page until its SKU is reported as purchased and the Book is reopened.
 */
package zenlenia.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import zenlenia.managedobjects.Item;

/**
 * The Book, opened from the Add Item button: its pages list the catalogue, an owned item is added
 * to the world with a tap, and an expansion item shows only once its pack is owned.
 */
public class BookTest extends ItemTestBase {

	/** Presses the Add Item button: the "add" icon at the left of the bar (Add Multiple is right). */
	private void openBook() {
		frames(30);
		press(barButton("add"));
		frames(30);
	}

	/**
	 * Searches only the stage's top-level actors for a Button whose first child is an Image with
	 * exactly this region. Of the matches it keeps the one with the smallest x, so Add Item wins
	 * over Add Multiple, and it returns null if there is none.
	 */
	private Button barButton(String icon) {
		TextureRegion region = mideren.assets.images.getRegion("buttons", icon);
		Button found = null;
		for (Actor actor : mideren.stageManager.stage.getActors()) {
			if (actor instanceof Button && ((Button) actor).getChildren().size > 0
					&& ((Button) actor).getChildren().first() instanceof Image
					&& ((TextureRegionDrawable) ((Image) ((Button) actor).getChildren().first()).getDrawable()).getRegion() == region
					&& (found == null || actor.getX() < found.getX())) {
				found = (Button) actor;
			}
		}
		return found;
	}

	/** Presses the Book's button that carries this label, and lets the page settle. */
	private void choose(String label) {
		Button button = labelled(mideren.stageManager.stage.getRoot(), label, null);
		assertNotNull("a button labelled " + label, button);
		press(button);
		frames(20);
	}

	/**
	 * Unlike find, the search keeps going after a match, so the last visible match in depth-first
	 * order wins; found is passed down and handed back through the recursion. Only a button's
	 * direct Label children are compared, and a hidden button is skipped although its own children
	 * are still searched.
	 */
	private Button labelled(Group group, String text, Button found) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Button && actor.isVisible()) {
				for (Actor child : ((Button) actor).getChildren()) {
					if (child instanceof Label && ((Label) child).getText().toString().equals(text)) {
						found = (Button) actor;
					}
				}
			}
			if (actor instanceof Group) {
				found = labelled((Group) actor, text, found);
			}
		}
		return found;
	}

	@Test
	public void theBookAddsTheChosenItemWhereTheWorldIsTapped() {
		sandbox();
		openBook();
		choose("Basics");
		choose("Crate");
		// The "large" choice makes the crate 1.5 m wide, which is checked below.
		press(findButton("large"));
		choose("Tap to Add");
		assertTrue("placing", world.items.adding);
		// Turns world point (1, 1) into a screen point; the crate must land with x within 0.05 of
		// 1.
		com.badlogic.gdx.math.Vector2 at = screen(1, 1);
		tap(at.x, at.y);
		frames(2);
		assertEquals(1, world.items.items.size);
		Item crate = world.items.items.first();
		assertEquals("Crate", crate.name);
		assertEquals(1, x(crate), 0.05f);
		assertEquals("large: 1.5 m", 1.5f, crate.physics.highX - crate.physics.lowX, 0.01f);
		// A single tap ends adding mode.
		assertFalse("one tap adds one", world.items.adding);
		world.pauseGame();
		world.input.keyDown(Input.Keys.BACK);
		// The Book is already closed, so a single Back ends the pause.
		assertFalse("Back goes past the closed Book at once", world.pause);
		world.pauseGame();
		tap(crate.physics.bodies.get(0));
		assertTrue("and it can be picked", crate.control.on);
	}

	@Test
	public void materialsBuildTheBasicShapes() {
		sandbox();
		openBook();
		choose("Materials");
		choose("Metal");
		choose("Metal Plank");
		choose("Tap to Add");
		com.badlogic.gdx.math.Vector2 at = screen(0, 1);
		tap(at.x, at.y);
		frames(2);
		Item plank = world.items.items.first();
		assertEquals("Metal Plank", plank.name);
		// The region name, Basic brain, 2 m length and flex of 200 all come from the Metal Plank
		// entry.
		assertEquals("metalplank", plank.region);
		assertTrue("a Basic item", plank.brain instanceof Basic);
		assertEquals("2 m long", 2f, plank.physics.highX - plank.physics.lowX, 0.01f);
		assertEquals("the metal's flex", 200f, plank.physics.flex, 0);
	}

	@Test
	public void anExpansionItemIsOnThePageOnlyOnceItsPackIsOwned() {
		sandbox();
		openBook();
		choose("Machines");
		// Before the pack is owned, no visible button on the Machines page is labelled Claw.
		assertNull(labelled(mideren.stageManager.stage.getRoot(), "Claw", null));
		mideren.skuPurchased("mideren.expansion.gizmo.1");
		// Two Back steps leave the Book so that it reopens with the pack owned.
		world.back();
		world.back();
		openBook();
		choose("Machines");
		choose("Claw");
		choose("Tap to Add");
		com.badlogic.gdx.math.Vector2 at = screen(0, 1);
		tap(at.x, at.y);
		frames(2);
		assertEquals("Claw", world.items.items.first().name);
	}
}
