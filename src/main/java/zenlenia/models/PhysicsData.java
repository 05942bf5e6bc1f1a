package zenlenia.models;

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
		// While paused, the existing snapshot is saved as it is. Otherwise it is first refreshed
		// from the live bodies.
		if(physics.item.manager.world.pause){
			inertia = physics.inertia;
		}else{
			physics.inertia.update(physics);
			inertia = physics.inertia;
		}
	}

}
