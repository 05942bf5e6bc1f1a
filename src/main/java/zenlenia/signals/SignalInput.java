package zenlenia.signals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;
import zenlenia.managers.SignalWire;

/**
 * A connector whose state follows its wired outputs when it has any. Without wires it keeps
 * whatever state clicks gave it.
 */
public class SignalInput {
	/** Physics body that is clicked on */
	public Body body;
	/** Does this input have power? */
	public boolean on = false;
	/** Current Texture Region and there are two if this is a switch */
	public String region = "switchOff";
	/** Texture Region for on and off if this is a switch */
	public String regionOn = "switchOn";
	public String regionOff = "switchOff";
	/** Array of Outputs that send power to THIS input */
	public Array<SignalOutput> outputs = new Array<SignalOutput>();
	public int id = 0;
	/** Label a game controller button shows for this input; null until one is given. */
	public String name;
	/** Pointer to parent Item */
	public Item item;
	
	/** Parent Item required */
	public SignalInput (Item input_item) {
		item = input_item;
		id = 0;
	}
	
	/** Click on the input - Disconnects input */
	public void touchDown (Vector2 current, int pointer, int button) {
		// Pressing removes the attached wire first, so a manual toggle never fights a wire.
		SignalWire wire = item.manager.world.signals.getWire(this);
		item.manager.world.signals.removeWire(wire);
		//Toggle On/Off
		if(on) {
			on = false;
			region = regionOff;
		} else {
			on = true;
			region = regionOn;
		}
	}
	
	/** Click on the input */
	public void touchUp (Vector2 current, int pointer, int button) {
		
		
	}
	
	public void update() {
		// With no outputs, the state is left as it is. The reset below does not poke the item;
		// only turnOn and turnOff do.
		if(outputs.size > 0) {
			 on = false;
	        region = regionOff;
			for(int o = 0; o < outputs.size; o++) {
				// An output that is on turns this one on
				if(outputs.get(o).on) {
					if(!on) turnOn();
				} else { // An output that is off turns this one off, so the last output decides
					if(on) turnOff();
				}
			}
		}
	}
	
	public void turnOn() {
		on = true;
		region = regionOn;
		item.poke();
	}
	
	public void turnOff() {
		on = false;
		region = regionOff;
		item.poke();
	}

	/** remove an output from the array */
	public void removeOutput(SignalOutput output) {
		// Removes it and recomputes from the outputs left (with none left, destroyWire turns this
		// input off); the output itself, which may feed other inputs, is not touched.
		outputs.removeValue(output, false);
		update();
	}
	
	public void dispose(){
		
	}
}
