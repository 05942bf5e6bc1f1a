/*
 * Saves one signal output's on state and its index on the item.
 */
package zenlenia.models;

import zenlenia.signals.SignalOutput;

public class SignalOutputData {

	boolean set = false;
	int id = 0;
	
	
	
	public SignalOutputData(SignalOutput output, int i) {
		this.set = output.on;
		this.id = i;
	}

}
