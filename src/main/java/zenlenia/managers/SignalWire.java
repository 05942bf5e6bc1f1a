/*
 * Links one SignalOutput to one SignalInput. Building it adds the output to the input's outputs,
 * and destroyWire removes it and turns the input off.
 */
package zenlenia.managers;

import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

public class SignalWire {

	public SignalManager manager;
	public SignalInput input;
	public SignalOutput output;
	public boolean alive = true;
	
	public SignalWire(SignalManager manager, SignalOutput output, SignalInput input){
		this.manager = manager;
		this.output = output;
		this.input = input;
		input.outputs.add(output);
	}

	public void destroyWire() {
		this.input.removeOutput(this.output);
		this.input.turnOff();
	}
	
	
	
	
}
