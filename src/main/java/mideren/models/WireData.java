package mideren.models;

import mideren.managers.SignalWire;

/**
 * Item ids and port indexes that loadState uses to reconnect the wire.
 */
public class WireData {

	int input_item, input_id, output_item, output_id;
	
	public WireData(SignalWire wire) {
		input_item = wire.input.item.id;
		input_id = wire.input.id;
		output_item = wire.output.item.id;
		output_id = wire.output.id;
	}

}
