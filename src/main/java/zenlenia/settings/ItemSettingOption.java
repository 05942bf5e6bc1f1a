/*
 * Holds one named setting of an item: its type string, a description label, the single input
 * widget matching that type, and the stored value the widget shows. Four constructors cover the
 * types: slider (value and bounds), choose (list of choices), text (message and length limit), and
 * toggle or action (initial flag). Each builds a table with the scaled description label and adds
 * the widget's table only when the type matches, so each setter works only on options of its own
 * type.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import mideren.managers.ButtonAction;
import mideren.managers.Choose;
import mideren.managers.Slide;
import mideren.managers.Text;
import mideren.managers.Toggle;
import zenlenia.managedobjects.Item;

public class ItemSettingOption{
	
	Label label;
	/**
	 * Compared against "toggle", "choose", "slider", "text" and "action"; any other value gives an
	 * option with no widget.
	 */
	public String type;
	public String name;
	public String description;
	public Item item;
	public CustomChangeListener listener;
	/**
	 * Holds the description label followed by the matching widget's table.
	 */
	public Table table;
	/**
	 * Copies of what the widgets show, kept in step by the setters; getSet and getValue return
	 * these fields, not the widget state.
	 */
	public boolean set = false;
	public float value;
	public float minValue;
	public float maxValue;
	public Slide slide;
	public Choose choose;
	public String choice;
	public String message;
	public Text text;
	public ButtonAction action;
	public Toggle toggle;
	
	public ItemSettingOption(Item item, String type, String name, String description, float value, float minValue, float maxValue, CustomChangeListener listener){
		this.item = item;
		this.type = type;
		this.name = name;
		this.description = description;
		this.listener = listener;
		
		table = new Table(item.manager.world.mideren.assets.skinClear);
		label = new Label(description, item.manager.world.mideren.assets.skinClear);
		label.setFontScale(2.0f);
		
		table.add(label);
		
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		// Other types passed to this constructor keep the value and bounds but get no widget.
		if(type.equals("slider")){
			slide = new Slide(item.manager.world, name, value, minValue, maxValue, listener);
			table.add(slide.table).row();
		}
	}
	
	
	public ItemSettingOption(Item item, String type, String name, String description, Array<String> choices, CustomChangeListener listener){
		this.item = item;
		this.type = type;
		this.name = name;
		this.description = description;
		this.listener = listener;
		
		table = new Table(item.manager.world.mideren.assets.skinClear);
		label = new Label(description, item.manager.world.mideren.assets.skinClear);
		label.setFontScale(2.0f);
		
		table.add(label);
		
		if(type.equals("choose")){
			choose = new Choose(item.manager.world, name, choices, listener);
			table.add(choose.table).row();
		}
	}

	public ItemSettingOption(Item item, String type, String name, String description, String message, int limit, CustomChangeListener listener){
		this.item = item;
		this.type = type;
		this.name = name;
		this.description = description;
		this.message = message;
		this.listener = listener;
		
		table = new Table(item.manager.world.mideren.assets.skinClear);
		label = new Label(description, item.manager.world.mideren.assets.skinClear);
		label.setFontScale(2.0f);
		
		table.add(label);
		
		if(type.equals("text")){
			text = new Text(item.manager.world, name, message, limit, listener);
			table.add(text.table).row();
		}
	}
	
	public ItemSettingOption(Item item, String type, String name, String description, boolean set, CustomChangeListener changeListener){
		this.item = item;
		this.type = type;
		this.name = name;
		this.description = description;
		this.listener = changeListener;
		
		table = new Table(item.manager.world.mideren.assets.skinClear);
		label = new Label(description, item.manager.world.mideren.assets.skinClear);
		
		this.set = set;
		
		label.setFontScale(2.0f);
		
		table.add(label);
		
		// A toggle or action receives this option itself, not only the listener.
		if(type.equals("toggle")){
			toggle = new Toggle(this, name, set, listener);
			table.add(toggle.table).row();
		}
		
		if(type.equals("action")){
			action = new ButtonAction(this, name, listener);
			table.add(action.table).row();
		}
		
	}
	
	/**
	 * Needs a toggle-type option; the field is stored before the widget is updated, so the two
	 * agree.
	 */
	public void setToggle(boolean set){
		this.set = set;
		toggle.setToggle(set);
	}
	
	public void setValue(float value){
		this.value = value;
		slide.setValue(value);
	}
	
	/**
	 * Needs a slider-type option. Multiplies the value and both bounds by factor.
	 */
	public void scaleSettings(float factor){
		// Min 0, max 10 and value 4 with factor 2 become 0, 20 and 8; the range is widened before
		// setValue so the new value already lies inside it.
		minValue = minValue * factor;
		maxValue = maxValue * factor;
		value = value * factor;
		slide.setRange(minValue, maxValue);
		setValue(value);
	}
	
	public float getValue(){
		return value;
	}
	
	public boolean getSet(){
		return set;
	}
	
	/**
	 * Needs a text-type option; this.text is the widget, which the parameter of the same name
	 * shadows.
	 */
	public void setText(String text){
		message = text;
		this.text.setText(text);
	}
	
	/**
	 * Needs a choose-type option; the choice is stored before the widget is updated.
	 */
	public void choose(String choice){
		this.choice = choice;
		choose.choose(choice);
	}
	
}
