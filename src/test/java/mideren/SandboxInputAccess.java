/*
 * One static getter hands out mideren.input, the same processor that tap() and press() use.
 */
package mideren;

import com.badlogic.gdx.InputProcessor;

/**
 * The game's own input (the multiplexer holding the stage, the gestures and GameInput), for
 * tests outside this package.
 */
public class SandboxInputAccess {
	public static InputProcessor of(MideRen mideren) {
		return mideren.input;
	}
}
