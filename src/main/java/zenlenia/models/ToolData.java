/*
 * Builds the saved form of the tool manager's joints, with one NailModel per nail, one RopeData
 * per rope and one WheelModel per wheel.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managers.ToolManager;

public class ToolData {

	/**
	 * Each entry refers to items by id, so ids must be set before this runs.
	 */
	Array<NailModel> nails = new Array<NailModel>();
	Array<RopeData> ropes = new Array<RopeData>();
	Array<WheelModel> wheels = new Array<WheelModel>();
	
	/**
	 * Saved in a fixed order: nails, then ropes, then wheels.
	 */
	public ToolData(ToolManager toolManager) {
		for(int n = 0; n < toolManager.nails.size; n++) {
			this.nails.add(new NailModel(toolManager.nails.get(n)));
		}
		for(int r = 0; r < toolManager.ropes.size; r++) {
			this.ropes.add(new RopeData(toolManager.ropes.get(r)));
		}
		for(int w = 0; w < toolManager.wheels.size; w++) {
			this.wheels.add(new WheelModel(toolManager.wheels.get(w)));
		}
	}

}
