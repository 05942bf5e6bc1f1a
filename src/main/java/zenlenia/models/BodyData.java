/*
 * Snapshots a Box2D body's position, linear velocity, angle and angular velocity; update refreshes
 * the same object from a body.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class BodyData {

	public Vector2 position;
	public Vector2 velocity;
	public float angle;
	public float angle_speed;

	public BodyData(Body body) {
		// Box2D hands out one shared vector per body, so each is copied.
		this.position = new Vector2(body.getPosition());
		this.velocity = new Vector2(body.getLinearVelocity());
		this.angle = body.getAngle();
		this.angle_speed = body.getAngularVelocity();
	}


	/**
	 * New vectors replace the old ones, so anything still holding the old ones keeps the old
	 * values.
	 */
	public void update(Body body) {
		this.position = new Vector2(body.getPosition());
		this.velocity = new Vector2(body.getLinearVelocity());
		this.angle = body.getAngle();
		this.angle_speed = body.getAngularVelocity();

	}

}
