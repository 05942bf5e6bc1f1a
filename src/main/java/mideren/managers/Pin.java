/*
 * Creates a static body at a body's position plus an offset and welds the body to it through the
 * owning item's Physics, so the body stays put. delete removes the pin and its weld together.
 */
package mideren.managers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Joint;

/**
 * Holds one body of a fixed item in place: a static body at the body's position, welded to it.
 */
public class Pin {

	Physics physics;
	public Body pin;
	Joint joint;

	public Pin(Physics physics, Body body, Vector2 offset) {
		this.physics = physics;
		BodyDef def = new BodyDef();
		def.type = BodyType.StaticBody;
		def.position.set(body.getPosition().x + offset.x, body.getPosition().y + offset.y);
		pin = physics.item.manager.world.bodyWorld.createBody(def);
		// The weld is anchored at the pin's own position.
		joint = physics.createExternalJoint(pin, body, "weld", pin.getPosition());
	}

	public void delete() {
		// Destroying the static body also destroys the weld.
		physics.item.manager.world.bodyWorld.destroyBody(pin);
	}

}
