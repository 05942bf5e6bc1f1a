/*
 * Turns an item into a signal-fired launcher: when its input is on and the cooldown has expired,
 * update spawns the chosen ammo item at a muzzle body, pushes it along the barrel and pushes the
 * cannon the opposite way. The constructor adds two welded circle bodies, the clickable input and
 * the muzzle, plus a power slider and an ammo picker. Touch handlers let the input be pressed or
 * wired, and render draws the sprite and input symbol on one layer.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;
import mideren.notebook.ItemList;

public class Cannon extends ItemSuper {
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	/**
	 * Cooldown: set to 5 per shot and lowered by 0.1 per unpaused update, so about 50 updates pass
	 * before the next shot can fire.
	 */
	float timeout = 0;
	String ammo_choice = "Cannon Ball";
	float max = 200;
	float power = max;
	Item item;
	public SignalInput input;
	Body exitBody;
	ItemSettingOption choose;

	public Cannon(CustomClass customClass) {
		super();
		item =customClass.item;
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x = texture_offset.x*item.scaleFactor;
		texture_offset.y = texture_offset.y*item.scaleFactor;
		
		// Power starts at the slider maximum; a scale factor of 1.5 gives max 300, so the slider
		// spans 1 to 300 and starts at 300.
		max = 200*(item.scaleFactor);
		power = max;
		input = new SignalInput(item);
		// The input is a circle at (-0.7, -0.2) scaled units, welded to the item and registered
		// with the world's signal inputs, the item's inputs and its bodies so it can be clicked,
		// wired and drawn.
		input.body = item.physics.createCircle(new Vector2(-0.7f*item.scaleFactor,-0.2f*item.scaleFactor), 0.25f*item.scaleFactor,false,true,0.01f*item.scaleFactor);	
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body,"weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		// The muzzle sits at x 0.8 scaled units plus the texture offset; shots and smoke start
		// from its position.
		exitBody = item.physics.createCircle(new Vector2(0.8f*item.scaleFactor + texture_offset.x,texture_offset.y), 0.1f*item.scaleFactor,false,true,1.0f);
		item.physics.createInternalJoint(exitBody,"weld", exitBody.getPosition());
		item.physics.bodies.add(exitBody);
		
		// Slider changes are copied into power before the base listener runs, so the next shot
		// uses them.
		CustomChangeListener force_listener = new CustomChangeListener(item.settings, item){
			public void adjust(String name, float value) {
				power = value;
				super.adjust(name,value);
	        };
		};
		ItemSettingOption slider = new ItemSettingOption(item,"slider","Power","Fire Power", power,1f,max, force_listener);
		slider.setValue(power);
		item.settings.options.add(slider);
		
		CustomChangeListener listener = new CustomChangeListener(item.settings, item){
			public void choose(String name, String choice) {
				setAmmo(choice);
				super.choose(name,choice);
	        };
		};
		
		
		Array<String> choices = new Array<String>();
		choices.add("Cannon Ball");
		choices.add("Basket Ball");
		choices.add("Beach Ball");
		choices.add("Cupcake");
		choices.add("Taco");
		choices.add("Balloon");
		choose = new ItemSettingOption(item,"choose","Ammo","What the cannon fires",choices,listener);
		
		item.settings.options.add(choose);
		
		
		// Preselects Cannon Ball in the Ammo option before the player opens the picker.
		item.settings.setOption("Ammo","choose",false,0,"","Cannon Ball");
		
	}
	
	protected void setAmmo(String choice) {
		ammo_choice = choice;
	}

	@Override
	public void action() {

	}

	@Override
	public void update() {
		// Returning while paused also freezes the cooldown.
		if(item.manager.world.pause) return;
		if(timeout > 0) timeout=timeout-0.1f;
		input.update();
		if(input.on && timeout <= 0) {
			
			// The choice is reread from the picker on each shot, overriding whatever ammo_choice
			// held.
			ammo_choice = choose.choice;
			
			timeout = 5;
			item.manager.world.mideren.assets.emissions.explosion(exitBody.getPosition(), item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90 , "cannon","data/particles/cannonSmoke.p" , "none", item.scaleFactor, true);
			input.turnOff();
			
			// The book entry for the ammo name supplies the projectile's parameters; its scales
			// are multiplied by the cannon's scale factor so shots match the cannon's size.
			ItemList newBall = item.manager.world.book.getItem(ammo_choice);
			Vector2 newLoc = new Vector2(exitBody.getPosition().x, exitBody.getPosition().y);
			// The y passed to the Item constructor is the render height minus the muzzle's y.
			newLoc.y = item.manager.world.render.height-newLoc.y;
			Item ball = new Item(item.manager, newBall.sku, newBall.fileName, newBall.name, newBall.atlas, newBall.region, newBall.customClass, newLoc.x, newLoc.y, item.manager.world.render.getAspect(), newBall.scale*item.scaleFactor, (newBall.t_scale*item.scaleFactor), item.scaleFactor, newBall.density, newBall.restitution, newBall.durability, newBall.flex, false, newBall.circle, false, false, 0, newBall.material, newBall.sound_name, newBall.sound_min, newBall.sound_max, newBall.customParams);
			// Example: at body angle 0 both vectors turn by -90 degrees, so (0, power) becomes
			// (power, 0), pointing along +x, the side the muzzle offset lies on, and the recoil
			// becomes (-power, 0).
			Vector2 bigForce = new Vector2(0f, power);
			Vector2 recoil = new Vector2(0f, -1.0f*power);
			recoil.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			bigForce.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			ball.physics.bodies.get(0).applyForce(bigForce, ball.physics.bodies.get(0).getPosition(), true);
			item.manager.addItem(ball);
			ball.moveBack();
			item.physics.bodies.get(0).applyForce(recoil, item.physics.bodies.get(0).getPosition(), true);
			for(int o =0; o < input.outputs.size; o++) {
				input.outputs.get(o).turnOff();
			}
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
		if(item.manager.testClick(current,input.body)) {
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
			
		}
		
	}


	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// Releasing over the input while a wire is being drawn connects the current signal output
		// to it; the release is then passed to the input as well.
		if(item.manager.world.signals.makeNewWire && item.manager.testClick(current,input.body)) {
			item.manager.world.signals.currentSignalOut.newWire(input);
			
		}
		if(item.manager.testClick(current,input.body)) {
			input.touchUp(current, pointer, button);
			
		}
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {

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
		Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
		Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
		offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		pos.x=pos.x+offSet.x;
		pos.y=pos.y+offSet.y;
		
		TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		item.processSprite(batch);
		
		// batch.draw rotates about the lower-left corner, so half the scaled size, rotated with
		// the body, is subtracted to centre the sprite; a 100 by 60 region at t_scale 0.02 gives
		// (1, 0.6) before rotation.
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
    	

    	
    	// The input symbol is drawn at half scale beside the input body, shifted by 0.6 and 0.15
    	// scaled units and turned 115 degrees past the body.
    	Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth()/2,item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight()/2);
    	off2.x = off2.x*item.t_scale*0.5f-0.6f*item.scaleFactor;
    	off2.y = off2.y*item.t_scale*0.5f-0.15f*item.scaleFactor;
    	off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
    	batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols", input.region), input.body.getPosition().x- off2.x, input.body.getPosition().y-off2.y, // x,y position of the input body
    			0, 0,
    			item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth(),
    			item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight(),
    			item.t_scale*0.5f,
    			item.t_scale*0.5f,
    			// rotate in degrees
    			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+115);
    	
		
		
		item.renderJoints(batch);
		
	}

	@Override
	public void letSleep() {

	}

	@Override
	public void impulse(Body ours, Body theirs, float force) {
		
	}

}
