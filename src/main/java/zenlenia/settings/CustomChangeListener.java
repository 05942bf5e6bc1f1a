package zenlenia.settings;

import mideren.managers.ItemSetting;
import zenlenia.managedobjects.Item;

public class CustomChangeListener{
	public String choice;
	public String text;
	public float value;
	public boolean set = false;
	Item item;
	public ItemSetting setting;
	/**
	 * Forwards UI callbacks as setOption(option, kind, flag, number, text, choice).
	 */
	public CustomChangeListener(ItemSetting itemSetting, Item item) {
		this.item = item;
		setting = itemSetting;
	}
	/**
	 * Records the toggle state
	 * @param option
	 * @param value it is on
	 */
	public void toggle(String option,boolean value) {
		set = value;
	}

	public void setText(String option, String text) {
		this.text = text;
		setting.setOption(option, "text", false, 0, text, "");
	}

	public void adjust(String option, float value) {
		this.value = value;
		setting.setOption(option, "slider",true, value, "", "");

	}
	/**
	 * Stores the choice and passes it on to the setting
	 * @param option
	 * @param chosen
	 */
	public void choose(String option, String chosen) {
		choice = chosen;
		// Passes the last toggle state and slider value this listener recorded, whichever option
		// they came from.
		setting.setOption(option, "choose", set,value,"",choice);
	}
	protected Item getItem(){
		return item;
	}
	public void updateItem(Item newItem) {
		item = newItem;
	}
	/**
	 * Empty, so presses do nothing here.
	 */
	public void action(String name) {
		
	}
}
