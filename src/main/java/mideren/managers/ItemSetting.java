/*
 * Builds and shows a full-screen settings window for one item and keeps that item's list of
 * setting options. The constructor registers six toggle options. Each toggle's listener either
 * acts on the item through getItem() (its fix state, camera tracking, body sleeping or rotation)
 * or writes a public flag here, and then calls the base toggle. show() builds the window, close
 * button and option rows on its first call and reuses them afterwards, and show and hide switch
 * the stage overlay and the open flag together. inherit and setOption copy values into options
 * matched by name.
 */
package mideren.managers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

/**
 * Per-item settings window. Every item starts with the six toggles below ("Fixed", "Camera Track",
 * "Use Tint", "Keep Awake", "Fixed Rotation", "Suppress Internal"); items index them. Options are
 * found by name, so one name applies to every option that carries it.
 */
public class ItemSetting{
	
	/**
	 * Insertion order is the order of rows in the window; setOption and inherit walk the whole
	 * list, so every option with a matching name is updated, not just the first.
	 */
	public Array<ItemSettingOption> options = new Array<ItemSettingOption>();
	/**
	 * True between show() and hide(); back() reads it to decide whether a back press was used.
	 */
	public boolean open = false;
	/**
	 * Plain flags written only by the "Use Tint" and "Suppress Internal" listeners; nothing in
	 * this class acts on them.
	 */
	public boolean useTint = false;
	public boolean suppressInternal = false;
	Item item;
	/**
	 * Created by the first show() and reused by every later call.
	 */
	Window window;
	
	public ItemSetting(final Item item){
		this.item = item;
		
		// Each listener applies its effect first and then calls super.toggle, so the base listener
		// runs after the item has already changed.
		options.add(new ItemSettingOption(item, "toggle", "Fixed", "Fix this " + item.name + " in place?", false, new CustomChangeListener(this, item){
			public void toggle(String name, boolean set){
				getItem().setFix(set);
				super.toggle(name, set);
			}
		}));
		options.add(new ItemSettingOption(item, "toggle", "Camera Track", "Camera should follow this item?", false, new CustomChangeListener(this, item){
			public void toggle(String name, boolean set){
				getItem().manager.world.render.trackItem(getItem(), set);
				super.toggle(name, set);
			}
		}));
		options.add(new ItemSettingOption(item, "toggle", "Use Tint", "Colour this " + item.name + " with its tint?", false, new CustomChangeListener(this, item){
			public void toggle(String name, boolean set){
				useTint = set;
				super.toggle(name, set);
			}
		}));
		options.add(new ItemSettingOption(item, "toggle", "Keep Awake", "Never let this " + item.name + " sleep?", false, new CustomChangeListener(this, item){
			public void toggle(String name, boolean set){
				// Every body of the item gets the change; sleeping is allowed only while the
				// toggle is off.
				for(int b = 0; b < getItem().physics.bodies.size; b++){
					getItem().physics.bodies.get(b).setSleepingAllowed(!set);
				}
				super.toggle(name, set);
			}
		}));
		options.add(new ItemSettingOption(item, "toggle", "Fixed Rotation", "Keep this " + item.name + " from turning?", false, new CustomChangeListener(this, item){
			public void toggle(String name, boolean set){
				// Only the first body is locked, so any other bodies of a multi-body item can
				// still turn.
				getItem().physics.bodies.get(0).setFixedRotation(set);
				super.toggle(name, set);
			}
		}));
		options.add(new ItemSettingOption(item, "toggle", "Suppress Internal", "Ignore collisions with the items joined to it?", false, new CustomChangeListener(this, item){
			public void toggle(String name, boolean set){
				suppressInternal = set;
				super.toggle(name, set);
			}
		}));
	}
	
