/*
 * Models a spring made of the item's first body and a second top body, joined by a prismatic joint
 * so they can only slide along one axis within limits. The constructor derives the slide length
 * from body_offset, loads the top body at that offset, creates the joint and adds a Tension slider
 * that writes into tension. While the world is not paused, each update applies forces to both
 * bodies using manager.getForceVector, with the argument order swapped for each body. Rendering
 * places the texture midway between the bodies and stretches it by their current distance.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.utils.Array;

import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;

public class Spring extends ItemSuper {

	public Spring(CustomClass customClass, float angle){
		
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		Vector2 off = new Vector2(0,-0.25f);
		// body_offset is optional; if reading it throws, the default (0, -0.25) is kept.
		try{
			off = new Vector2(item.customParams.get("body_offset").getFloat("x"), item.customParams.get("body_offset").getFloat("y"));
		}catch(Exception e){}
		
		
		// Only the y part is scaled, because only y feeds max and the joint axis.
		off.y *= item.scaleFactor;
		
		

		texture_offset.x  *= item.scaleFactor;
		texture_offset.y  *= item.scaleFactor;
		
		// Field initializers run before the constructor body, so this overrides max's 0.25f; with
		// the default offset and scaleFactor 1, max becomes 0.25.
		max = off.y * -1;
		// The rotation comes after max is taken, so max stays the unrotated length.
		off.rotate(item.manager.radiansToDegrees(angle));
		
		topBody = item.physics.loadPolygonBodies(item.fileName, off, item.manager.world.render.getAspect(), false, angle).get(0);
		item.physics.bodies.add(topBody);
		item.physics.independent_bodies.add(topBody);
		
		createJoint(angle);
		
		// Each slider change stores the new tension and pokes the item before the base listener
		// handles it.
		CustomChangeListener listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value){
				Spring.this.tension = value;
				Spring.this.item.poke();				
				super.adjust(name, value);
			}
		};
		
		
		// Slider range is 10 to 90, starting at the tension field's 50.
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "Tension", "Spring Tension", tension, 10, 90, listener);
		
		slider.setValue(tension);
		item.settings.options.add(slider);
		
	}
	
	Item item;

	String render_layer="1";
	Vector2 texture_offset = new Vector2(0,0);
	Vector2 center;
	
	Joint joint;
	
	boolean spring = true;
	float dist = 1;
	float yscale = 1;
	float max = 0.25f;
	float min = 0.01f;
	/**
	 * Passed to getForceVector together with tension.
	 */
	float MAX = 50;
	float tension = 50;
	
	public Body topBody;


	private void createJoint(float angle) {
		// Create a Prismatic joint to limit the movement between the two bodies to a straight line
		PrismaticJointDef jointDef = new PrismaticJointDef();
		jointDef.bodyA = item.physics.bodies.get(0);
		jointDef.bodyB = topBody;
		// libGDX PrismaticJointDef.initialize normalizes the axis, so only its direction, the
		// item's local y turned by angle, matters here.
		Vector2 axis = new Vector2(0,max);
		axis.rotate(item.manager.radiansToDegrees(angle) );
		jointDef.initialize(item.physics.bodies.get(0), topBody, item.physics.bodies.get(0).getPosition(), axis );
		jointDef.collideConnected = false;
		jointDef.enableLimit = true;
		// Keeps the slide between 0.01 and max - 0.01; for example, with max 0.25 the range is
		// 0.01 to 0.24.
		jointDef.upperTranslation = max - 0.01f;
		jointDef.lowerTranslation = 0.01f;

		joint = item.manager.world.bodyWorld.createJoint(jointDef);
	}

	@Override
	public void action() {
		
	}

	@Override
	public void update() {
		// No spring forces are applied while the world is paused.
		if( !item.manager.world.pause){
			applySpring();
		}
	}
	
	private void applySpring(){
		
		if(spring == true){
		
			Vector2 distance = item.physics.bodies.get(0).getPosition().sub(topBody.getPosition());
			float ax = distance.x;
			float ay = distance.y;
			float length  = (float)Math.sqrt( ax*ax + ay*ay );
			// For example, a length of 0.21 with min 0.01 and max 0.25 gives dist 0.2 and yscale
			// 0.2 / 0.25 + 0.25 = 1.05.
			length -= min;
			dist = length;
			yscale = length / max + max; 
			
			// Each force acts at its body's centre, and the false argument tells Box2D not to wake
			// a sleeping body.
			Vector2 F = item.manager.getForceVector(topBody, item.physics.bodies.get(0), tension, MAX);
			topBody.applyForce(F, topBody.getPosition(), false);
			
			Vector2 F2 = item.manager.getForceVector(item.physics.bodies.get(0), topBody, tension, MAX);
			item.physics.bodies.get(0).applyForce(F2, item.physics.bodies.get(0).getPosition(), false);
			
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void unpause() {
		
	}

	@Override
	public void moveable() {
		
	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody) {
		boolean t = false;
		
		// Contact between either spring body and any body belonging to an item in the physics
		// joint list is suppressed.
		if( ourBody.equals(topBody) ){
			Array<Item> list = item.physics.getJointList();
			for(int i = 0; i < list.size; i++){
				if(list.get(i).isPart(theirBody)){
					t=true;
				}
			}
		}
		
		if( ourBody.equals(item.physics.bodies.get(0)) ){
			Array<Item> list = item.physics.getJointList();
			for(int i = 0; i < list.size; i++){
				if(list.get(i).isPart(theirBody)){
					t=true;
				}
			}
		}
		// Stays false for all other bodies and pairs.
		return t;		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void keyDown(int keycode) {
		
	}

	@Override
	public void keyUp(int keycode) {
		
	}

	@Override
	public void render(SpriteBatch batch, int renderLayer) {
		if(renderLayer == Integer.parseInt(render_layer)){
			batch.enableBlending();
			
			float dst = topBody.getPosition().dst(item.physics.bodies.get(0).getPosition());
			// Maps distance to a height factor: with max 0.25, a fully extended 0.24 gives 1.0 and
			// the 0.01 minimum gives about 0.52.
			dst = (dst/(max-0.01f))/2 + .5f;
			float compress = dst;
			
			Vector2 pos = new Vector2(item.position.x, item.position.y);			
			// The texture is centred midway between the two bodies.
			pos = topBody.getPosition().lerp(item.physics.bodies.get(0).getPosition(), 0.5f);
			
			// Calculate texture offset based on angle
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			item.processSprite(batch);
			
				// Half the compressed height is used so the (0, 0)-origin draw stays centred as
				// the spring squashes.
				Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale /2, region.getRegionHeight() * item.t_scale/2 * compress);
				off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				batch.draw(
						region,
						pos.x - off.x,
						pos.y - off.y,
						0, 0,
						region.getRegionWidth(), //size
						region.getRegionHeight() * compress, //size
						item.t_scale, item.t_scale, //scale
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())); //rotatation
			
		}
		
	}

	@Override
	public void keepAlive() {
		
	}

	@Override
	public void letSleep() {
		
	}

	@Override
	public void impulse(Body ours, Body theirs, float force) {
	}

}
