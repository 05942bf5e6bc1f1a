/*
 * Opens the options menu through the bar's Options button and its text buttons, sets a control or
 * presses an option, and checks the world field it changes. The fields covered are gravity,
 * background, nail strength, the save file, example loading, sound and the sandbox flags. Sliders
 * are set directly with setValue instead of being dragged. Two @After methods undo what a test
 * leaves behind outside the world: the save file with any folders it made, and the static
 * NAIL_STRENGTH.
 */
package zenlenia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import mideren.GameWorld;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SandboxTestBase;

/**
 * The options menu from the sandbox's Options button: each option changes the world.
 */
public class SandboxOptionsTest extends SandboxTestBase {

	@After
	public void removeSave() {
		if (Gdx.files != null) {
			Gdx.files.local("saves/contraption/ui-test.ctrp").delete();
			// the folders go too when the test made them
			for (String dir : new String[] { "saves/contraption", "saves" }) {
				FileHandle folder = Gdx.files.local(dir);
				// A folder that still holds anything, such as other saves, is kept.
				if (folder.isDirectory() && folder.list().length == 0) {
					folder.delete();
				}
			}
		}
	}

	/** The text buttons with this text inside a window, in layout order. */
	private void pressIn(Group window, String text, int nth) {
		frames(30);
		// nth picks among buttons with the same text in stage order, so 1 is the second match. get
		// throws if there are fewer.
		press(buttons(window, text, new Array<TextButton>()).get(nth));
		frames(2);
	}

	/**
	 * The drop in metres over the given frames: start y minus end y, positive when falling in the
	 * y-up world.
	 */
	private float fallIn(int frames, Item item) {
		float y = item.physics.bodies.get(0).getPosition().y;
		frames(frames);
		return y - item.physics.bodies.get(0).getPosition().y;
	}

	@Test
	public void gravitySetInTheWorldOptionsChangesHowItemsFall() {
		sandbox();
		Item ball = addItem("Ball", 500, 100);
		assertTrue(fallIn(20, ball) > 0.2f);

		pressButton("Options");
		pressText("Change World");
		world.options.mainSettings.worldOptions.gravity.setValue(0);
		assertEquals(0, world.gravity.y, 0.0001f);
		// Two back steps close the world options and then the main options.
		world.back();
		world.back();
		frames(2);
		Item floating = addItem("Ball", 800, 100);
		assertEquals(0, fallIn(20, floating), 0.001f);

		pressButton("Options");
		pressText("Change World");
		press(imageButtonIn(world.options.mainSettings.worldOptions.window, "moon"));
		frames(30);
		assertEquals("moon", world.render.backgrounds.getWorld());
		// Picking a background closes the options by itself.
		assertFalse(world.options.open);

		pressButton("Options");
		pressText("Change World");
		press(imageButtonIn(world.options.mainSettings.worldOptions.window, "grass"));
		frames(30);
		assertEquals("grass", world.render.backgrounds.getWorld());
	}

	@Test
	public void unloadBGFreesTheNamedBackgroundsAtlas() {
		sandbox();
		mideren.assets.images.getRegion("moon", "sky");
		// Fetching a region first loads the moon atlas, so unloadBG has something to free.
		mideren.assets.images.unloadBG("moon");
		assertFalse(mideren.assets.images.assets.isLoaded("data/textures/backgrounds/moon/moon.pack"));
	}

	private Actor imageButtonIn(Group window, String region) {
		frames(30);
		return imageButton(region);
	}

	@Test
	public void theJointStrengthSliderSetsTheStrengthNailsBreakAt() {
		sandbox();
		pressButton("Options");
		pressText("Joint Strength");
		world.options.mainSettings.jointOptions.nail_strength.setValue(0);
		assertEquals(0, GameWorld.NAIL_STRENGTH, 0);
	}

	@After
	public void resetStrength() {
		// NAIL_STRENGTH is static, so without this reset the value a test sets would carry into
		// later tests.
		GameWorld.NAIL_STRENGTH = 80;
	}

	@Test
	public void savingThenLoadingGivesTheSameContraption() {
		sandbox();
		pressButton("Pause");
		addItem("Crate", 400, 300);
		addItem("Ball", 800, 200);
		// The ball's x is kept so it can be compared, to a centimetre, after the load.
		float x = world.items.items.get(1).physics.bodies.get(0).getPosition().x;

		pressButton("Options");
		pressText("Save / Load");
		SaveLoad menu = world.options.menuContraptions;
		// The first Save in the contraptions window opens the save form. The second Save, inside
		// that form, writes the file.
		pressIn(menu.window, "Save", 0);
		menu.saveOptions.name_input.setText("ui-test");
		pressIn(menu.saveOptions.window, "Save", 0);
		assertFalse(world.options.open);
		assertTrue(Gdx.files.local("saves/contraption/ui-test.ctrp").exists());

		// The world is emptied directly, so both items must come back from the file.
		world.clear(0);
		frames(5);
		assertEquals(0, world.items.items.size);

		pressButton("Options");
		pressText("Save / Load");
		pressIn(menu.window, "Load", 0);
		frames(30);
		Label file = null;
		// Saved files appear as Labels in the load pane. The last one reading ui-test is chosen.
		for (Actor actor : ((Group) menu.loadOptions.pane.getActor()).getChildren()) {
			if (actor instanceof Label && ((Label) actor).getText().toString().equals("ui-test")) {
				file = (Label) actor;
			}
		}
		press(file);
		pressIn(menu.loadOptions.window, "Load", 0);
		frames(30);
		assertEquals(2, world.items.items.size);
		// Items come back in their saved order, crate first.
		assertEquals("Crate", world.items.items.get(0).name);
		assertEquals("Ball", world.items.items.get(1).name);
		assertEquals(x, world.items.items.get(1).physics.bodies.get(0).getPosition().x, 0.01f);
	}

	@Test
	public void anExampleFromTheContraptionsMenuLoads() {
		sandbox();
		pressButton("Options");
		pressText("Save / Load");
		pressIn(world.options.menuContraptions.window, "Examples", 0);
		pressText("Low Gravity");
		frames(30);
		assertFalse(world.options.open);
		assertTrue(world.gravity.y > -5);
	}

	@Test
	public void soundOptionsSwitchTheSoundOffAndKeepIt() {
		sandbox();
		pressButton("Options");
		pressText("Sound");
		SoundOptions sound = world.options.mainSettings.soundOptions;
		// The first No turns master sound off, both in the settings and in the profile. The second
		// No turns collisions off.
		pressIn(sound.window, "No", 0);
		assertFalse(world.settings.master_sound);
		assertFalse(mideren.profile.profile.master_sounds);
		pressIn(sound.window, "No", 1);
		assertFalse(world.settings.calculateCollisions);
		sound.effectsVolume.setValue(0.25f);
		// The change event is fired by hand so that the slider's listener passes the value on to
		// VOLUME_ITEMS.
		sound.effectsVolume.fire(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent());
		assertEquals(0.25f, world.VOLUME_ITEMS, 0.001f);
	}

	@Test
	public void sandboxOptionsSetTheSandboxFlags() {
		sandbox();
		pressButton("Options");
		pressText("Sandbox Options");
		Group window = world.options.mainSettings.sandboxOptions.window;
		// The second and third Yes buttons set fixedPan and fixedZoom. The accelerometer flag must
		// still be off afterwards.
		pressIn(window, "Yes", 1);
		pressIn(window, "Yes", 2);
		assertTrue(world.settings.fixedPan);
		assertTrue(world.settings.fixedZoom);
		assertFalse(world.settings.useAccelerometer);
	}
}

