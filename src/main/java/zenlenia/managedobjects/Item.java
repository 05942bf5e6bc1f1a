/*
 * Represents one placed object in the world: it holds the Physics bodies, an ItemSetting, an
 * ItemControl and a behaviour object (brain) taken from CustomClass, and passes most calls on to
 * them. The constructor converts the given coordinates into world space and copies customParams.
 * It then builds physics before settings, loads the brain and applies any stored tint. Each update
 * runs the brain and then copies the physics position; after kill, update lowers alpha until it
 * reaches zero, and dispose then removes the item from its manager. Screw and wheel joint markers
 * are kept as unrotated offsets and redrawn using the first body's current angle.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import zenlenia.managers.ItemManager;
import zenlenia.managers.ItemSuper;
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;
import zenlenia.signals.TorqueOutput;
import mideren.managers.ItemSetting;
import mideren.managers.Physics;
import mideren.options.ItemControl;

public class Item{
	
	public ItemSuper brain;

	public ItemManager manager;
	
	public ItemControl control;

	public float scaleFactor = 1f;

	public Vector2 position = new Vector2(0, 0);

	public float alpha = 1f;
	
	/**
	 * Raised by burn only while below 10; processSprite caps its visible effect at 0.9.
	 */
	public float heat = 0;

	public boolean circle = false;

	boolean alive = true; // once false, the item fades out and is disposed

	public boolean active = true;

	/** Above 0 once fire has reached it; construction items then draw their burnt overlay. */
	public float burnt = 0;

	/**
	 * Multiplies flamePower when burnt builds up, so at 1 burnt grows by exactly the flame power.
	 */
	public float burnability = 1f;

	public boolean submerged = false;

	public boolean press = false;

	public Color tint = new Color(1, 1, 1, 1);
	
	/** Screw joint positions, relative to the item and unrotated. */
	Array<Vector2> nails = new Array<Vector2>();
	
	/**
	 * Wheel joint positions, stored the same way as nails.
	 */
	Array<Vector2> wheels = new Array<Vector2>();
	
	public float sound_min_impulse = 0;
	public float sound_max_impulse = 1;
	
	public int id = 0; //Assigned in order of creation
	
	public Array<SignalInput> signal_inputs = new Array<SignalInput>();
	
	public Array<SignalOutput> signal_outputs = new Array<SignalOutput>();
	
	public Array<SignalAnalog2x> analog_inputs = new Array<SignalAnalog2x>();
	
	public Array<TorqueOutput> torque_outputs = new Array<TorqueOutput>();
	
	public boolean playable = false;
	
	public String sku;

	public String sound;

	public String region;

	public String atlas;

	public String fileName;

	public String name;

	public float scale;

	public float t_scale;

	public Physics physics;

	public ItemSetting settings;

	public String material;

	public JsonValue customParams;

	public String customClass;

	
	public Item(ItemManager manager, String sku, String fileName, String name, String atlas, String region, String customClass, 
				float x, float y, Vector2 aspect, float scale, float t_scale, float scaleFactor,
				float density, float restitution, float durability, float flex, 
				boolean fixed, boolean circle, boolean flipX, boolean flipY,
				float rotation,
				String material, String sound, float sound_min, float sound_max, JsonValue customParams) {
		this.manager = manager;
		
		this.sku = sku;
		
		control = new ItemControl(this);  
		
		this.sound = sound;
		
		this.sound_min_impulse = sound_min;
		this.sound_max_impulse = sound_max;
		
		// Taken from the manager's current item count, so with 4 items already listed this one
		// gets 5.
		this.id = manager.items.size + 1;
		
		this.position.x = x;
		// The incoming y counts from the top of the render height, so it is flipped first; with
		// height 600, y 100 becomes 500.
		this.position.y = manager.world.render.height - y;
		// The true flag picks the direction used for new items; restoreBodyPosition passes false
		// for saved positions.
		this.position = manager.world.translate(position, aspect, true);

		this.region = region;
		this.atlas = atlas;
		this.fileName = fileName;
		this.name = name;

		// The given scale is stored at a quarter, so 2 becomes 0.5.
		this.scale = 0.25f * scale;
		this.t_scale = t_scale;

		this.scaleFactor = scaleFactor;

		this.circle = circle;
		
		// A copy, so that changes to one item's params reach neither the catalogue entry nor
		// another item. A "polygons" entry makes Physics build the bodies from it.
		this.customParams = new JsonReader().parse(customParams.toJson(OutputType.json));
		
		// Built after the copy above, so Physics reads this item's own params rather than the
		// caller's.
		this.physics = new Physics(this, density, restitution, durability, flex, circle, fileName, aspect, rotation);

		settings = new ItemSetting(this);

		this.material = material;

		this.customClass = customClass;
		
		//CUSTOM CLASS LOADED HERE

		brain = new CustomClass(this, customClass).brain;
		
		// Must run after settings is created, because setTint calls setToggle, which walks
		// settings.options.
		if(this.customParams.get("tint") != null){
			JsonValue t = this.customParams.get("tint");
			setTint(new Color(t.getFloat("r"), t.getFloat("g"), t.getFloat("b"), 1f));
		}
		
		physics.setDamp(manager.world.resistance);
	}

	

	/**
	 * The brain runs before position is refreshed, so during brain.update position still holds the
	 * previous frame's value.
	 */
	public void update() {
		brain.update();
		
		position = physics.getPosition();

		if (!alive) {
			// Each update removes 0.05 alpha, so from alpha 1 about 20 updates pass before dispose
			// runs.
			if (alpha > 0) {
				alpha -= 0.05f;
			}
			else {
				dispose();
			}
		}
	}

	public Body touchFuzzy(Vector2 low, Vector2 high, int pointer, int button) {
		int res = 10;
		// Vector2.lerp moves high itself to the midpoint, so center and high are the same object
		// and the caller's high is left there. The grid below doubles the distance from low to
		// that midpoint; with low.y 0 and high.y 4, rows fall at 0, 0.4, … 3.6.
		Vector2 center = high.lerp(low, 0.5f);
		// The brain is told of the touch at the centre whether or not a body is hit.
		brain.touchDown(center, pointer, button);
		Body clickBody = null;
		
		Body b = physics.checkClick(center, pointer);
		if(b != null){
			clickBody = b;
		}
		else{
			for(int v = 0; v < res; v++){
				float difV = (high.y - low.y) * 2;
				float vertical = low.y + (difV/res)*v;
				
				for(int h = 0; h < res; h++){
					float difH = (high.x - low.x) * 2;
					float horizontal = low.x + (difH/res)*h;
					Body bf = physics.checkClick(new Vector2(horizontal, vertical), pointer);
					// Keeps the first hit in row-then-column order; later points are still checked
					// but their hits are ignored.
					if(bf != null && clickBody == null){
						clickBody = bf;
					}
				}
			}
		}
		
		if(clickBody != null){
			// Records this item as the one held by this pointer, so pointer must index into
			// touchItems.
			manager.world.input.touchItems[pointer] = this;
		}
		
		return clickBody;
	}
	
	public Body touchPoint(Vector2 location, int pointer, int button) {
		Body clickBody = physics.checkClick(location, pointer);
		if(clickBody != null){
			manager.world.input.touchItems[pointer] = this;
		}
		
		return clickBody;
	}

	public Body touchUp(Vector2 current, int pointer, int button) {
		brain.touchUp(current, pointer, button);
		return null;
	}
	
	/**
	 * Both arguments go unused; clicking only makes this the control item and shows its controls.
	 */
	public void click(Body clickBody, Vector2 current) {
		manager.world.setControlItem(this);
		control.show();
	}
	
	public void processSprite(SpriteBatch batch){
		float r = 1f; float g = 1f; float b = 1f;
		if(settings.useTint){
			r = tint.r; g = tint.g; b = tint.b;
		}
		// The selected item is drawn 0.2 darker in each channel, so white becomes 0.8 grey.
		if(manager.world.controlItem != null){ if(manager.world.controlItem.equals(this)){
			r -= 0.2; g -= 0.2; b -= 0.2;
		}}
		
		// Metal reddens with heat by losing heat/10 of green and blue, capped at 0.9: heat 5
		// removes 0.5 and heat 12 removes 0.9. The material must not be null.
		if(material.equals("Metal")){
			float R = heat/10;
			if(R > 0.9f){ R = 0.9f; }
			g = g - R;
			b = b - R;
		}
		
		// The fade in update can step past zero, so alpha is clamped before use.
		if(alpha < 0){ alpha = 0f; }
		
		// Only sets the batch colour; the caller draws the sprite with it.
		batch.setColor(r, g, b, alpha);
	}
	
	public boolean isPart(Body body){
		return physics.contains(body);
	}
	
	/**
	 * Does nothing while the world is paused. Heat is added only while under 10, so one call can
	 * overshoot: heat 9 with power 3 ends at 12. Burnt has no cap here.
	 */
	public void burn(float flamePower){
		if(!manager.world.pause){
			if(heat < 10){
				heat += flamePower;
			}
			burnt += flamePower * burnability;
			brain.burn(flamePower);
		}
	}

	/**
	 * The brain draws first, so the control overlay appears on top.
	 */
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		brain.render(batch, lines, renderLayer);
		if(control.show){
			control.render(batch);
		}
	}
	
	public void renderJoints(SpriteBatch batch){
		for(int n = 0; n < nails.size; n++){
			Vector2 p = new Vector2(nails.get(n).x, nails.get(n).y);
			p.x = p.x - 0.1f;
			p.y = p.y - 0.1f; ///Size of Symbol is 0.2f (items are metres across), so correct position.
			// Offsets are rotated by the first body's angle in degrees and then moved to that
			// body's position; the draw origin is 0,0, so the symbol turns about its shifted
			// corner.
			p.rotate(manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
			p.x = p.x + physics.bodies.get(0).getPosition().x;
			p.y = p.y + physics.bodies.get(0).getPosition().y;
			
			batch.draw(manager.world.mideren.assets.images.getRegion("buttons", "screw"), 
					p.x, p.y, 0, 0, 
					0.2f, 0.2f, 1f, 1f, manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
		}
		
		for(int n = 0; n < wheels.size; n++){
			Vector2 p = new Vector2(wheels.get(n).x, wheels.get(n).y);
			p.x = p.x - 0.1f;
			p.y = p.y - 0.1f; ///Size of Symbol is 0.2f (items are metres across), so correct position.
			p.rotate(manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
			// Wheel markers are placed from the position field, which update copies from physics,
			// instead of from the body position.
			p.x = p.x + position.x;
			p.y = p.y + position.y;
			
			batch.draw(manager.world.mideren.assets.images.getRegion("buttons", "wheelJoint"), 
					p.x, p.y, 0, 0, 
					0.2f, 0.2f, 1f, 1f, manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
		}
	}
	
	
	public void pause(){
		physics.pause();
		
		brain.pause();
	}
	
	public void unpause(){
		physics.unpause();
		
		brain.unpause();
	}
	
	/**
	 * f becomes the alpha that the fade starts from. Tracking, tools, signals and controller
	 * layout drop this item before alive is cleared and the bodies are killed; dispose then
	 * follows from update once the fade ends.
	 */
	public void kill(float f){
		if(manager.world.render.track != null){ if(manager.world.render.track.equals(this)){
			manager.world.render.trackItem(this, false);
		}}
		
		alpha = f;
		
		manager.world.toolManager.removeItem(this);
		
		manager.world.signals.removeItem(this);
		
		manager.world.controller.layout.removeInputs(signal_inputs);
		manager.world.controller.layout.removeAnalogInputs(analog_inputs);
		manager.world.controller.layout.removeOutputs(signal_outputs);
		
		alive = false;
		physics.kill();
	}

	/**
	 * Brain, then physics, are disposed before the manager drops the item.
	 */
	public void dispose() {
		brain.dispose();
				
		physics.dispose();
		
		manager.remove(this);
	}
	
	public void poke() {
		physics.poke();
	}
	
	/**
	 * Sets the fix value on this item's physics.
	 */
	public void setFix(boolean value) {
		physics.setFix(value);
	}
	
	public void duplicate() {
		manager.duplicate(this);
	}
	
	public void duplicateAll() {
		manager.duplicateAll(this);
	}

	/**
	 * Copies each input's on or off state by index, so copyItem needs at least as many
	 * signal_inputs as this item.
	 */
	public void inheritSettings(Item copyItem) {
		settings.inherit(copyItem.settings);
		for(int s = 0; s < signal_inputs.size; s++){
			if(copyItem.signal_inputs.get(s).on){
				signal_inputs.get(s).turnOn();
			}
			else{
				signal_inputs.get(s).turnOff();
			}
		}
	}



	/**
	 * Stores the point relative to position with the body rotation undone, so renderJoints can
	 * reapply the current angle. With position (1,1), angle 90° and point (1,2), the offset (0,1)
	 * becomes (1,0). Types other than screw and wheel are ignored.
	 */
	public void addJoint(Vector2 point, String type) {
		Vector2 newP = new Vector2(point.x, point.y);
		newP = newP.sub(position);
		newP.rotate(-manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
		if(type.equals("screw")){ 
			nails.add(newP);
		}
		if(type.equals("wheel")){ 
			wheels.add(newP);
		}
	}

	/**
	 * Any one check is enough to suppress. There is no early return, so every brain hook still
	 * runs for the contact.
	 */
	public boolean checkSuppressCollide(Item theirItem, Body ours, Body theirs, Contact contact){
		boolean suppress = false;
		// Internal suppression, on in either world or item settings, drops contacts with any body
		// of an item in this item's joint family.
		if(manager.world.settings.suppressInternal || settings.suppressInternal){
			Array<Item> list = physics.getFamilyJointList();
			for(int i = 0; i < list.size; i++){
				if(list.get(i).isPart(theirs)){
					suppress = true;
				}
			}
		}
		if(physics.suppressCollide(ours, theirs)){ suppress = true; }
		// Relative speed is passed as the distance between the two linear velocities.
		if(brain.suppressCollide(ours, theirs, ours.getLinearVelocity().dst(theirs.getLinearVelocity()))){ suppress = true; }
		// Items (a claw) may take another item they touch; such a contact is suppressed.
		if(theirItem != null && brain.checkCollide(theirItem, ours, theirs, 0)){ suppress = true; }
		return suppress;
	}
	
	public boolean checkConnected() {
		return physics.checkConnected();
	}

	/**
	 * A body's saved velocity and angle_speed are applied only if all three values read and
	 * physics holds the same body count. A missing velocity object makes get return null and the
	 * read throws, which leaves that body's inertia entry as it was. enforceInertia runs in every
	 * case.
	 */
	public void restoreBodyInertia(JsonValue data) {
		for(int b = 0; b < data.get("bodies").size; b++){
			Vector2 vel = new Vector2(0, 0);
			boolean r = true;
			try{ vel.x = (data.get("bodies").get(b).get("velocity").getFloat("x", 0)); }
			catch(Exception e){ r = false; }
			
			try{ vel.y = (data.get("bodies").get(b).get("velocity").getFloat("y", 0)); }
			catch(Exception e){ r = false; }
			
			float angle_speed = 0;
			try{ angle_speed = (data.get("bodies").get(b).getFloat("angle_speed")); }
			catch(Exception e){ r = false; }
			
			if(physics.inertia.bodies.size == data.get("bodies").size && r){
				physics.inertia.bodies.get(b).velocity = vel;
				physics.inertia.bodies.get(b).angle_speed = angle_speed;
			}
		}
		
		physics.inertia.enforceInertia(physics);
	}



	public void restoreBodyPosition(JsonValue data, Vector2 aspect) {

		// The inertia record is refreshed from physics before any saved entry overwrites it.
		physics.inertia.update(physics);
		
		for(int b = 0; b < data.get("bodies").size; b++){
			boolean r = true;
			Vector2 pos = new Vector2(0, 0);
			try{ pos.x = (data.get("bodies").get(b).get("position").getFloat("x", 0)); }
			catch(Exception e){ r = false; }
			
			try{ pos.y = (data.get("bodies").get(b).get("position").getFloat("y", 0)); }
			catch(Exception e){ r = false; }
			
			if(r){
				pos = manager.world.translate(pos, aspect, false);
				
				float angle = 0;
				// A missing angle leaves 0.
				try{ angle = (data.get("bodies").get(b).getFloat("angle")); }
				catch(Exception e){ }
				
				if(physics.inertia.bodies.size == data.get("bodies").size){
					physics.inertia.bodies.get(b).position = pos;
					physics.inertia.bodies.get(b).angle = angle;
				}
			}
		}
		
		// Positions are enforced before inertia, in that order.
		physics.inertia.enforcePosition(physics);
		physics.inertia.enforceInertia(physics);
	}



	public void setVelocityData(JsonValue velocities, JsonValue angles) {
		Array<Vector2> vel = new Array<Vector2>();
		for(int v = 0; v < velocities.size; v++){
			Vector2 vel1 = new Vector2(0, 0);
			// A missing x or y leaves that component at 0.
			try{ vel1.x = (velocities.get(v).getFloat("x")); }
			catch(Exception e){ }
			
			try{ vel1.y = (velocities.get(v).getFloat("y")); }
			catch(Exception e){  }
			
			vel.add(vel1);
		}
		
		Array<Float> ang = new Array<Float>();
		for(int a = 0; a < angles.size; a++){
			// angles is read as a flat array of floats, unlike velocities, whose entries are
			// objects with x and y.
			ang.add(angles.getFloat(a));
		}
		
		physics.useInertia(physics.inertia);
	}

	public void letGo() {
		physics.letGo();	
	}

	public void grab() {
		physics.grab();
		
	}

	public Body getBody(Vector2 point) {
		// Uses pointer 0 for a plain lookup.
		return physics.checkClick(point, 0);
	}

	public boolean contains(Body bodyA) {
		return physics.contains(bodyA);
	}

	/**
	 * Ids start at 0; an id at or past the size is ignored, so with 3 inputs id 3 does nothing.
	 */
	public void setInput(boolean set, int id) {
		if(signal_inputs.size >= id + 1){
			if(set){
				signal_inputs.get(id).turnOn();
			}
			else{
				signal_inputs.get(id).turnOff();
			}
		}
	}

	public void setOutput(boolean set, int output_id) {
		if(signal_outputs.size >= output_id + 1){
			if(set){
				signal_outputs.get(output_id).turnOn();
			}
			else{
				signal_outputs.get(output_id).turnOff();
			}
		}
	}

	public void moveForward() {
		manager.moveForward(this);
	}

	public void moveBack() {
		manager.moveBack(this);
	}

	public void changeLayer() {
	}

	/**
	 * Every option with that name is set, not only the first.
	 */
	public void setToggle(String toggle_name, boolean b) {
		for(int o = 0; o < settings.options.size; o++){
			if(settings.options.get(o).name.equals(toggle_name)){
				settings.options.get(o).setToggle(b);
			}
		}
	}

	public void impulse(Body ours, Body theirs, Item theirItem, float force){
		brain.impulse(ours, theirs, theirItem, force);
	}

	/**
	 * Stores the colour with alpha 1 and rewrites the tint entry so it stays in customParams. It
	 * then turns on the option named Use Tint.
	 */
	public void setTint(Color color){
		tint.set(color.r, color.g, color.b, 1f);
		JsonValue t = new JsonReader().parse("{\"r\":" + tint.r + ",\"g\":" + tint.g + ",\"b\":" + tint.b + "}");
		customParams.remove("tint");
		customParams.addChild("tint", t);
		setToggle("Use Tint", true);
	}

	public void setCustomParam(String name, float value){
		// Removing first keeps a single entry under each name.
		customParams.remove(name);
		customParams.addChild(name, new JsonValue(value));
	}

	public void setCustomParam(String name, int value){
		customParams.remove(name);
		customParams.addChild(name, new JsonValue(value));
	}

	public void setCustomParam(String name, boolean value){
		customParams.remove(name);
		customParams.addChild(name, new JsonValue(value));
	}

	/** Draws the burnt overlay over the sprite drawn at bottomLeft, darker as burnt grows. */
	public void processMaterialChange(SpriteBatch batch, Vector2 bottomLeft){
		TextureRegion burn = manager.world.mideren.assets.images.getRegion("construction", region);
		if(burn == null){
			return;
		}
		// Overlay opacity grows with burnt up to 10, so burnt 4 gives 0.4. It is multiplied by
		// alpha so the overlay fades along with the item.
		float a = burnt / 10f;
		if(a > 1){ a = 1; }
		batch.setColor(0.1f, 0.1f, 0.1f, a * alpha);
		batch.draw(burn, bottomLeft.x, bottomLeft.y, 0f, 0f, burn.getRegionWidth(), burn.getRegionHeight(), t_scale, t_scale, manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
		// Resets the batch colour to white at the item's alpha for later draws.
		batch.setColor(1f, 1f, 1f, alpha);
	}

	/**
	 * Converts the point as addJoint does, but from physics.getPosition. It then removes at most
	 * one nail and one wheel within 0.01 of it.
	 */
	public void removeJoint(Vector2 point){
		Vector2 newP = new Vector2(point.x, point.y);
		newP = newP.sub(physics.getPosition());
		newP.rotate(-manager.radiansToDegrees(physics.bodies.get(0).getAngle()));
		removeNearest(nails, newP);
		removeNearest(wheels, newP);
	}

	/**
	 * Only the first marker within 0.01 is removed; if none is that close, the list is unchanged.
	 */
	private void removeNearest(Array<Vector2> list, Vector2 p){
		for(int n = 0; n < list.size; n++){
			if(list.get(n).dst(p) < 0.01f){
				list.removeIndex(n);
				return;
			}
		}
	}
}
