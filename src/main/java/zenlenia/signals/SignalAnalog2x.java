/*
 * Combines a joystick knob and Left/Right key turning into the x and y that an item reads.
 * setPosition and turn only store the input and poke the item, and update() does the work: it adds
 * knob x to the key turn, clamps the sum to -1..1 and negates it. E.g. knob x 0.6 with Right held
 * gives 1.6, clamped to 1, so x is -1.
 */
package zenlenia.signals;

import com.badlogic.gdx.math.Vector2;

import zenlenia.managedobjects.Item;

/**
 * A two-axis analog input (a joystick, or the Left/Right keys). x runs opposite to the knob: a
 * knob pushed right, or "Right" held, gives a negative x.
 */
public class SignalAnalog2x {

	public Item item;

	public float x = 0;

	public float y = 0;

	Vector2 knob = new Vector2();

	float turn = 0;

	public SignalAnalog2x(Item item){
		this.item = item;
	}

	public void setPosition(Vector2 knobPercent){
		knob.set(knobPercent);
		item.poke();
	}

	public void turn(String direction){
		if(direction.equals("Right")){
			turn = 1;
		}else if(direction.equals("Left")){
			turn = -1;
		}
		item.poke();
	}

	public void stopturn(String direction){
		// Releasing either key clears the turn, whatever direction is passed.
		turn = 0;
	}

	public void update(){
		float k = knob.x + turn;
		if(k > 1){ k = 1; }
		if(k < -1){ k = -1; }
		x = -k;
		y = knob.y;
	}

}
