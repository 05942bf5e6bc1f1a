package zenlenia.models;

import com.badlogic.gdx.math.Vector2;

import mideren.GameWorld;

public class WorldSettingsData {
	String name;
	GravityData gravity;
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
		this.gravity = new GravityData(world.gravity);
		this.resistance = world.resistance;
		// Strengths come from class-wide constants, not from this world's settings.
		this.nail = GameWorld.NAIL_STRENGTH;
		this.rope = GameWorld.ROPE_STRENGTH;
		this.wheel = GameWorld.WHEEL_STRENGTH;
		this.useAccelerometer = world.settings.useAccelerometer;
		this.fixedPan = world.settings.fixedPan;
		this.fixedZoom = world.settings.fixedZoom;
		this.suppressCollisions = world.settings.suppressInternal;
	}

	/**
	 * Json leaves out fields equal to those of a no-arg instance (a zero Vector2 is written as {}),
	 * so gravity is kept in a class without one and both x and y are always written.
	 */
	public static class GravityData {
		float x;
		float y;

		public GravityData(Vector2 gravity) {
			this.x = gravity.x;
			this.y = gravity.y;
		}
	}
}
