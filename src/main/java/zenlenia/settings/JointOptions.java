/*
 * Builds a full-screen panel of three sliders, each copying its value straight into a static
 * strength field on GameWorld whenever the slider sees an event, so changes apply with no confirm
 * step. The window is registered with the stage manager once in the constructor and then shown and
 * hidden on demand. show hides the parent GameOptions menu and close brings it back. The open flag
 * records which of the two is up, and back relies on it so a back press closes this panel only
 * while it is showing.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class JointOptions {
	/**
	 * Set by show and cleared by close; back reads it to decide whether to consume a back press.
	 */
	boolean open = false;
	GameOptions options;
	Window window;
	public Slider nail_strength, wheel_strength;
	public Slider rope_strength;
	public JointOptions(final GameOptions gameOptions){
		options = gameOptions;
		window = new Window("", options.world.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		
		Label head = new Label("Joint Strength", options.world.mideren.assets.skinClear);
		head.setFontScale(3.0f);
		// Centers the title by treating the label's size as its unscaled size times the 3x font
		// scale: in an 800 px window a 100 px wide label lands at x = 400 - 150 = 250.
		head.setPosition(window.getWidth()/2 - head.getWidth() * 3.0f/2.0f, window.getHeight() - head.getHeight() * 3.0f); 
		window.addActor(head);

		Button close = new Button(new Image(options.world.mideren.assets.images.getRegion("buttons", "restart")), options.world.mideren.assets.skinClear);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		// close runs on the release of a touch that began on the button, before the ClickListener
		// bookkeeping in super; it does not check that the pointer is still over the button.
		close.addCaptureListener(new ClickListener(){
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label("Back", options.world.mideren.assets.skinClear));
		window.addActor(close);

		//options List
		Table optionsTable = new Table(options.world.mideren.assets.skin);

		// Range 0 to 40 in whole steps, horizontal; seeding it from the current static makes a
		// rebuilt panel show the value last set.
		nail_strength = new Slider( 0, 40, 1, false, options.world.mideren.assets.skin);	
		nail_strength.setValue(GameWorld.NAIL_STRENGTH);
		final Label nail_label = new Label("Nail Strength    ", options.world.mideren.assets.skin);
		nail_label.setFontScale(2.0f);
		// A plain EventListener receives every event on the slider, not only value changes, and
		// each one recopies the value; stopping the event keeps it from travelling on to the
		// slider's ancestors.
		nail_strength.addListener(new EventListener(){
			@Override
			public boolean handle(Event event) {
				GameWorld.NAIL_STRENGTH = nail_strength.getValue();
				event.stop();
				return false;
			}
		});

		nail_label.setSize(window.getWidth()/2, options.world.iconSize);
		optionsTable.add(nail_label).colspan(1);
		optionsTable.add(nail_strength).colspan(1).row();

		wheel_strength = new Slider( 0, 40, 1, false, options.world.mideren.assets.skin);	
		wheel_strength.setValue(GameWorld.WHEEL_STRENGTH);
		final Label wheel_label = new Label("Wheel Strength    ", options.world.mideren.assets.skin);
		wheel_label.setFontScale(2.0f);
		wheel_strength.addListener(new EventListener(){
			@Override
			public boolean handle(Event event) {
				GameWorld.WHEEL_STRENGTH = wheel_strength.getValue();
				event.stop();
				return false;
			}
		});

		wheel_label.setSize(window.getWidth()/2, options.world.iconSize);
		optionsTable.add(wheel_label).colspan(1);
		optionsTable.add(wheel_strength).colspan(1).row();
		
		rope_strength = new Slider( 0, 40, 1, false, options.world.mideren.assets.skin);	
		rope_strength.setValue(GameWorld.ROPE_STRENGTH);
		final Label rope_label = new Label("Rope Strength    ", options.world.mideren.assets.skin);
		rope_label.setFontScale(2.0f);
		rope_strength.addListener(new EventListener(){
			@Override
			public boolean handle(Event event) {
				GameWorld.ROPE_STRENGTH = rope_strength.getValue();
				event.stop();
				return false;
			}
		});
		
		rope_label.setSize(window.getWidth()/2, options.world.iconSize);
		optionsTable.add(rope_label).colspan(1);
		optionsTable.add(rope_strength).colspan(1).row();

		window.add(optionsTable);
		// The window is added once; show and close only call the stage manager's show and hide on
		// this same window, so the sliders and their listeners live as long as this object.
		options.world.mideren.stageManager.add(window, null, "C", new Vector2(1, 1), 1, new Vector2(0,0), false);
	}
	public void show(){
		open = true;
		options.hide();
		options.world.mideren.stageManager.show(window, 0.15f, Interpolation.pow2);
	}
	public void close(){
		open = false;
		options.unhide();
		options.world.mideren.stageManager.hide(window, 0.15f, Interpolation.pow2);		
	}
	/**
	 * Returns true only when this panel was open and has just been closed, so a caller can pass
	 * the back press on otherwise.
	 */
	public boolean back() {
		boolean r = false;
		if(open){
			close();
			r = true;
		}
		return r;
	}
}
