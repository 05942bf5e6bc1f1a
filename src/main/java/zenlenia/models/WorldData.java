/*
 * Gathers a full world snapshot for saving: the version, world settings, view, items, tools,
 * signal wires and control layout.
 */
package zenlenia.models;

import mideren.GameWorld;

public class WorldData {

	float VERSION = GameWorld.VERSION;
	WorldSettingsData world_data;
	RenderData render;
	ItemDataList item_data;
	ToolData tools;
	SignalData signals;
	ControlData controls;
	
	public WorldData(GameWorld world) {
		// Ids are reset before anything is read, because the item and wire records store item ids.
		world.items.resetIds();
		this.world_data = world.getWorldData();
		this.render = world.render.saveState();
		this.item_data = world.items.saveState();
		this.tools = world.toolManager.saveState();
		this.signals = world.signals.saveState();
		this.controls = world.controller.layout.saveState();
	}
	
}
