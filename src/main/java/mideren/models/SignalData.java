package mideren.models;

import com.badlogic.gdx.utils.Array;

import mideren.managers.SignalManager;

public class SignalData {

	Array<WireData> wires;
	
	/**
	 * One WireData per wire, in list order.
	 */
	public SignalData(SignalManager manager) {
		wires = new Array<WireData>();
		for(int w = 0; w < manager.wires.size; w++) {
			wires.add(new WireData(manager.wires.get(w)));
		}
	}

}
