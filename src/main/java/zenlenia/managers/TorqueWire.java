/*
 * A holder that ties a TorqueOutput to the Item it turns and to its SignalManager, with an alive
 * flag that starts true.
 */
package zenlenia.managers;

import zenlenia.managedobjects.Item;
import zenlenia.signals.TorqueOutput;

/**
 * Links an engine's torque output to the item it turns.
 */
public class TorqueWire {

	public SignalManager manager;
	public TorqueOutput output;
	public Item target;
	public boolean alive = true;

	public TorqueWire(SignalManager manager, TorqueOutput output, Item target){
		this.manager = manager;
		this.output = output;
		this.target = target;
	}

}
