/*
 * Records a wheel for saving as the ids of the items it joins and its joint position.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import mideren.Wheel;

public class WheelData {
	
	Vector2 joint_position;
	Array<Integer> items;
	
	public WheelData(Wheel wheel) {
		joint_position = new Vector2(0.001f, 0.001f);
		items = new Array<Integer>();
		for(int i = 0; i < wheel.items.size; i++) {
			this.items.add(wheel.items.get(i).id);
		}
		// If getJointPosition throws, the error is printed and the position stays at the (0.001,
		// 0.001) placeholder.
		try{
			this.joint_position = wheel.getJointPosition();
		}catch(Exception e) {
			System.out.println("Error " + e);
		}
	}
	


}
