/*
 * Records a wheel for saving: its joint position and, for each joined item, that item's id
 * together with the ids of the wheel's bodies that belong to it.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import mideren.Wheel;
import zenlenia.managedobjects.Item;

public class WheelModel {
	
	Vector2 joint_position;
	Array<WheelModelData> items;
	
	public WheelModel(Wheel wheel) {
		joint_position = new Vector2(0.001f, 0.001f);
		items = new Array<WheelModelData>();
		joint_position = wheel.getJointPosition();
		for(int i = 0; i < wheel.items.size; i++) {
			Array<Body> bods = new Array<Body>();
			Item item = wheel.items.get(i);
			// Each item is checked against every body of the wheel, and a body contained in no
			// item is left out.
			for(int b = 0; b < wheel.bodies.size; b++) {
				Body body = wheel.bodies.get(b);
				if(item.contains(body)) {
					bods.add(body);
				}
			}
			items.add(new WheelModelData(item,bods));
		}


	}

	public class WheelModelData {

		int item_id;
		Array<Integer> body_ids = new Array<Integer>();

		public WheelModelData(Item item, Array<Body> bods) {
			this.item_id = item.id;
			for(int b = 0; b < bods.size; b++) {
				// Body ids come from the item's own physics, so they identify bodies within that
				// item.
				int bId = item.physics.getBodyId(bods.get(b));	
				this.body_ids.add(bId);
			}
		}
	}



}
