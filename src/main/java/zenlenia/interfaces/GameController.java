/*
 * Creates the controller layout, passes resizes and back presses to it, and turns key presses and
 * releases into layout slot names.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Input;

import mideren.GameWorld;

/**
 * Owns the on-screen controller layout, through which item inputs are bound to buttons, toggles
 * and a joystick, and routes keys to its slots.
 */
public class GameController {
	public GameWorld world;
	public ControllerLayout layout;

	public GameController(GameWorld world){
		this.world = world;
		layout = new ControllerLayout(this);
	}

	public void resize(int width, int height){
		layout.resize(width, height);
	}

	public boolean back(){
		return layout.back();
	}

	/**
	 * The arrow keys steer the joystick slots and press the bottom slots (where Person puts
	 * its walk buttons); space and up press the bottom right slot, down the one beside it.
	 */
	public void keyDown(int keycode){
		// Left and right are sent both as joystick directions and as slot presses. keyUp sends the
		// same names, so every press is released.
		String location = location(keycode);
		if(keycode == Input.Keys.LEFT){
			layout.keyDown("Left");
		}
		if(keycode == Input.Keys.RIGHT){
			layout.keyDown("Right");
		}
		if(location != null){
			layout.keyDown(location);
		}
	}

	public void keyUp(int keycode){
		String location = location(keycode);
		if(keycode == Input.Keys.LEFT){
			layout.keyUp("Left");
		}
		if(keycode == Input.Keys.RIGHT){
			layout.keyUp("Right");
		}
		if(location != null){
			layout.keyUp(location);
		}
	}

	/**
	 * Maps a key to a slot name; keys with no slot give null and are not sent.
	 */
	private String location(int keycode){
		switch(keycode){
			case Input.Keys.LEFT: return "BL";
			case Input.Keys.RIGHT: return "BL2";
			case Input.Keys.SPACE:
			case Input.Keys.UP: return "BR";
			case Input.Keys.DOWN: return "BR2";
			default: return null;
		}
	}
}
