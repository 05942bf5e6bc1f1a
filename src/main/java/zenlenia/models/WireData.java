package zenlenia.models;

import zenlenia.managers.SignalWire;
import zenlenia.managers.TorqueWire;

/**
 * Item ids and port indexes that loadState uses to reconnect the wire.
 */
public class WireData {

	int input_item, input_id, output_item, output_id;
	
	public WireData(SignalWire wire) {
		input_item = wire.input.item.id;
		input_id = wire.input.item.signal_inputs.indexOf(wire.input, true);
		output_item = wire.output.item.id;
		output_id = wire.output.item.signal_outputs.indexOf(wire.output, true);
	}

	/**
	 * A torque wire: the output is the index into the engine's torque_outputs, the input is the
	 * driven item.
	 */
	public WireData(TorqueWire wire) {
		input_item = wire.target.id;
		input_id = 0;
		output_item = wire.output.item.id;
		output_id = wire.output.item.torque_outputs.indexOf(wire.output, true);
	}

}
