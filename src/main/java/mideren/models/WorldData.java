package mideren.models;

import mideren.GameWorld;

public class WorldData {

	float VERSION = (float) 0.01;
	WorldSettingsData world_data;
	RenderData render;
	ItemDataList item_data;
	ToolData tools;
	SignalData signals;
	
	/**
	 * Ids are reset first so that items, tools and wires all save the same set of item ids.
	 */
	public WorldData(GameWorld world) {
		world.items.resetIds();
		this.world_data = world.getWorldData();
		this.render = world.render.saveState();
		this.item_data = world.items.saveState();
		this.tools = world.toolManager.saveState();
		this.signals = world.signals.saveState();
	}
	
}
