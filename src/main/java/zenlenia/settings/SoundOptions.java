/*
 * Builds a full-screen sound panel once, adds it to the stage manager, and slides it in and out in
 * place of the game options panel. The two toggles and three sliders pass each change to the
 * world's Set* methods, with true as the last argument. show() reloads every control from the
 * settings and profile and hides the options panel, and close() reverses both steps. back() lets a
 * back press close the panel and reports whether it did.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Full-screen panel of sound settings: master sound, collision sounds and the three volumes. Each
 * change goes through GameWorld's Set* methods, which store it in the profile.
 */
public class SoundOptions {
	/**
	 * True while the panel is shown; back() uses it to decide whether a back press is taken.
	 */
	boolean open = false;

	Window window;

	GameOptions options;

	OptionTable soundSet, collisionSet;
	public Slider interfaceVolume, effectsVolume, collisionsVolume;

	public SoundOptions(final GameOptions _options) {
		options = _options;
		// The window, close button and toggles use skinClear, while the sliders and their labels
		// use the plain skin.
		window = new Window("", options.world.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);

		Button close = new Button(new Image(options.world.mideren.assets.images.getRegion("buttons", "restart")),options.world.mideren.assets.skinClear);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		// Pinned 10 px in from the right edge and 15 px down from the top of the full-screen
		// window.
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		// Closes on touchUp, in the capture phase, before the ClickListener's own touchUp handling
		// runs.
		close.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label("Back",options.world.mideren.assets.skinClear));
		window.addActor(close);

		Table optionsTable = new Table(options.world.mideren.assets.skinClear);

		// The initial check state is the setting at build time; show() refreshes it each time the
		// panel opens.
		soundSet = new OptionTable(options.world, "Sound On?", new SetListener(){
			public void set(boolean set){
				options.world.SetSound(set, true);
			}
		}, options.world.settings.master_sound);
		optionsTable.add(soundSet.table).width(options.world.iconSize*2).padTop(15f).row();

		collisionSet = new OptionTable(options.world, "Collision Sounds?", new SetListener(){
			public void set(boolean set){
				options.world.SetCollisions(set, true);
			}
		}, options.world.settings.calculateCollisions);
		optionsTable.add(collisionSet.table).width(options.world.iconSize*2).padTop(15f).row();

		// The trailing spaces in each title put a gap between the label and its slider.
		interfaceVolume = volumeSlider(optionsTable, "Interface Volume    ");
		interfaceVolume.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				options.world.SetInterfaceVolume(interfaceVolume.getValue(), true);
			}
		});
		effectsVolume = volumeSlider(optionsTable, "Effects Volume    ");
		effectsVolume.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				options.world.SetEffectsVolume(effectsVolume.getValue(), true);
			}
		});
		collisionsVolume = volumeSlider(optionsTable, "Collision Volume    ");
		collisionsVolume.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				options.world.SetCollisionsVolume(collisionsVolume.getValue(), true);
			}
		});

		ScrollPane scroll = new ScrollPane(optionsTable,options.world.mideren.assets.skinClear);
		scroll.setWidth(window.getWidth()-options.world.iconSize*2);
		// The scroll pane leaves a 90 px strip at the bottom, 15 px at the top and one icon width
		// on each side; e.g. at 1280x720 with iconSize 64 it is 1152 by 615 at (64, 90).
		scroll.setHeight(window.getHeight()-90-15);
		scroll.setPosition(options.world.iconSize,90);

		window.addActor(scroll);

		options.world.mideren.stageManager.add(window, null, "C", new Vector2(1,1), 1, new Vector2(0,0), false);
	}

	private Slider volumeSlider(Table table, String title) {
		// Range 0 to 1 in steps of 0.05, starting at full until show() sets the stored value.
		Slider slider = new Slider(0, 1, 0.05f, false, options.world.mideren.assets.skin);
		slider.setValue(1);
		// values set from the profile in show() are not changes made by the player
		slider.setProgrammaticChangeEvents(false);
		Label label = new Label(title, options.world.mideren.assets.skin);
		label.setFontScale(2);
		table.add(label);
		// Label and slider share one row and row() then starts the next, so each call adds one
		// line to the table.
		table.add(slider).width(options.world.iconSize*2).row();
		return slider;
	}

	/**
	 * The controls take their values from the world and the profile each time the panel opens.
	 */
	public void show(){
		open=true;
		soundSet.check(options.world.settings.master_sound);
		collisionSet.check(options.world.settings.calculateCollisions);
		// Interface volume is read from the profile, while the other two volumes come from the
		// world's fields.
		interfaceVolume.setValue(options.world.mideren.profile.profile.interface_volume);
		effectsVolume.setValue(options.world.VOLUME_ITEMS);
		collisionsVolume.setValue(options.world.VOLUME_COLLISIONS);
		// The options panel is hidden before this panel slides in; close() unhides it before
		// sliding this one out.
		options.hide();
		options.world.mideren.stageManager.show(window,0.15f, Interpolation.pow2);
	}
	public void close(){
		open=false;
		options.unhide();
		options.world.mideren.stageManager.hide(window,0.15f,Interpolation.pow2);
	}

	/**
	 * Returns true only when an open panel was closed, so the caller can hand an unused back press
	 * on.
	 */
	public boolean back() {
		boolean b=false;
		if(open){
			close();
			b=true;
		}
		return b;
	}
}