	public void show(){
		// The window, close button and rows are built once; later calls skip straight to showing
		// it again.
		if(window == null){
			window = new Window("", item.manager.world.mideren.assets.skinClear);
			window.setWidth(item.manager.world.render.width);
			window.setHeight(item.manager.world.render.height);
			window.setKeepWithinStage(false);
			window.setMovable(false);
			
			final Button close = new Button(new Image(item.manager.world.mideren.assets.images.getRegion("buttons", "restart")), item.manager.world.mideren.assets.skinClear);
			close.setWidth(item.manager.world.iconSize);
			close.setHeight(item.manager.world.iconSize);
			// Pinned to the top-right corner, 10 units in from the right edge and 15 down from the
			// top: an 800 by 480 window with 64-unit icons puts it at (726, 401).
			close.setPosition(window.getWidth() - close.getWidth() - 10f, window.getHeight() - close.getHeight() - 15f);
			// A capture listener on touch-up, so the window hides when the finger lifts from the
			// button.
			close.addCaptureListener(new ClickListener(){
				public void touchUp(InputEvent event, float x, float y, int pointer, int button){
					hide();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			window.addActor(close);
			
			// Must run after the window size is set, because the scroll pane's bounds are taken
			// from it; the rows reflect the options present at this first show.
			setTable();
			
			item.manager.world.mideren.stageManager.add(window, null, "MT", new Vector2(1, 1), 1.0f, new Vector2(0, 0), false);
		}
		
		open = true;
		
		// The overlay goes on before the 0.25 s swing animation starts; hide() reverses both in
		// the same order.
		item.manager.world.mideren.stageManager.setOverlay(true, true);
		item.manager.world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
	}
	
	private void setTable(){
		Table table = new Table(item.manager.world.mideren.assets.skinClear);
		
		for(int o = 0; o < options.size; o++){
			// Each option takes two rows: its name across both columns, then its description
			// beside its widget, with the added spaces keeping text and widget apart.
			Label name = new Label(options.get(o).name + "     ", item.manager.world.mideren.assets.skinClear);
			name.setFontScale(2.0f);
			
			Label desc = new Label("    " + options.get(o).description, item.manager.world.mideren.assets.skinClear);
			desc.setFontScale(2.0f);
			
			Table data = null;
			
			// Only the widget table matching the option's type is used; an unknown type leaves
			// data null, so the second cell of that row stays empty.
			if(options.get(o).type.equals("toggle"))
				data = options.get(o).toggle.table;
			if(options.get(o).type.equals("choose"))
				data = options.get(o).choose.table;
			if(options.get(o).type.equals("slider"))
				data = options.get(o).slide.table;
			if(options.get(o).type.equals("action"))
				data = options.get(o).action.table;
			if(options.get(o).type.equals("text"))
				data = options.get(o).text.table;
			
			table.add(name).colspan(2).row();
			table.add(desc);
			table.add(data).padTop(15f).row();
		}
		
		// The rows scroll between the window's sides, clear of the close button.
		ScrollPane scroll = new ScrollPane(table, item.manager.world.mideren.assets.skinClear);
		// With an 800-wide window and 64-unit icons the pane starts at x 64 and is 672 wide,
		// spanning the full window height.
		scroll.setBounds(item.manager.world.iconSize, 0, window.getWidth() - item.manager.world.iconSize * 2, window.getHeight());
		window.addActor(scroll);
	}
	
	public void hide(){
		// open is cleared first, then the world's buttons are refreshed over the same 0.25 s as
		// the hide animation.
		open = false;
		
		item.manager.world.mideren.stageManager.setOverlay(false, true);
		item.manager.world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		item.manager.world.buttons.refreshAll(0.25f);
	}
	
	/**
	 * Copies values from another item's settings into options of the same name; this option's own
	 * type picks which of the source's fields is read. Options with no same-named match keep their
	 * values, and "action" options copy nothing.
	 */
	public void inherit(ItemSetting setting){
		for(int s = 0; s < setting.options.size; s++){
			for(int o = 0; o < options.size; o++){
				if(options.get(o).name.equals(setting.options.get(s).name)){
					if(options.get(o).type.equals("toggle"))
						options.get(o).setToggle(setting.options.get(s).getSet());
					if(options.get(o).type.equals("choose"))
						options.get(o).choose(setting.options.get(s).choice);
					if(options.get(o).type.equals("slider"))
						options.get(o).setValue(setting.options.get(s).slide.value);
					if(options.get(o).type.equals("text")){
						// Both the stored message and the input field are written, so the visible
						// field shows the copied text.
						options.get(o).setText(setting.options.get(s).text.message);
						options.get(o).text.input.setText(setting.options.get(s).text.message);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the options of this name and type (a slider and a button may share a name, e.g.
	 * Vehicle's "Brake"); each setter only has the widget for its type. Unknown names are ignored.
	 */
	public void setOption(String name, String type, boolean set, float value, String msg, String choice){
		for(int o = 0; o < options.size; o++){
			if(options.get(o).name.equals(name) && options.get(o).type.equals(type)){
				if(type.equals("toggle"))
					options.get(o).setToggle(set);
				if(type.equals("text"))
					options.get(o).setText(msg);
				if(type.equals("slider"))
					options.get(o).setValue(value);
				if(type.equals("choose"))
					options.get(o).choose(choice);
			}
		}
	}
	
	/**
	 * Returns true only when the window was open and has now been hidden, letting callers tell
	 * whether the back press was consumed.
	 */
	public boolean back(){
		boolean b = false;
		
		if(open){
			hide();
			b = true;
		}
		
		return b;
	}
	
}
