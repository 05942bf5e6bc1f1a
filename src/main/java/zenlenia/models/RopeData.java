package zenlenia.models;

import com.badlogic.gdx.math.Vector2;

import mideren.Rope;

public class RopeData {

	float max_length = 0f;
	Vector2 anchorA = new Vector2(0,0);
	Vector2 anchorB = new Vector2(0,0);
	int item_A;
	int item_B;
	
	/**
	 * Items are stored by id, so ids must be assigned before saving.
	 */
	public RopeData(Rope rope) {
		item_A = rope.item_A.id;
		item_B = rope.item_B.id;
		this.max_length = rope.max_dist;
		// getAnchorA/B return one shared vector per joint, so they are copied.
		this.anchorA = new Vector2(rope.joint.getAnchorA());
		this.anchorB = new Vector2(rope.joint.getAnchorB());
	}
	
}
