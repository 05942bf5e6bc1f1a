/*
 * Saves every item held by an ItemManager as an ItemData, in the manager's list order.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managers.ItemManager;

public class ItemDataList {

	Array<ItemData> items = new Array<ItemData>();

	public ItemDataList(ItemManager manager) {
		for(int i = 0; i < manager.items.size; i++) {
			items.add(new ItemData(manager.items.get(i)));
		}
	}
}
