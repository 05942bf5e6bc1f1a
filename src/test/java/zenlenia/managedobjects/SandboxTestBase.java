/*
 * Finds bar buttons by the name field of world.buttons.buttons, because their widgets show no
 * text. Panel buttons are found by walking the stage's actor tree for a TextButton's text or an
 * Image's region. Presses wait 30 frames first so sliding widgets reach their places, then 2
 * frames so the press takes effect. Items go in through newItem followed by a screen tap. Raw key
 * and drag events go through the processor that SandboxInputAccess returns.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import mideren.GameTestBase;
import mideren.GameWorld;
import mideren.SandboxInputAccess;
import zenlenia.models.ItemList;

/**
 * The sandbox from the program's start, with ways to reach its bar buttons (which carry no text)
 * and to put items into the world through the real placement path.
 */
public abstract class SandboxTestBase extends GameTestBase {


	/** The sandbox, with the tutorial already done so its offer does not cover the screen. */
	protected GameWorld sandbox() {
		boot();
		mideren.profile.completeTutorial("basics");
		world = enterSandbox();
		frames(30);
		return world;
	}

	protected ManagedButton button(String name) {
		for (int b = 0; b < world.buttons.buttons.size; b++) {
			if (world.buttons.buttons.get(b).name.equals(name)) {
				return world.buttons.buttons.get(b);
			}
		}
		// Throws rather than returning null, so a misspelled or absent name fails right at the
		// lookup.
		throw new IllegalArgumentException(name);
	}

	/** Names of the bar buttons that are out on screen. */
	protected Array<String> shown() {
		Array<String> names = new Array<String>();
		for (int b = 0; b < world.buttons.buttons.size; b++) {
			if (world.buttons.buttons.get(b).showing) {
				names.add(world.buttons.buttons.get(b).name);
			}
		}
		return names;
	}

	/** Lets a bar button slide out, then taps it where it stands. */
	protected void pressButton(String name) {
		frames(30);
		press(button(name).button);
		frames(2);
	}

	/** Lets a panel slide in, then taps its text button. */
	protected void pressText(String text) {
		frames(30);
		press(findButton(text));
		frames(2);
	}

	/** Picks the item from the catalogue and taps the screen to place it. */
	protected Item addItem(String name, float screenX, float screenY) {
		ItemList entry = world.book.getItem(name);
		world.items.newItem(entry, false);
		// The coordinates are screen points, not world metres.
		tap(screenX, screenY);
		frames(2);
		// peek gives the last item in the list, taken to be the one just placed.
		return world.items.items.peek();
	}

	/** The game's input: stage first, then the gestures and GameInput. */
	protected InputProcessor input() {
		return SandboxInputAccess.of(mideren);
	}

	protected void key(int keycode) {
		// Down then up makes one key press, and two frames let it act.
		input().keyDown(keycode);
		input().keyUp(keycode);
		frames(2);
	}

	protected void drag(float fromX, float fromY, float toX, float toY) {
		input().touchDown((int) fromX, (int) fromY, 0, Input.Buttons.LEFT);
		// Ten evenly spaced drag events, the last exactly on the end point. For example, from 0 to
		// 100 they fall at 10, 20, …, 100.
		for (int s = 1; s <= 10; s++) {
			input().touchDragged((int) (fromX + (toX - fromX) * s / 10), (int) (fromY + (toY - fromY) * s / 10), 0);
		}
		input().touchUp((int) toX, (int) toY, 0, Input.Buttons.LEFT);
		frames(2);
	}

	/** Every text button with this text under the group, in stage order. */
	protected Array<TextButton> buttons(Group group, String text, Array<TextButton> found) {
		// Depth-first: a matching button is added before its own subtree is searched, so found
		// keeps stage order and may hold several buttons.
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				found.add((TextButton) actor);
			}
			if (actor instanceof Group) {
				buttons((Group) actor, text, found);
			}
		}
		return found;
	}

	/** The newest button on the stage whose icon is this "buttons" region (alerts, close buttons). */
	protected Button imageButton(String region) {
		// The region is looked up once. Matching below uses ==, so only Images that draw this same
		// region object count.
		return imageButton(mideren.stageManager.stage.getRoot(), mideren.assets.images.getRegion("buttons", region), null);
	}

	private Button imageButton(Group group, TextureRegion region, Button found) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Button) {
				for (Actor child : ((Button) actor).getChildren()) {
					if (child instanceof Image && ((Image) child).getDrawable() instanceof TextureRegionDrawable
							&& ((TextureRegionDrawable) ((Image) child).getDrawable()).getRegion() == region) {
						// Each later match overwrites found, so the last one in stage order wins.
						found = (Button) actor;
					}
				}
			}
			if (actor instanceof Group) {
				// The result is carried forward, so a match in a nested group is kept unless a
				// later one replaces it.
				found = imageButton((Group) actor, region, found);
			}
		}
		return found;
	}
}
