/*
 * Captures a GameWorld's background name, gravity, resistance, strength constants and settings
 * flags into plain fields in one constructor call.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;

import mideren.GameWorld;

public class WorldSettingsData {
	String name;
	Vector2 gravity;
	float resistance;
	float nail;
	float rope;
	float wheel;
	boolean useAccelerometer = false;
	boolean suppressCollisions = false;
	boolean fixedPan = false;
	boolean fixedZoom = false;
	
	public WorldSettingsData(GameWorld world) {
		this.name = world.render.backgrounds.getWorld();
		// Keeps the same Vector2 reference, so later changes to that vector show here.
		this.gravity = world.gravity;
		this.resistance = world.resistance;
		// These three strengths come from static GameWorld constants, not from the passed world.
		this.nail = GameWorld.NAIL_STRENGTH;
		this.rope = GameWorld.ROPE_STRENGTH;
		this.wheel = GameWorld.WHEEL_STRENGTH;
		this.useAccelerometer = world.settings.useAccelerometer;
		this.fixedPan = world.settings.fixedPan;
		this.fixedZoom = world.settings.fixedZoom;
		this.suppressCollisions = world.settings.suppressInternal;
	}
}
