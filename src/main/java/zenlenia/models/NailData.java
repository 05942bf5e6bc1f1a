/*
 * Records a nail for saving as the ids of the items it joins and its joint position.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import mideren.Nail;

public class NailData {

	Vector2 joint_position;
	Array<Integer> items;
	
	public NailData(Nail nail) {
		// This placeholder is replaced below by the nail's joint position.
		this.joint_position = new Vector2(0.001f, 0.001f);
		items = new Array<Integer>();
		for(int i = 0; i < nail.items.size; i++) {
			this.items.add(nail.items.get(i).id);
		}
		this.joint_position = nail.getJointPosition();
	}

	public class NailItemBodyData {
		int body_id;
		int item_id;
		
	}
	
}
