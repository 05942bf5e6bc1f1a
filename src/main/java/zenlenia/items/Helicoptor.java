/*
 * Makes an item into a powered craft that four on-board switches control: up and down drive a
 * thrust along the body's rotated local y axis, and left and right apply torque. The constructor
 * reads tuning from the item's and the book model's custom params. It builds the optional handle
 * bodies and four circular switch bodies welded to the item, registers the switches as signal
 * inputs, and adds a power slider and four control-binding actions to the item's settings. render
 * eases current_animation_speed toward a target set by the switches and advances the propeller
 * animation. update reads that speed back as revved to size the thrust, so thrust only builds up
 * while render runs on the matching layer.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Helicoptor extends ItemSuper {

	Body weightBody;
	
	/**
	 * Overwritten from params and parsed with Integer.parseInt on every render, so it must hold an
	 * integer string or render throws NumberFormatException.
	 */
	String render_layer = "normal";
	
	/**
	 * Sprite offset from body 0's position, multiplied by item.scaleFactor once in the constructor
	 * and rotated by the body angle in render.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	
	/**
	 * This default atlas is disposed and replaced in the constructor; dispose() releases whichever
	 * atlas is current.
	 */
	TextureAtlas propatlas = new TextureAtlas("data/textures/items/planeprop/planeprop.pack");
	float stateTime = 0;
	
	
	/**
	 * Defaults only; the constructor overwrites all four from params, and min_power and max_power
	 * become the slider bounds.
	 */
	float power = 1200;
	float torquePower = 800;
	float min_power = 1;
	float max_power = 800;
	
	/**
	 * Number of propFlyN regions read from the atlas, N running from 1 to this value.
	 */
	int flight_frames = 5;
	float animation_speed = 1;
	/**
	 * Eased toward +animation_speed, -animation_speed or 0 in render, so revved =
	 * current_animation_speed / animation_speed stays within -1..1 while the lerp factors stay
	 * within 0..1.
	 */
	float current_animation_speed = 0;
	/**
	 * A factor of 1, the default, makes MathUtils.lerp jump straight to the target in a single
	 * frame.
	 */
	float acceleration_speed = 1;
	float deceleration_speed = 1;
	float revved = 0;
	
	boolean hasHandle = false;
	Array<Body> handleBodies = new Array<Body>();
	
	Item item;
	
	/**
	 * When null, render looks the region up again in the "construction" atlas.
	 */
	TextureRegion region;
	
	/**
	 * Scaled offset that render rotates and subtracts from the sprite position to place the
	 * propeller frame.
	 */
	Vector2 propPosition;
	
	SignalInput up_switch;
	SignalInput down_switch;
	SignalInput left_switch;
	SignalInput right_switch;
	
	Animation<TextureRegion> flyAnimation;
	
	
	/**
	 * JsonValue.getString, getFloat and getBoolean by name throw when the key is absent, so every
	 * key read without a null check is required in the params.
	 */
	public Helicoptor(CustomClass customClass) {
		item = customClass.item;
		
		render_layer = item.customParams.getString("render_layer");
		
		// Looks up the book entry by item name; min_power, max_power and texture_offset prefer its
		// params, while power and torque_power always come from the item's own params.
		ItemList model = item.manager.world.book.getItem(item.name);
	
		if(model != null){
			
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
			
		} else {
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		// Without a book entry, the item's own params stand in for the model's.
		JsonValue modelParams = model != null ? model.customParams : item.customParams;
		
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		
		// Handle bodies are created at body 0's angle, welded in place and appended to
		// item.physics.bodies. That also puts them into the force-centre average in update.
		hasHandle = item.customParams.getBoolean("has_handle");
		if(hasHandle){
			handleBodies = item.physics.loadPolygonBodies(item.customParams.getString("handle"), new Vector2(0,0), item.manager.world.render.getAspect(), true, item.physics.bodies.get(0).getAngle(), item.scale); 
			for(int h=0;h<handleBodies.size;++h){
				item.physics.createInternalJoint(handleBodies.get(h), "weld", handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}
		}
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas,  item.region);
		
		
		// The bounds come from the shared model, while the current power is read per item, so a
		// saved instance keeps its own slider value.
		min_power = modelParams.getFloat("min_power");
		max_power = modelParams.getFloat("max_power");
		power = item.customParams.getFloat("power");
		
		torquePower = item.customParams.getFloat("torque_power");
		
		propPosition = new Vector2(item.customParams.get("prop_position").getFloat("x"), item.customParams.get("prop_position").getFloat("y"));
		
		propPosition.x = propPosition.x * item.scaleFactor;
		propPosition.y = propPosition.y * item.scaleFactor;
		
		Vector2 switchPositionUp = new Vector2(item.customParams.get("switch_up_position").getFloat("x"), item.customParams.get("switch_up_position").getFloat("y"));
		
		switchPositionUp.x *= item.scaleFactor;
		switchPositionUp.y *= item.scaleFactor;
		
		Vector2 switchPositionDown = new Vector2(item.customParams.get("switch_down_position").getFloat("x"), item.customParams.get("switch_down_position").getFloat("y"));
		
		switchPositionDown.x *= item.scaleFactor;
		switchPositionDown.y *= item.scaleFactor;
		
		Vector2 switchPositionLeft = new Vector2(item.customParams.get("switch_left_position").getFloat("x"), item.customParams.get("switch_left_position").getFloat("y"));
		
		switchPositionLeft.x *= item.scaleFactor;
		switchPositionLeft.y *= item.scaleFactor;
		
		Vector2 switchPositionRight = new Vector2(item.customParams.get("switch_right_position").getFloat("x"), item.customParams.get("switch_right_position").getFloat("y"));
		
		switchPositionRight.x *= item.scaleFactor;
		switchPositionRight.y *= item.scaleFactor;
		
		// Switch radius = ssm * scaleFactor; for example ssm 0.3 and scaleFactor 2 give a radius
		// of 0.6.
		float ssm = item.customParams.getFloat("switch_scale_multiplier");
		
		// Each switch needs its body before createInternalJoint can weld it at that body's
		// position. Adding the body to item.physics.bodies makes it part of the item and of the
		// force-centre average.
		up_switch = new SignalInput(item);
		up_switch.body = item.physics.createCircle(switchPositionUp, ssm * item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(up_switch.body);
		item.manager.world.signals.signalInputs.add(up_switch);
		item.signal_inputs.add(up_switch);
		item.physics.createInternalJoint(up_switch.body, "weld", up_switch.body.getPosition());
		
		down_switch = new SignalInput(item);
		down_switch.body = item.physics.createCircle(switchPositionDown, ssm * item.scaleFactor, false, true, item.physics.density);
		// Down, left and right get ids 1, 2 and 3; up keeps whatever id SignalInput starts with.
		down_switch.id = 1;
		item.physics.bodies.add(down_switch.body);
		item.manager.world.signals.signalInputs.add(down_switch);
		item.signal_inputs.add(down_switch);
		item.physics.createInternalJoint(down_switch.body, "weld", down_switch.body.getPosition());
		
		left_switch = new SignalInput(item);
		left_switch.body = item.physics.createCircle(switchPositionLeft, ssm * item.scaleFactor, false, true, item.physics.density);
		left_switch.id = 2;
		item.physics.bodies.add(left_switch.body);
		item.manager.world.signals.signalInputs.add(left_switch);
		item.signal_inputs.add(left_switch);
		item.physics.createInternalJoint(left_switch.body, "weld", left_switch.body.getPosition());
		
		right_switch = new SignalInput(item);
		right_switch.body = item.physics.createCircle(switchPositionRight, ssm * item.scaleFactor, false, true, item.physics.density);
		right_switch.id = 3;
		item.physics.bodies.add(right_switch.body);
		item.manager.world.signals.signalInputs.add(right_switch);
		item.signal_inputs.add(right_switch);
		item.physics.createInternalJoint(right_switch.body, "weld", right_switch.body.getPosition());
		
		// get returns null for a missing key, so these four settings fall back to the field
		// defaults.
		if(item.customParams.get("flight_frames") != null){
			flight_frames = item.customParams.getInt("flight_frames");
		}
		
		if(item.customParams.get("animation_speed") != null){
			animation_speed = item.customParams.getFloat("animation_speed");
		}
		
		if(item.customParams.get("acceleration_speed") != null){
			acceleration_speed = item.customParams.getFloat("acceleration_speed");
		}
		
		if(item.customParams.get("deceleration_speed") != null){
			deceleration_speed = item.customParams.getFloat("deceleration_speed");
		}
		
		String animation_atlas = "data/textures/items/prop/prop.pack";
		
		// getString throws when animation_atlas is absent; the catch keeps the default path.
		try {
			animation_atlas = item.customParams.getString("animation_atlas");
		} catch(Exception e){
			
		}
		
		// Disposes the atlas loaded by the field initializer before replacing it, so its texture
		// is not kept alive.
		propatlas.dispose();
		propatlas = new TextureAtlas(animation_atlas);
		
		// Each frame lasts 0.065 s, so the default 5 frames make a 0.325 s cycle. getFrame passes
		// looping=true, which makes getKeyFrame loop despite the NORMAL play mode.
		flyAnimation = new Animation(.065f, getAnimation("fly"));
		flyAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		// Slider changes write straight into power, which the next update uses.
		force_listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value) {
				Helicoptor.this.power = value;
				super.adjust(name, value);
			}
		};
		
		// The slider starts at the configured power and is clamped between min_power and
		// max_power.
		force_slider = new ItemSettingOption(item, "slider", "Power", "Horse Power", power, min_power, max_power, force_listener);
		force_slider.setValue(power);
		item.settings.options.add(force_slider);
		
		// Each action hides the settings panel and binds the matching switch to a controller
		// layout button; the other three listeners differ only in the switch they bind.
		CustomChangeListener actionListenerUp = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String value){
				Helicoptor.this.item.settings.hide();
				
				Helicoptor.this.item.manager.world.controller.layout.setButton(Helicoptor.this.up_switch);
				
				super.action(value);
			}
			
		};
		
		ItemSettingOption setButtonUp = new ItemSettingOption(item, "action", "Control", "Control Up", false, actionListenerUp);
		item.settings.options.add(setButtonUp);
		
		CustomChangeListener actionListenerDown = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String value){
				Helicoptor.this.item.settings.hide();
				
				Helicoptor.this.item.manager.world.controller.layout.setButton(Helicoptor.this.down_switch);
				
				super.action(value);
			}
			
		};
		
		ItemSettingOption setButtonDown = new ItemSettingOption(item, "action", "Control", "Control Down", false, actionListenerDown);
		item.settings.options.add(setButtonDown);
		
		CustomChangeListener actionListenerLeft = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String value){
				Helicoptor.this.item.settings.hide();
				
				Helicoptor.this.item.manager.world.controller.layout.setButton(Helicoptor.this.left_switch);
				
				super.action(value);
			}
			
		};
		
		ItemSettingOption setButtonLeft = new ItemSettingOption(item, "action", "Control", "Control Left", false, actionListenerLeft);
		item.settings.options.add(setButtonLeft);
		
		CustomChangeListener actionListenerRight = new CustomChangeListener(item.settings, item) {
			@Override
			public void action(String value){
				Helicoptor.this.item.settings.hide();
				
				Helicoptor.this.item.manager.world.controller.layout.setButton(Helicoptor.this.right_switch);
				
				super.action(value);
			}
			
		};
		
		ItemSettingOption setButtonRight = new ItemSettingOption(item, "action", "Control", "Control Right", false, actionListenerRight);
		item.settings.options.add(setButtonRight);
		
		
	}
	
	ItemSettingOption force_slider;
	CustomChangeListener force_listener;
	
	/**
	 * Only "fly" is built; any other name returns null. findRegion yields null for a name missing
	 * from the atlas, so the atlas must hold every propFly index up to flight_frames.
	 */
	public TextureRegion[] getAnimation(String name){
		
		TextureRegion[] regionArray = null;
		if(name.equals("fly")){
			regionArray = new TextureRegion[flight_frames];
			
			for (int i = 0; i < flight_frames; i++) {
			      int frameNumber = i+1;
			      
			      regionArray[i] = propatlas.findRegion( "propFly" + frameNumber);
			}
		}
		
		return regionArray;
	}
	
	private TextureRegion getFrame(float time) {
	    return flyAnimation.getKeyFrame(time, true);

	}
	
	@Override
	public void action() {

	}

	@Override
	public void update() {
		// Switch states are refreshed first, so the torque and thrust below act on this step's
		// inputs.
		up_switch.update();
		down_switch.update();
		left_switch.update();
		right_switch.update();
		
		boolean on_up = up_switch.on;
		boolean on_down = down_switch.on;
		boolean on_right = right_switch.on;
		boolean on_left = left_switch.on;
		
		if(!item.manager.world.pause){
			// A negative torque turns body 0 clockwise under Box2D's counter-clockwise-positive
			// convention; left applies the opposite turn.
			if(on_right){
				item.physics.bodies.get(0).applyTorque(-1 * torquePower, true);
			} 
			
			if(on_left){
				item.physics.bodies.get(0).applyTorque(torquePower, true);
			}
			
			
			
			//Forward thrust?
			if(!item.manager.world.pause){
				
				// Every branch derives revved from the speed render last set. For example,
				// animation_speed 2 with current_animation_speed 1 gives revved 0.5.
				if(on_up){
					revved = (current_animation_speed / animation_speed) ;	
				}
				
				// current_animation_speed heads toward -animation_speed while down is held, so
				// revved turns negative and the thrust pushes down. Because this runs after the
				// up branch, down overrides up when both are on.
				if(on_down){
					revved = (current_animation_speed / animation_speed);
				}
				
				if(!on_up && !on_down){
					revved = (current_animation_speed / animation_speed);
				}
				
				
				// For example, power 1200 and revved 0.5 give p = 600, and a submerged item gets
				// 6000.
				float p = power * revved;
				
				if(item.submerged){
					p*=10;
				}
				
				// Vector2.rotate takes degrees, hence the conversion of Box2D's radian angle. The
				// force scales with item size and with world resistance.
				Vector2 force = new Vector2(0,  (p * item.scaleFactor) * item.manager.world.resistance);
				force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				
				Vector2 forceCenter = new Vector2(0,0);
				
				// Averages the positions of every body in the list, including the handles and
				// switches. Applying the force at that point on body 0 adds torque whenever it
				// lies off body 0's centre.
				for(int i=0; i< item.physics.bodies.size;++i){
					forceCenter.x += item.physics.bodies.get(i).getPosition().x;
					forceCenter.y += item.physics.bodies.get(i).getPosition().y;
				}
				
				forceCenter.x = forceCenter.x / item.physics.bodies.size;
				forceCenter.y = forceCenter.y / item.physics.bodies.size;
				
				item.physics.bodies.get(0).getPosition();
				
				item.physics.bodies.get(0).applyForce(force,
						forceCenter, true);

			}
			
			// When only down is on, a further full-power push along -y is applied at body 0's own
			// centre, independent of revved. With power 1200 and scale and resistance both 1, it
			// adds a force of -1200 on top of the revved thrust.
			if(!on_up && on_down){
				if(!item.manager.world.pause){
					float p = power;
					
					if(item.submerged){
						p*=10;
					}
					
					Vector2 force = new Vector2(0,  -1 * ((p * item.scaleFactor) * item.manager.world.resistance));
					force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
					item.physics.bodies.get(0).applyForce(force,
							item.physics.bodies.get(0).getPosition(), true);
				}
				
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

	/**
	 * Each switch is tested separately, so a touch can reach more than one switch; any hit sets
	 * world.suppressControl before the switch handles the press.
	 */
	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		if(item.manager.testClick(current, up_switch.body)){
			item.manager.world.suppressControl = true;
			up_switch.touchDown(current, pointer, button);
		}
		
		if(item.manager.testClick(current, down_switch.body)){
			item.manager.world.suppressControl = true;
			down_switch.touchDown(current, pointer, button);
		}
		
		if(item.manager.testClick(current, left_switch.body)){
			item.manager.world.suppressControl = true;
			left_switch.touchDown(current, pointer, button);
		}
		
		if(item.manager.testClick(current, right_switch.body)){
			item.manager.world.suppressControl = true;
			right_switch.touchDown(current, pointer, button);
		}

	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
		// While a wire is being drawn, releasing over a switch connects it as the wire's input,
		// and the switch still receives its own touchUp below.
		if (item.manager.world.signals.makeNewWire) {
			
			if(item.manager.testClick(current, up_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(up_switch);
			}
			
			if(item.manager.testClick(current, down_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(down_switch);
			}
			
			if(item.manager.testClick(current, left_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(left_switch);
			}
			
			if(item.manager.testClick(current, right_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(right_switch);
			}
		}
		
		if(item.manager.testClick(current, up_switch.body)){
			up_switch.touchUp(current, pointer, button);
		}
		
		if(item.manager.testClick(current, down_switch.body)){
			down_switch.touchUp(current, pointer, button);
		}
		
		if(item.manager.testClick(current, left_switch.body)){
			left_switch.touchUp(current, pointer, button);
		}
		
		if(item.manager.testClick(current, right_switch.body)){
			right_switch.touchUp(current, pointer, button);
		}
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {

	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		// Always false, so this item never suppresses a collision.
		return false;
	}

	@Override
	public boolean checkCollide(Item otherItem, Body bodyA, Body bodyB, int index) {
		return false;
	}

	@Override
	public void dispose() {
		// Only the propeller atlas is owned here; region and the button images come from the
		// shared asset store.
		propatlas.dispose();
	}

	@Override
	public void keyDown(int keycode) {

	}

	@Override
	public void keyUp(int keycode) {

	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		// Draws only when the caller's layer equals the parsed render_layer.
		if(renderLayer == Integer.parseInt(render_layer)){
			
			if (!item.manager.world.pause) {
				// A negative current_animation_speed runs stateTime backwards while down is held;
				// pausing freezes it.
				stateTime += Gdx.graphics.getDeltaTime() * current_animation_speed;
			}	

			// Adding 10 seconds keeps the time non-negative for the looping key-frame lookup.
			if(stateTime < 0){
				stateTime+=10;
			}
			
			// These lerps run each rendered frame. With factor 1 and both switches on, the speed
			// first becomes +animation_speed and then -animation_speed.
			if(up_switch.on){
				current_animation_speed = MathUtils.lerp(current_animation_speed, animation_speed, acceleration_speed);
			} 

			if(down_switch.on){
				current_animation_speed = MathUtils.lerp(current_animation_speed, -1 * animation_speed, acceleration_speed); 
			} 
			
			if(!up_switch.on && !down_switch.on){
				//reset the animation speed
				current_animation_speed = MathUtils.lerp(current_animation_speed, 0, deceleration_speed);
			}
			
			// Base position is body 0 plus the texture offset rotated to the body's angle.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			if(region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction",  item.region);
			}
			
			// Half the scaled region size, rotated, so subtracting it centres the sprite on pos;
			// batch.draw rotates about its 0,0 origin.
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2,(region.getRegionHeight() * item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// Runs before the draws that follow.
			item.processSprite(batch);
			
			Vector2 propOffSet = new Vector2(propPosition.x, propPosition.y);
			propOffSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// Drawing the propeller before the body sprite leaves the body drawn over it.
			TextureRegion propregion = getFrame(stateTime);
			
			batch.draw(propregion,  pos.x - propOffSet.x, pos.y - propOffSet.y, 0, 0, propregion.getRegionWidth(), propregion.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			// Button sprites are drawn at quarter scale, centred on each switch body and turned
			// -90 degrees from the body angle; the other three switches repeat this.
			Vector2 off_up = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",  up_switch.region).getRegionWidth() / 2,item.manager.world.mideren.assets.images.getRegion("buttons",  up_switch.region).getRegionHeight() / 2);
			off_up.x = off_up.x * item.t_scale * .25f;
			off_up.y = off_up.y* item.t_scale * .25f;
			off_up.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",  up_switch.region), up_switch.body.getPosition().x - off_up.x, up_switch.body.getPosition().y - off_up.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons",  up_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",  up_switch.region).getRegionHeight(), item.t_scale * .25f, item.t_scale * .25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			
			Vector2 off_down = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",  down_switch.region).getRegionWidth() / 2,item.manager.world.mideren.assets.images.getRegion("buttons",  down_switch.region).getRegionHeight() / 2);
			off_down.x = off_down.x * item.t_scale * .25f;
			off_down.y = off_down.y* item.t_scale * .25f;
			off_down.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",  down_switch.region), down_switch.body.getPosition().x - off_down.x, down_switch.body.getPosition().y - off_down.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons",  down_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",  down_switch.region).getRegionHeight(), item.t_scale * .25f, item.t_scale * .25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			
			Vector2 off_left = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",  left_switch.region).getRegionWidth() / 2,item.manager.world.mideren.assets.images.getRegion("buttons",  left_switch.region).getRegionHeight() / 2);
			off_left.x = off_left.x * item.t_scale * .25f;
			off_left.y = off_left.y* item.t_scale * .25f;
			off_left.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",  left_switch.region), left_switch.body.getPosition().x - off_left.x, left_switch.body.getPosition().y - off_left.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons",  left_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",  left_switch.region).getRegionHeight(), item.t_scale * .25f, item.t_scale * .25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			
			Vector2 off_right = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",  right_switch.region).getRegionWidth() / 2,item.manager.world.mideren.assets.images.getRegion("buttons",  right_switch.region).getRegionHeight() / 2);
			off_right.x = off_right.x * item.t_scale * .25f;
			off_right.y = off_right.y* item.t_scale * .25f;
			off_right.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",  right_switch.region), right_switch.body.getPosition().x - off_right.x, right_switch.body.getPosition().y - off_right.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons",  right_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",  right_switch.region).getRegionHeight(), item.t_scale * .25f, item.t_scale * .25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			
			
			// The burn overlay appears only for construction-atlas items with burnt above 0, and
			// is positioned at the body sprite's corner.
			if(item.atlas.equals("construction")){
				if(item.burnt > 0){
					item.processMaterialChange(batch, new Vector2(pos.x - off.x, pos.y - off.y));
				}
			}
			
			// Joints are drawn after the sprites.
			item.renderJoints(batch);
			
		}
		
	}

	@Override
	public void keepAlive() {

	}

	@Override
	public void letSleep() {

	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {

	}

	@Override
	public void burn(float flamePower) {

	}

	@Override
	public void aiIntent(int direct_intent) {

	}

	@Override
	public void setId(int oldId, int newId) {

	}

	@Override
	public void sendMessage(Item otherItem, String header, String content) {

	}

	@Override
	public void scaleItem(float scaleSave) {

	}

	@Override
	public void setLighting(boolean lit) {

	}

	@Override
	public void awake() {

	}

	@Override
	public void positionsRestored() {

	}

	@Override
	public void beginContact(Item otherItem, Contact contact) {

	}

	@Override
	public void endContact(Item otherItem, Contact contact) {

	}

	@Override
	public Person GetPerson() {
		// Always null; this item offers no Person.
		return null;
	}

	@Override
	public Chair GetChair() {
		// Always null; this item offers no Chair.
		return null;
	}

}
