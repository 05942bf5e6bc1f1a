/*
 * Captures the signal manager's wiring for saving, turning each signal wire and each torque wire
 * into item ids and port indexes.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.managers.SignalManager;

public class SignalData {

	/**
	 * These field names match the keys that loadState reads back.
	 */
	Array<WireData> wires;
	Array<WireData> torque_wires;
	
	/**
	 * One WireData per wire, in list order.
	 */
	public SignalData(SignalManager manager) {
		wires = new Array<WireData>();
		for(int w = 0; w < manager.wires.size; w++) {
			wires.add(new WireData(manager.wires.get(w)));
		}
		torque_wires = new Array<WireData>();
		for(int w = 0; w < manager.torqueWires.size; w++) {
			torque_wires.add(new WireData(manager.torqueWires.get(w)));
		}
	}

}
