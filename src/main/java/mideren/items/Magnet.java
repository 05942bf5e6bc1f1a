/*
 * Gives an item a signal input that, while on and the world is unpaused, applies forces between it
 * and every other item whose material is Metal. Each update reads the input, then for each body of
 * each metal item applies the negated force vector from the manager to that body and the negated
 * reverse vector to the magnet's first body. A slider sets the power passed to those calculations,
 * touch handlers let the input be pressed or wired, and render draws the sprite, an on overlay and
 * the input symbol.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;

public class Magnet extends ItemSuper {
	public boolean on;
	/**
	 * Strength passed to the manager's force calculation; starts at 100 and the slider limits it
	 * to 10 to 1000.
	 */
	public float power;
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	/**
	 * Offset of the input symbol; the constructor turns it by the spawn rotation, and render
	 * scales it and turns it again by the body angle.
	 */
	Vector2 switchP = new Vector2(-0.25f,0f);
	Item item;
	public SignalInput input;
	

	public Magnet(CustomClass customClass, float rotation) {
		super();
		on = false;
		power = 100;
		item =customClass.item;
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;
		
		input = new SignalInput(item);
		// The input is a circle 0.27 scaled units above the centre, added to the item's bodies,
		// the world's signal inputs and the item's inputs, then welded in place.
		input.body = item.physics.createCircle(new Vector2(0f,0.27f*item.scaleFactor), 0.175f*item.scaleFactor,false,true,0.01f*item.scaleFactor);	
		item.physics.bodies.add(input.body);
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		switchP.rotate(rotation);
		item.physics.createInternalJoint(input.body,"weld", input.body.getPosition());
		
		// Slider changes reach power before the base listener handles them.
		CustomChangeListener listener = new CustomChangeListener(item.settings, item){
			public void adjust(String name, float value) {
				power = value;
				
				super.adjust(name,value);
	        };
		};
		ItemSettingOption slider = new ItemSettingOption(item,"slider","Power","Magnet Power", power,10,1000, listener);
		slider.setValue(power);
		item.settings.options.add(slider);
		
	}

	@Override
	public void action() {

	}
	
	@Override
	public void update() {
		// The input is updated even while paused, so on and the overlay follow the signal, but
		// forces are applied only when unpaused.
		input.update();
		on = input.on;
		if(on && !item.manager.world.pause) {
			for(int i =0; i < item.manager.items.size;i++) {
				// The magnet skips itself and items with no material; matching is an exact,
				// case-sensitive comparison with Metal.
				if(item.manager.items.get(i)!=item && item.manager.items.get(i).material!=null && item.manager.items.get(i).material.equals("Metal")) {
					for(int b=0; b < item.manager.items.get(i).physics.bodies.size;b++) {
						// Both vectors use power and 20 as arguments and are negated before use;
						// the second swaps the two bodies, so the magnet's first body receives one
						// force per metal body, e.g. three metal bodies give three pushes on the
						// magnet per update.
						Vector2 F =item.manager.getForceVector(item.manager.items.get(i).physics.bodies.get(b),item.physics.bodies.get(0), power, 20f);
						F.x = F.x*-1;
						F.y = F.y*-1;
						item.manager.items.get(i).physics.bodies.get(b).applyForce(F, item.manager.items.get(i).physics.bodies.get(b).getPosition(), true);
						Vector2 F2 =item.manager.getForceVector(item.physics.bodies.get(0),item.manager.items.get(i).physics.bodies.get(b), power, 20f);
						F2.x = F2.x*-1;
						F2.y = F2.y*-1;
						item.physics.bodies.get(0).applyForce(F2, item.physics.bodies.get(0).getPosition(), true);
					}
				}
			}
		}
	}
	
	private Vector2 getForceVector(Body satellite, Body body, float factor) {
		Vector2 positionsatellite = satellite.getPosition();
		Vector2 centerBody = body.getPosition();
		// Get the masses of the two objects
		float nextMass = body.getMass();
		float myMass = satellite.getMass();
	 
		// Calculate the distance between the two objects
		Vector2 distance = (centerBody.sub(positionsatellite));
		
		float ax = distance.x;
		float ay = distance.y;
		
		
		float length = (float) Math.sqrt(ax * ax + ay * ay);
		
		float vx = ax / length;
		float vy = ay / length;
		
		
		Vector2 direction = new Vector2(vx,vy);
		
		float force = (float) (0.006*factor*myMass*nextMass/length);
		
		Vector2 FORCE = direction.scl(force);
		
		// Clamp each component to +/-20
		if(FORCE.x > 20) FORCE.x = 20;
		if(FORCE.x < -20) FORCE.x = -20;
		if(FORCE.y > 20) FORCE.y = 20;
		if(FORCE.y < -20) FORCE.y = -20;
		
		return FORCE;
		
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
	public void touchDrag(Vector2 current, int pointer) {

	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		// Pressing the input sets the world's suppressControl flag and forwards the press to the
		// input.
		if(item.manager.testClick(current,input.body)) {
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
			
		}
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// Releasing over the input during wiring connects the current signal output to it before
		// the release is forwarded.
		if(item.manager.world.signals.makeNewWire && item.manager.testClick(current,input.body)) {
			item.manager.world.signals.currentSignalOut.newWire(input);
			
		}
		if(item.manager.testClick(current,input.body)) {
			input.touchUp(current, pointer, button);
			
		}
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody) {
		
		return false;
	}

	@Override
	public void keepAlive() {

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
		if(renderLayer != Integer.parseInt(render_layer)) return;
		batch.enableBlending();
		Vector2 pos = new Vector2(item.position.x ,item.position.y);
		Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
		offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		pos.x=pos.x+offSet.x;
		pos.y=pos.y+offSet.y;
		
		// The sprite comes from the fixed magnet region in the items atlas, not from the item's
		// own atlas and region.
		TextureRegion region = item.manager.world.mideren.assets.images.getRegion("items","magnet");
		item.processSprite(batch);
		
		Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2f, region.getRegionHeight()*item.t_scale/2f);
		
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

    	batch.draw(region, pos.x-off.x, pos.y-off.y, // x,y position of the body
    			0, 0,
    			region.getRegionWidth(),
    			region.getRegionHeight(),
    			item.t_scale,
    			item.t_scale,
		// rotate in degrees
    			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
    	
    	// When on, the magnetOn overlay is drawn at the same place, scale and angle, sized by the
    	// base region.
    	if(on) {
    		batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols","magnetOn"), pos.x-off.x, pos.y-off.y, // x,y position of the body
                    0, 0,
                    region.getRegionWidth(),
                    region.getRegionHeight(),
                    item.t_scale,
                    item.t_scale,
            // rotate in degrees
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
    	}
    	
    	
		
		// The input symbol is placed at the sprite position minus the rotated switch offset, drawn
		// with the base region's size and turned 90 degrees past the body.
		Vector2 off2 = new Vector2(switchP.x*item.scaleFactor,switchP.y*item.scaleFactor);
		off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols",input.region), pos.x-off2.x, pos.y-off2.y, // x,y position of the body
                0, 0,
                region.getRegionWidth(),
                region.getRegionHeight(),
                item.t_scale,
                item.t_scale,
        // rotate in degrees
                item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+90);
		
		
		item.renderJoints(batch);
		batch.disableBlending();
		
	}

	@Override
	public void letSleep() {

	}

	@Override
	public void impulse(Body ours, Body theirs, float force) {
		
	}

}
