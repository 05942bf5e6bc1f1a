/*
 * Turns an item's main physics body into a simple wing. On each update it derives an angle of
 * attack from the body's heading and its velocity, then pushes the body with a lift force inside
 * the stall range or a drag force outside it. The constructor reads layout values from the item's
 * custom parameters and adds an Area slider whose listener writes into the area field used by the
 * lift formula. It also welds two small helper bodies to the item, whose positions mark where lift
 * and drag are applied. Rendering draws the item's texture region centred on the rotated texture
 * offset, and most other item hooks are left empty.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Wing extends ItemSuper {
	/**
	 * Kept as text and parsed as an int on every render call, so a value that is not an integer
	 * makes Integer.parseInt throw.
	 */
	String render_layer = "normal";
	/**
	 * Offset from the main body to the texture centre in the body's unrotated frame, already
	 * multiplied by the item's scale factor.
	 */
	Vector2 texture_offset = new Vector2(0, 0);
	Vector2 dir = new Vector2(0, 0);
	boolean on = false;
	/**
	 * Lift gain per unit of speed; it starts at the scale factor and is then set by the Area
	 * slider within 0.5 to 10.
	 */
	float area = 1;
	float draft = 0;
	/**
	 * Holds the last force built by update, replaced on each call.
	 */
	Vector2 force = new Vector2(0,0);
	Item item;
	/**
	 * Helper bodies welded to the item: lift is applied at center's position and drag at drag's
	 * position.
	 */
	Body center;
	Body drag;

	public Wing(CustomClass c) {
		
		//Get item
		item = c.item;
		
		//Read custom variables
		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		// Scaling here means render can use the offset as is, e.g. x 2 at scale 1.5 becomes 3.
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		
		//Set up settings
		area = 1 * item.scaleFactor;
		// The listener copies each new slider value into area before handing the change to the
		// base listener, so the next update uses it.
		CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
			public void adjust(String n, float v) {
				area = v;
				super.adjust(n, v);
			}
		};
		ItemSettingOption slider = new ItemSettingOption(item, "slider", "Area", "Wing Area", area, .5f, 10f, listener);
		slider.setValue(area);
		item.poke();
		item.settings.options.add(slider);
		
		//Set up physics
		Vector2 cP = new Vector2(0, -1.4f*item.scaleFactor);
		// The defaults put the lift point 1.4 units below the item origin and the drag point 1.75
		// units further back, both times the scale factor; force_offset and drag_offset replace
		// them when present.
		Vector2 dP = new Vector2(-1.75f*item.scaleFactor, -1.4f*item.scaleFactor);
		if (item.customParams.get("force_offset") != null) cP = new Vector2(item.customParams.get("force_offset").getFloat("x")*item.scaleFactor, item.customParams.get("force_offset").getFloat("y")*item.scaleFactor);
		if (item.customParams.get("drag_offset") != null) dP = new Vector2(item.customParams.get("drag_offset").getFloat("x")*item.scaleFactor, item.customParams.get("drag_offset").getFloat("y")*item.scaleFactor);
		center = item.physics.createCircle(cP, .1f, false, true, .00001f);
		item.physics.bodies.add(center);
		// Welding at the body's own position keeps each helper fixed relative to the item, so its
		// position follows the item's rotation.
		item.physics.createInternalJoint(center, "weld", center.getPosition());
		drag = item.physics.createCircle(dP, .1f, false, true, .00001f);
		item.physics.bodies.add(drag);
		item.physics.createInternalJoint(drag, "weld", drag.getPosition());
	}

	@Override
	public void action() {
		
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
	public void touchDown(final Vector2 current, int pointer, int button) {

	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {

	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {

	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody,
			float impulseMagnitude) {
		return false;
	}

	@Override
	public boolean checkCollide(Item a, Body ourBody, Body theirBody, int counter) {
		return false;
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
	public void keepAlive() {
	}

	@Override
	public void letSleep() {
		
	}

	@Override
	public void update() {
		// Forces are applied only while the first body's angular velocity is below 5, compared as
		// a signed value, so any negative spin passes.
		if (item.physics.bodies.get(0).getAngularVelocity() < 5) {
			float bodyAngle = item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle());	
			Vector2 velocity = item.physics.bodies.get(0).getLinearVelocity();
			float velocity_angle = velocity.angle();
			float attack = bodyAngle - velocity_angle;
			while (attack < -180) attack = attack + 360;
			while (attack > 180) attack = attack - 360;
			Vector2 v =  item.physics.bodies.get(0).getLinearVelocity();
			float VA = v.angle();
			// Vector2.angle gives 0 to 360; shifting VA down by 360 when the difference leaves
			// ±180 keeps the angle small, e.g. body 10 and velocity 350 give 10 minus -10, so 20.
			if (bodyAngle-VA > 180 || bodyAngle-VA < -180) VA = VA - 360;
			float aoa = bodyAngle-VA;
			// A fixed 3.2 degree bias is added and the result is wrapped into [-180, 180), so the
			// example above becomes 23.2.
			aoa = aoa + 3.2f;
			while (aoa >= 180) aoa = aoa - 360;
			while (aoa < -180) aoa = aoa + 360;
			//Below the stall angle the wing gives lift, beyond it only drag
			if (aoa < 35 && aoa > -35) {
				float speed = velocity.len();
				float lift = 0;
				// Both branches reduce to area*speed - mass*|aoa|/45, e.g. area 1, speed 10, mass
				// 9 and aoa 15 give 10 - 3 = 7. At aoa exactly 0 the else branch divides by zero,
				// the divisor becomes negative infinity and the subtracted term is zero, leaving
				// area*speed.
				if (aoa > 0) 
					lift = 1*area*speed - item.physics.mass/(45f/aoa)/1;
			    else 
					lift = 1*area*speed - item.physics.mass/(-45f/aoa)/1;
				force = new Vector2(0, lift);
				// bodyAngle - aoa equals the velocity angle minus 3.2 degrees, so the lift vector
				// is turned roughly perpendicular to the direction of travel.
				force.rotate(bodyAngle - aoa);
				boolean useTint = item.settings.useTint;
				// Non-positive lift is not applied, e.g. speed 2, mass 9 and aoa 30 give 2 - 6 =
				// -4 and no force.
				if (lift > 0) 
					item.physics.bodies.get(0).applyForce(force, center.getPosition(), true);
			} else {
				if (on) on = false;
				// Outside ±35 degrees the wing only opposes motion with a tenth of the velocity,
				// e.g. velocity (20, -5) yields force (-2, 0.5).
				force = new Vector2(velocity.x*-.1f, velocity.y*-.1f);
				item.physics.bodies.get(0).applyForce(force, drag.getPosition(), true);
			}
		}
	}

	@Override
	public void beginContact(Item i, Contact c) {
		
	}

	@Override
	public void endContact(Item i, Contact c) {
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		if (renderLayer == Integer.parseInt(render_layer)) {
			batch.enableBlending();
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// The offset is turned by the body angle so the texture stays attached at the same
			// point as the body rotates.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			// If the item's atlas lacks the region, the same region name is looked up in the
			// construction atlas.
			if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			// The region is drawn with origin 0,0, so rotation turns it about its lower-left
			// corner; subtracting the rotated half size puts the region's centre at pos.
			Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2f, region.getRegionHeight()*item.t_scale/2f);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			// processSprite is called on the batch right before the draw, and joints are drawn
			// after the texture.
			item.processSprite(batch);
			batch.draw(region, pos.x-off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.renderJoints(batch);
		}
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float impulse) {
	
	}

	@Override
	public Person GetPerson() {
		return null;
	}

	@Override
	public Chair GetChair() {
		return null;
	}

	@Override
	public void aiIntent(int direct_intent) {
	
	}

	@Override
	public void setId(int oldId, int newId) {
	
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {

	}

	@Override
	public void burn(float incomingHeat) {

	}

	@Override
	public void scaleItem(float scaleSave) {
	
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {

	}

	@Override
	public void positionsRestored() {
	
	}

}
