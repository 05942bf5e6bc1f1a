/*
 * Collects an engine's torque over a frame. In update() it applies that torque to the first body
 * of every live wired target and then resets it. Calls to torque() between updates add up: two
 * unreversed calls of 3 give -6. region names the sprite to draw and switches to the "on" one
 * while the torque is nonzero.
 */
package zenlenia.signals;

import com.badlogic.gdx.physics.box2d.Body;

import zenlenia.managedobjects.Item;
import zenlenia.managers.TorqueWire;

/**
 * An engine's torque connector. torque() adds up what the engine gives during an update, and
 * update() turns every wired item by that amount (forward is clockwise, a negative torque).
 */
public class TorqueOutput {

	public Body body;

	public String region = "torqueOut";

	public Item item;

	float amount = 0;

	public TorqueOutput(Item item){
		this.item = item;
	}

	public void torque(float amount, boolean reverse){
		if(reverse){
			this.amount += amount;
		}else{
			this.amount -= amount;
		}
	}

	public void update(){
		region = amount != 0 ? "torqueOutOn" : "torqueOut";
		for(int w = 0; w < item.manager.world.signals.torqueWires.size; w++){
			TorqueWire wire = item.manager.world.signals.torqueWires.get(w);
			if(wire.output == this && wire.alive){
				// Only the target's first body receives torque, and the true argument wakes that
				// body.
				wire.target.physics.bodies.get(0).applyTorque(amount, true);
			}
		}
		// Reset after it is applied, so torque that is not given again before the next update is
		// not applied twice.
		amount = 0;
	}

	public void newTorqueWire(Item target){
		item.manager.world.signals.torqueWires.add(new TorqueWire(item.manager.world.signals, this, target));
	}

}
