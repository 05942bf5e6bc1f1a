/*
 * Saves one signal input's on state and its index on the item.
 */
package zenlenia.models;

import zenlenia.signals.SignalInput;

public class SignalInputData {

	boolean set = false;
	int id = 0;
	
	
	public SignalInputData(SignalInput input, int i) {
		this.set = input.on;
		this.id = i;
	}

}
