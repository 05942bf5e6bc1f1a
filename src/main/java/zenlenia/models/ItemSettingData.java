/*
 * Copies the name, type, set flag, value, message and choice of one item setting option into a
 * plain record for saving.
 */
package zenlenia.models;

import zenlenia.settings.ItemSettingOption;

public class ItemSettingData {
	
	String name;
	String type;
	boolean set = false;
	float value;
	String message;
	String choice;
	
	public ItemSettingData(ItemSettingOption option) {
		this.name = option.name;
		this.type = option.type;
		this.set = option.set;
		this.value = option.getValue();
		this.message = option.message;
		this.choice = option.choice;
	}
	
	
}
