/*
 * Holds one signal output's on/off state and the symbol region name drawn for it, and adds wires
 * from itself to inputs.
 */
package zenlenia.signals;

import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.Item;
import zenlenia.managers.SignalWire;

public class SignalOutput {

	
	public Body body;
	
	public boolean on = false;	
	
	/**
	 * Switched between the on and off names by turnOn and turnOff.
	 */
	public String region = "signalOut";	
	String regionOn = "signalOutOn";
	String regionOff = "signalOut";
	
	public Item item;
	
	public int id = 0;
	
	public String name;
	
	
	public SignalOutput(Item item){
		this.item = item;
	}
	
	
	public void turnOn(){
		region = regionOn;
		on = true;
	}
	
	
	public void turnOff(){		
		region = regionOff;
		on = false;
	}
	
	
	public void newWire(SignalInput input){
		// Registers the new wire in the world's shared wire list.
		item.manager.world.signals.wires.add( new SignalWire(item.manager.world.signals,this,input) );
	}
	
}
