/*
 * Builds a full-screen panel for picking a world background from the entries in
 * data/textures/backgrounds/index.json, with sliders for gravity and air resistance. The panel is
 * registered with the stage manager as a hidden, centred window the size of the screen. show
 * slides it in while hiding the parent options, and close or back slides it out and restores them.
 * Picking a world applies it and closes both this panel and the options.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class WorldOptions {
	
	boolean open = false;
	
	Window window;
	Array<Button> world_buttons = new Array<Button>();
	ScrollPane scroll;
	
	public Slider gravity;
	public Slider resistance;
	
	GameOptions options;
	
	public WorldOptions(final GameOptions gameOptions) {

		options = gameOptions;
		
		window = new Window("", options.world.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		
		// These are fractions of the screen, so StageWindow.resize keeps the panel full screen.
		final Vector2 dimensions = new Vector2(1, 1);
		
		Button close = new Button(new Image(options.world.mideren.assets.images.getRegion("buttons", "restart")), options.world.mideren.assets.skinClear);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		// The close button sits in the top-right corner, 10 pixels in from the right and 15 down
		// from the top.
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		// As a touchUp capture listener, this closes the panel when the press is released.
		close.addCaptureListener(new ClickListener() {
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		window.addActor(close);
		
		Table worlds = new Table(options.world.mideren.assets.skinClear);
		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = options.world.mideren.jsonread.parse(file);
		int count = 0;
		for(int i = 0; i < info.get("worlds").size; i++) {
			if(info.get("worlds").get(i).getBoolean("visible")) {
				final String name = info.get("worlds").get(i).getString("name");
				final String title = info.get("worlds").get(i).getString("title");
				Button button = new Button(new Image(options.world.mideren.assets.images.getRegion("buttons", name)), options.world.mideren.assets.skinClear);
				world_buttons.add(button);
				button.setHeight(options.world.iconSize);
				button.setWidth(options.world.iconSize);
				button.add(new Label(title, options.world.mideren.assets.skinClear));
				button.addCaptureListener(new ClickListener() {
					
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						// Applies the world, then closes this panel and the options; close has
						// already unhidden the options by the time options.close runs.
						setWorld(name, title);
						close();
						options.close();
						super.touchUp(event, x, y, pointer, button);
					}
				});
				worlds.add(button).height(options.world.iconSize).width(options.world.iconSize);
			}
			
			// count advances for every index entry, visible or not, so a row break comes after
			// each four entries. If one of the first four is hidden, the first row holds three
			// buttons.
			count++;
			
			if(count == 4) {
				worlds.row();
				count = 0;
			}
		}
		
		worlds.row();
		
		Table other = new Table(options.world.mideren.assets.skin);
		
		// The slider shows the negated y of world gravity: a gravity y of -9.86 shows 9.86, and
		// moving the slider to 4.93 sets gravity y to -4.93. The range 0 to 19.72 in steps of
		// 0.493 gives 40 steps.
		gravity = new Slider(0, 19.72f, 0.493f, false, options.world.mideren.assets.skin);
		gravity.setValue(-options.world.gravity.y);
		
		Label gravity_label = new Label("Force of gravity    ", options.world.mideren.assets.skin);
		gravity_label.setFontScale(2);
		
		gravity.addListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				options.world.updateGravity(-gravity.getValue());
				// This runs for every event the slider gets, and stopping the event keeps it from
				// travelling on to parent actors such as the scroll pane.
				event.stop();
				return false;
			}
		});
		
		gravity.setSize(window.getWidth()/2, options.world.iconSize);
		other.add(gravity_label).colspan(5);
		other.add(gravity).colspan(5).row();
		
		// The range 0 to 5 in steps of 0.125 also gives 40 steps, and the value is taken straight
		// from world resistance without negation.
		resistance = new Slider(0, 5f, 0.125f, false, options.world.mideren.assets.skin);
		resistance.setValue(options.world.resistance);
		
		Label resistance_label = new Label("Air resistance    ", options.world.mideren.assets.skin);
		resistance_label.setFontScale(2);
		
		resistance.addListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				options.world.updateResistance(resistance.getValue());
				event.stop();
				return false;
			}
		});
		
		resistance.setSize(window.getWidth()/2, options.world.iconSize);
		other.add(resistance_label).colspan(5);
		other.add(resistance).colspan(5).row();
		
		Label head = new Label("Choose a world", options.world.mideren.assets.skinClear);
		head.setFontScale(2);
		
		Table worldTable = new Table(options.world.mideren.assets.skinClear);
		worldTable.add(head).row();
		worldTable.add(worlds).row();
		worldTable.add(other).row();
		
		scroll = new ScrollPane(worldTable, options.world.mideren.assets.skinClear);
		// An iconSize margin on each side and a 90-pixel strip at the bottom are left free, and
		// the pane reaches up to the window's top edge.
		scroll.setWidth(window.getWidth()- options.world.iconSize*2);
		scroll.setHeight(window.getHeight() - 90);
		scroll.setPosition(options.world.iconSize, 90);
		
		window.addActor(scroll);
		
		// Registered as hidden with position C, so each show slides the panel up from below to the
		// centre.
		options.world.mideren.stageManager.add(window, null, "C", dimensions, 1, new Vector2(0, 0), false);
				
	}
	
	protected void setWorld(String name, String title) {
		options.world.render.worldName = name;
		options.world.render.backgrounds.setupWorld(name, true);
	}

	public void show() {
		open = true;
		options.hide();
		// The parent options are hidden before this panel slides in over 0.15 s.
		options.world.mideren.stageManager.show(window, 0.15f, Interpolation.pow2);
	}
	
	public void close() {
		open = false;
		options.unhide();
		options.world.mideren.stageManager.hide(window, 0.15f, Interpolation.pow2);
	}
	
	/**
	 * Returns true only if the panel was open and this call closed it.
	 */
	public boolean back() {
		boolean r = false;
		if(open) {
			close();
			r = true;
		}
		return r;
	}
}
