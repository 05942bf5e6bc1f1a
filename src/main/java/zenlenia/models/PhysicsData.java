package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import mideren.managers.Physics;

/**
 * Saves the material values and the inertia snapshot.
 */
public class PhysicsData {

	public Array<BodyData> bodies = new Array<BodyData>();
	float density;
	float restitution;
	float durability;
	float flex;
	public InertiaData inertia;

	public PhysicsData(Physics physics) {
		this.density = physics.density;
		this.restitution = physics.restitution;
		this.durability = physics.durability;
		this.flex = physics.flex;
		// While paused, the snapshot keeps the velocities of the pause but takes the bodies'
		// places now (an item may have been dragged or turned). Otherwise it is first refreshed
		// from the live bodies.
		if(physics.item.manager.world.pause){
			for(int b = 0; b < physics.inertia.bodies.size && b < physics.bodies.size; b++){
				physics.inertia.bodies.get(b).position = new Vector2(physics.bodies.get(b).getPosition());
				physics.inertia.bodies.get(b).angle = physics.bodies.get(b).getAngle();
			}
			inertia = physics.inertia;
		}else{
			physics.inertia.update(physics);
			inertia = physics.inertia;
		}
	}

}
