/*
 * Keeps one BodyData per body of a Physics, paired by list index, and can write the saved
 * velocities or transforms back onto those bodies. update keeps the snapshot aligned with the live
 * body list.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.Array;

import mideren.managers.Physics;

public class InertiaData {

	public Array<BodyData> bodies = new Array<BodyData>();

	public InertiaData(Physics physics) {
		for (int b = 0; b < physics.bodies.size; b++) {
			bodies.add(new BodyData(physics.bodies.get(b)));
		}
	}

	public void enforceInertia(Physics physics) {
		// The loop runs over the snapshot's size, so physics.bodies must hold at least that many
		// bodies.
		for (int b = 0; b < bodies.size; b++) {
			physics.bodies.get(b).setLinearVelocity(bodies.get(b).velocity);
			physics.bodies.get(b).setAngularVelocity(bodies.get(b).angle_speed);
		}
	}

	public void enforcePosition(Physics physics) {
		for (int b = 0; b < bodies.size; b++) {
			physics.bodies.get(b).setTransform(bodies.get(b).position, bodies.get(b).angle);
		}
	}

	public void update(Physics physics) {
		// A changed body count would break the pairing by index, so the whole list is rebuilt;
		// otherwise each entry is refreshed in place.
		if (physics.bodies.size != bodies.size) {
			bodies.clear();
			for (int b = 0; b < physics.bodies.size; b++) {
				bodies.add(new BodyData(physics.bodies.get(b)));
			}
		} else {
			for (int b = 0; b < bodies.size; b++) {
				bodies.get(b).update(physics.bodies.get(b));

			}
		}
	}

}
