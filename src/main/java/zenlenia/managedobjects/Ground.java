/*
 * Creates the single static floor body at construction: a box 1000 m wide (HALF_WIDTH 500 on each
 * side) and DEPTH 2 m thick, with its shape freed once the fixture exists.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import mideren.GameWorld;

/**
 * The floor: one static body whose top surface is the line y = 0 (Box2D metres). Its fixtures take
 * the world's friction and restitution, and setWorldSettings changes them later.
 */
public class Ground{
	public static final float HALF_WIDTH = 500f;
	public static final float DEPTH = 2f;

	public Body groundBody;
	public boolean isLiquid = false;
	GameWorld world;

	public Ground(GameWorld world){
		this.world = world;

		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		// The body centre sits at -DEPTH/2 = -1, and the box half-height is 1, so the box spans y
		// -2 to 0.
		def.position.set(0, -DEPTH/2f);
		groundBody = world.bodyWorld.createBody(def);

		PolygonShape shape = new PolygonShape();
		// A zero offset and zero angle keep the box centred on the body.
		shape.setAsBox(HALF_WIDTH, DEPTH/2f, new Vector2(0, 0), 0);
		FixtureDef fix = new FixtureDef();
		fix.shape = shape;
		fix.friction = world.world_friction;
		fix.restitution = world.world_restitution;
		groundBody.createFixture(fix);
		// Box2D copies the shape into the fixture, so the native shape can be freed here.
		shape.dispose();
	}

	public Body getGroundBody(){
		return groundBody;
	}
}
