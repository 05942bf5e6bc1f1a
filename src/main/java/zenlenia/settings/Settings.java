/*
 * Holds the sandbox flags and sound switches, and each frame pushes the world's gravity into the
 * Box2D world, turned by the device tilt. update() refreshes tilt before it calls tiltAngle, so
 * other callers of tiltAngle use the tilt from the most recent update.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import mideren.GameWorld;

/**
 * Sandbox flags and sound switches read by the world, the input and the items. update() hands
 * the world's gravity to Box2D each frame; with the accelerometer on it follows the device tilt,
 * and tiltAngle turns other forces by the same angle.
 */
public class Settings {
	GameWorld world;

	public boolean calculateCollisions = true;
	public boolean master_sound = true;
	public boolean disableUndo = false;

	public boolean useAccelerometer = false;
	public boolean fixedPan = false;
	public boolean fixedZoom = false;
	public boolean suppressInternal = false;

	// device tilt in degrees, 0 when upright or when the accelerometer is off
	float tilt = 0;

	public Settings(GameWorld world){
		this.world = world;
	}

	/**
	 * Called every frame. The tilt is the angle of the accelerometer's x/y reading from upright.
	 */
	public void update(){
		if(useAccelerometer && world.compatible("accelerometer")){
			float x = Gdx.input.getAccelerometerX();
			float y = Gdx.input.getAccelerometerY();
			// angleDeg counts counter-clockwise from +x, so a reading along +y gives 90 - 90 = 0,
			// one along +x gives -90 and one along -x gives 90.
			tilt = new Vector2(x, y).angleDeg() - 90;
		}else{
			tilt = 0;
		}
		world.bodyWorld.setGravity(tiltAngle(world.gravity));
	}

	/**
	 * Returns the force turned by the device tilt, so "up" follows the way the device is held.
	 */
	public Vector2 tiltAngle(Vector2 force){
		// A copy is rotated, so world.gravity and any force passed in are left unchanged.
		return new Vector2(force).rotateDeg(tilt);
	}
}
