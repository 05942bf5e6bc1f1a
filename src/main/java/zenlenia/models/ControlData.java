/*
 * Takes a snapshot of a ControllerLayout: only the window buttons marked set are kept. Each
 * ButtonData copies the button's identity fields and turns at most one bound port into an item id
 * plus an index into that item's port list.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import zenlenia.interfaces.ControllerLayout;

/**
 * The saved game controller: one entry per bound slot, in the form ControllerLayout.loadState
 * reads. Port ids are indexes into the item's signal_inputs, signal_outputs and analog_inputs.
 */
public class ControlData {

	Array<ButtonData> buttons = new Array<ButtonData>();

	public ControlData(ControllerLayout layout) {
		for(int i = 0; i < layout.window_buttons.size; i++) {
			ControllerLayout.WindowButton b = layout.window_buttons.get(i);
			if(b.set) {
				buttons.add(new ButtonData(b));
			}
		}
	}

	public static class ButtonData {
		boolean isInput;
		int item_id;
		int button_id;
		int input_id;
		int output_id;
		int analog_id;
		String name;
		String location;
		String type;

		public ButtonData(ControllerLayout.WindowButton b) {
			isInput = b.isInput;
			button_id = b.id;
			name = b.name;
			location = b.location;
			type = b.type;
			// Only the first bound port is saved, checked in the order analog, input, output; the
			// other id fields stay 0. indexOf gives -1 if the port is not in the item's list.
			if(b.input_analog != null) {
				item_id = b.input_analog.item.id;
				analog_id = b.input_analog.item.analog_inputs.indexOf(b.input_analog, true);
			} else if(b.input != null) {
				item_id = b.input.item.id;
				input_id = b.input.item.signal_inputs.indexOf(b.input, true);
			} else if(b.output != null) {
				item_id = b.output.item.id;
				output_id = b.output.item.signal_outputs.indexOf(b.output, true);
			}
		}
	}

}
