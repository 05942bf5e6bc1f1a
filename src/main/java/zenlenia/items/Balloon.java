/*
 * Balloon turns an item into a buoyant, tinted balloon. The constructor loads or randomly picks a
 * colour and stores it in the item. It welds tie bodies from the catalog model onto the item and
 * reads the upward force. It also adds a Buoyancy slider whose listener writes back into that
 * force. Each update while the world runs pushes every non-tie body upward, scaled by gravity,
 * resistance and the world tilt. render draws the sprite in the stored colour, and scaleItem
 * multiplies the force and updates the slider.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Balloon extends ItemSuper {

	/**
	 * Tie bodies are welded to the item and listed in its bodies, but update skips them, so only
	 * the balloon part receives lift.
	 */
	Array<Body> tie = new Array<Body>();	
	boolean pause = false;
	/**
	 * The tint channels are each in 0..1 and are applied in render.
	 */
	float r = 0;
	float g = 0;
	float b = 0;
	/**
	 * The upward force per body, already multiplied by scaleFactor. It is also changed by the
	 * slider and by scaleItem.
	 */
	float force = 0;
	float force_min = 0; 
	float force_max = 1;
	Item item;
	ItemSettingOption slider;
	
	public Balloon(CustomClass customClass) {
		
		item = customClass.item;
		ItemList model = item.manager.world.book.getItem(item.name);
		
		// If any colour param is missing, the exception is swallowed and unread channels stay 0,
		// which leads to the random colour below.
		try {
			r = item.customParams.getFloat("r");
			g = item.customParams.getFloat("g");
			b = item.customParams.getFloat("b");
			
		} catch (Exception e){	}
		
		// All three channels at 0 counts as "no colour yet". Math.random lies in [0,1), so each
		// channel is 1 - 0.9*[0,1), which falls in (0.1, 1], keeping the balloon from going
		// near-black. The result is stored as custom params so the same colour is read back next
		// time.
		if (r == 0 && g == 0 && b == 0){
			r = (float) (1f - (Math.random() * 0.9f));
			g = (float) (1f - (Math.random() * 0.9f));
			b = (float) (1f - (Math.random() * 0.9f));
		
			item.setCustomParam("r", r);
			item.setCustomParam("g", g);
			item.setCustomParam("b", b);				
		}

		if (item.customParams.getBoolean("tie_circle")){
			// The circle tie's position and radius come from the catalog model and are scaled by
			// the item's scaleFactor.
			Vector2 tiePos = new Vector2(model.customParams.get("tie_position").getFloat("x"), model.customParams.get("tie_position").getFloat("y"));
			tiePos.x *= item.scaleFactor;
			tiePos.y *= item.scaleFactor;
			Body t = item.physics.createCircle(tiePos, model.customParams.getFloat("tie_size") * item.scaleFactor, false, false, model.customParams.getFloat("tie_density"));
			tie.add(t);
		} else {
			
			// The physics density is swapped to tie_density only while the tie polygons are
			// created, then restored, so later bodies keep the item's own density.
			float d = item.physics.density;
			
			item.physics.density = model.customParams.getFloat("tie_density");
			
			tie = item.physics.loadPolygonBodies(model.customParams.getString("tie_body"), 
				new Vector2(0,0), 
				item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle(), item.scale);
			item.physics.density = d;
		}
		
		// Each tie body is welded at its own position and then added to the item's bodies, so it
		// moves with the balloon.
		for (int t = 0; t < tie.size; t ++){
			item.physics.createInternalJoint(tie.get(t), "weld", tie.get(t).getPosition());
			item.physics.bodies.add(tie.get(t));				
		}
		
		if (item.manager.world.pause) pause = true;
	
		force = item.customParams.getFloat("up_force");
		force *= item.scaleFactor;
		
		// A slider change sets the force directly, pokes the item, and then runs the base
		// listener.
		CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
			@Override
			public void adjust(String name, float value) {
				Balloon.this.force = value;	
				Balloon.this.item.poke();
				super.adjust(name, value);
			}			
		};
		
		// The slider range comes from the model's force_min and force_max, scaled like the force
		// itself.
		float min = model.customParams.getFloat("force_min");
		min *= item.scaleFactor;
		float max = model.customParams.getFloat("force_max");
		max *= item.scaleFactor;
		
		slider = new ItemSettingOption(item, "slider", "Buoyancy", "Balloon Buoyancy", force, min, max, listener);
		slider.setValue(force);
		item.settings.options.add(slider);
		
	}
	
	@Override
	public void init(Item item) {
		this.item = item;
	}

	@Override
	public void action() {
		
	}

	@Override
	public void update() {
		
		// No lift is applied while the world is paused.
		if (!item.manager.world.pause){
			
			// lift scales with gravity relative to earth's and with world resistance
			float F = force;
			// The force is scaled by gravity relative to 9.86, by resistance, and by 4. For
			// example, force 0.5 with gravity.y -9.86 and resistance 1 gives F = 0.5 * 1 * 1 * 4 =
			// 2.
			F *= (-item.manager.world.gravity.y / 9.86);
			F *= item.manager.world.resistance;
			F *= 4f;
			
			for (int b = 0; b < item.physics.bodies.size; b ++){
				// contains with identity comparison (false) matches the exact Body objects stored
				// in tie.
				if (!tie.contains(item.physics.bodies.get(b), false)){
					
					Vector2 f_angle = new Vector2(0, F);
					
					// The upward vector is rotated by the world's tilt setting, so lift follows
					// the tilted "up" direction.
					f_angle = item.manager.world.settings.tiltAngle(f_angle);
					// Force is applied at each body's centre of mass, so it adds no torque. The
					// wake argument is false, so it does not wake a sleeping body.
					item.physics.bodies.get(b).applyForce(f_angle, item.physics.bodies.get(b).getWorldCenter(), false);
				}
			}
		}
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		
		if (renderLayer == 1){
		
		batch.enableBlending();
			
		Vector2 pos = new Vector2(item.position.x, item.position.y);		
		TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		// The tint is applied with full alpha. Centring and rotation follow the same half-size
		// offset method used for the sprite elsewhere.
		batch.setColor(r, g, b, 1f);
		
		Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2f, (region.getRegionHeight() * item.t_scale) / 2f);
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		batch.draw(region, pos.x - off.x, pos.y - off.y, 0f, 0f, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		item.renderJoints(batch);
		// The batch colour is reset to white so draws after this one are not tinted.
		batch.setColor(1f, 1f, 1f, 1f);
		}
	}
	
	public float radiansToDegrees(float angle){
        
        return angle * MathUtils.radiansToDegrees;
   }

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
	}

	@Override
	public void pause() {
		pause = true;
	}

	@Override
	public void unpause() {
		pause = false;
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
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		return false;
	}

	@Override
	public void beginContact(Item i, Contact c) {
		
	}

	@Override
	public void endContact(Item i, Contact c) {
		
	}

	@Override
	public void aiIntent(int direct_intent) {
		
	}

	@Override
	public void setId(int oldId, int newId) {
		
	}

	@Override
	public void scaleItem(float scaleSave) {
		// scaleSave is doubled first. For example, scaleSave 1.5 becomes 3, which turns a force of
		// 2 into 6 and moves the slider to 6.
		scaleSave *= 2;
		System.out.println("Scaling this balloon force " + force);
		force_max *= scaleSave;
		force_min *= scaleSave;
		force *= scaleSave;
		// The slider is kept in step with the new force.
		slider.setValue(force);
		System.out.println("Scaled balloon force is " + force);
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

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		
		return false;
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}

	@Override
	public void burn(float flamePower) {
		
	}

	@Override
	public void dispose() {
		
	
	}

	@Override
	public Person GetPerson() {
		
		return null;
	}

	@Override
	public Chair GetChair() {
		
		return null;
	}

}
