/*
 * Records a nail for saving: its joint position and, for each joined item, that item's id together
 * with the ids of the nail's bodies that belong to it.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import mideren.Nail;
import zenlenia.managedobjects.Item;

public class NailModel {

	Vector2 joint_position;
	Array<NailModelData> items;

	public NailModel(Nail nail) {
		joint_position = new Vector2(0.001f, 0.001f);
		items = new Array<NailModelData>();
		joint_position = nail.getJointPosition();
		for(int i = 0; i < nail.items.size; i++) {
			Array<Body> bods = new Array<Body>();
			Item item = nail.items.get(i);
			// Each item is checked against every body of the nail, and a body contained in no item
			// is left out.
			for(int b = 0; b < nail.bodies.size; b++) {
				Body body = nail.bodies.get(b);
				if(item.contains(body)) {
					bods.add(body);
				}
			}
			items.add(new NailModelData(item,bods));
		}


	}

	public class NailModelData {

		int item_id;
		Array<Integer> body_ids = new Array<Integer>();

		public NailModelData(Item item, Array<Body> bods) {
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
