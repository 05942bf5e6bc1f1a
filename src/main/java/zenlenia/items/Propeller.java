/*
 * Implements a thruster item with two switch bodies, forward and reverse, each a SignalInput
 * welded to the item and toggled by touch, wires or a controller button. The constructor reads the
 * item's customParams, builds the switches, the animations and the settings options, and each
 * update call uses the switch states to apply a force along the body's rotated y axis and to fade
 * a looping sound in or out. Render moves current_animation_speed toward plus or minus
 * animation_speed or toward zero, and the next update reads that value to scale the forward
 * thrust. This means forward thrust builds up only as frames are rendered.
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

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Propeller extends ItemSuper {

	String render_layer = "normal";
	
	Vector2 texture_offset = new Vector2(0.0f, 0.0f);
	
	boolean on_up = false;
	boolean on_down = false;
	boolean soundUpOn = false;
	boolean soundDownOn = false;
	
	/**
	 * Loads a default atlas at construction; the constructor disposes it and replaces it with the
	 * configured atlas.
	 */
	TextureAtlas atlas = new TextureAtlas("data/textures/items/prop/prop.pack");
	
	float stateTime = 0;
	
	/**
	 * Thruster force before scaling; the constructor overwrites it with the required "power" param
	 * times scaleFactor.
	 */
	float power = 20.0f;
	float min_power = 1.0f;
	float max_power = 800.0f;
	
	/**
	 * Sound fade levels from 0 to 1, stepped by 0.05 per update, so a full fade takes 20 updates.
	 */
	float poweredUp = 0.0f;
	float poweredDown = 0.0f;
	float fxVolume = 1.0f;
	
	int flight_frames = 5;
	float animation_speed = 1.0f;
	/**
	 * Signed animation speed, eased in render; positive spins forward, negative spins in reverse,
	 * and it also scales forward thrust in update.
	 */
	float current_animation_speed = 0.0f;
	float acceleration_speed = 1.0f;
	float deceleration_speed = 1.0f;
	float switch_texture_scale = 1.0f;
	
	Item item;
	
	SoundEffect soundUp;
	SoundEffect soundDown;
	
	Animation<TextureRegion> startAnimation;
	Animation<TextureRegion> flyAnimation;
	
	public SignalInput input_up;
	public SignalInput input_down;
	
	CustomChangeListener listener;
	ItemSettingOption slider;
	CustomChangeListener fxVolume_listener;
	ItemSettingOption fxVolume_slider;
	
	/**
	 * Optional params keep their field defaults when absent, but "render_layer", "texture_offset"
	 * and "power" are read without a null check.
	 */
	public Propeller(CustomClass customClass){
		
		item = customClass.item;

		// get the parameters from custom class
		render_layer = item.customParams.getString("render_layer");
		
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		// Default switch positions in item units before scaling: forward just below the centre,
		// reverse one unit above it.
		Vector2 forwardP = new Vector2(0.0f, -0.25f);
		Vector2 reverseP = new Vector2(0.0f, 1.0f);
		
		if (item.customParams.get("switch_forward_position") != null){
			forwardP.x =  item.customParams.get("switch_forward_position").getFloat("x");
			forwardP.y =  item.customParams.get("switch_forward_position").getFloat("y");
			switch_texture_scale = item.customParams.get("switch_forward_position").getFloat("scale");
		}
		
		if (item.customParams.get("switch_reverse_position") != null){
			reverseP.x =  item.customParams.get("switch_reverse_position").getFloat("x");
			reverseP.y =  item.customParams.get("switch_reverse_position").getFloat("y");
		}
		
		if (item.customParams.get("flight_frames") != null)
			flight_frames = item.customParams.getInt("flight_frames");
		
		if (item.customParams.get("animation_speed") != null)
			animation_speed = item.customParams.getFloat("animation_speed");
		
		if (item.customParams.get("acceleration_speed") != null)
			acceleration_speed = item.customParams.getFloat("acceleration_speed");
		if (item.customParams.get("deceleration_speed") != null)
			deceleration_speed = item.customParams.getFloat("deceleration_speed");
		
		String animation_atlas = "data/textures/items/prop/prop.pack";
		
		// A missing or unreadable "animation_atlas" param leaves the default pack path in place,
		// because the exception is swallowed.
		try {
			animation_atlas = item.customParams.getString("animation_atlas");
		}

		catch (Exception ex) {
		}
		
		atlas.dispose();
		atlas = new TextureAtlas(animation_atlas);
		
		// The offset is scaled here, so render can add it to the body position as world units
		// without further scaling.
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;
		
		soundUp = new SoundEffect(item.manager.world, "data/sounds/propeller.ogg", "prop", true);
		soundDown = new SoundEffect(item.manager.world, "data/sounds/propeller.ogg", "prop", true);

		// Each frame lasts 0.065 s; with the default 5 fly frames one loop takes 0.325 s.
		startAnimation = new Animation(0.065f, getAnimation("start"));
		startAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		flyAnimation = new Animation(0.065f, getAnimation("fly"));
		flyAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		// create the up switch
		Vector2 switchPosition_up = new Vector2(forwardP.x * item.scaleFactor,
				forwardP.y * item.scaleFactor);
		
		input_up = new SignalInput(item);
		// Switch sensor circle of radius 0.32 × scaleFactor, added to the item's bodies and then
		// welded in place so it moves with the propeller.
		input_up.body = item.physics.createCircle(switchPosition_up, 0.32f * item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(input_up.body);
		
		item.manager.world.signals.signalInputs.add(input_up);
		item.signal_inputs.add(input_up);
		
		item.physics.createInternalJoint(input_up.body, "weld", input_up.body.getPosition());
		
		// create the down switch
		Vector2 switchPosition_down = new Vector2(reverseP.x * item.scaleFactor,
				reverseP.y * item.scaleFactor);
		
		input_down = new SignalInput(item);
		input_down.body = item.physics.createCircle(switchPosition_down, 0.32f * item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(input_down.body);
		
		item.manager.world.signals.signalInputs.add(input_down);
		item.signal_inputs.add(input_down);
		// Id 1 marks the reverse input; the forward input keeps the SignalInput default.
		input_down.id = 1;
		
		item.physics.createInternalJoint(input_down.body, "weld", input_down.body.getPosition());
		
		// set the power
		power = item.customParams.getFloat("power");
		
		// With scaleFactor 2 the slider spans 2 to 1600 and power 20 becomes 40; a configured
		// max_power replaces the scaled maximum and is used as given.
		min_power *= item.scaleFactor;
		max_power *= item.scaleFactor;
		power *= item.scaleFactor;
		
		if (item.customParams.get("max_power") != null)
			max_power = item.customParams.getFloat("max_power");

		// Slider callback writes the new value into power, which the next update uses as force,
		// then lets the base listener finish the change.
		listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value){
				Propeller.this.power = value;
				super.adjust(name, value);
			}
		};
		// Add power slider
		slider = new ItemSettingOption(item, "slider", "Power", "Thruster Force", power, min_power, max_power, listener);
		slider.setValue(power);
		item.poke();
		item.settings.options.add(slider);
		
		fxVolume_listener = new CustomChangeListener(item.settings, item){
			@Override
			public void adjust(String name, float value){
				Propeller.this.fxVolume = value;
				super.adjust(name, value);
			}
		};
		// Add volume slider
		fxVolume_slider = new ItemSettingOption(item, "slider", "Volume", "Sound Volume", fxVolume, 0.0f, 1.0f, fxVolume_listener);
		fxVolume_slider.setValue(fxVolume);
		item.settings.options.add(fxVolume_slider);
		
		// Control forward button
		CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
			@Override
			public void action(String name){
				Propeller.this.item.settings.hide();
				Propeller.this.item.manager.world.controller.layout.setButton(input_up);
				super.action(name);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control", "Control Forward", false, actionListener);
		item.settings.options.add(setButton);
		
		// Control reverse button
		CustomChangeListener actionListener2 = new CustomChangeListener(item.settings, item){
			@Override
			public void action(String name){
				Propeller.this.item.settings.hide();
				Propeller.this.item.manager.world.controller.layout.setButton(input_down);
				super.action(name);
			}
		};
		ItemSettingOption setButton2 = new ItemSettingOption(item, "action", "Control", "Control Reverse", false, actionListener2);
		item.settings.options.add(setButton2);
	}

	/**
	 * "start" always reads propStart1 to propStart5, and "fly" reads propFly1 to
	 * propFly<flight_frames>. Any other name returns null, and a frame missing from the atlas is
	 * left as a null entry.
	 */
	public TextureRegion[] getAnimation(String name)
	{	
		TextureRegion[] regionArray = null;
		
		if (name.equals("start")){
			
			regionArray = new TextureRegion[5];
			for (int i = 0; i < 5; i++)
			{
				int frameNumber = i + 1;
				regionArray[i] = atlas.findRegion("propStart" + frameNumber);
			}
		}
		
		if (name.equals("fly")){
			
			regionArray = new TextureRegion[flight_frames];
			for (int i = 0; i < flight_frames; i++)
			{
				int frameNumber = i + 1;
				regionArray[i] = atlas.findRegion("propFly" + frameNumber);
			}
		}
		
		return regionArray;
	}
	
	@Override
	public void action(){
		
	}

	public void SoundUpOn(){
		
		soundUpOn = true;
		soundUp.On();
	}
	
	public void SoundUpOff(){
		
		soundUpOn = false;
		soundUp.Off();
	}
	
	public void SoundDownOn(){
		
		soundDownOn = true;
		soundDown.On();
	}

	public void SoundDownOff(){
		
		soundDownOn = false;
		soundDown.Off();
	}
	
	/**
	 * Order matters: the inputs update first, then the heat cut-off may turn them off, so an
	 * overheated propeller loses thrust in the same call.
	 */
	@Override
	public void update() {
		
		input_up.update();
		input_down.update();
		
		// turn off if heat is 2 or more
		if (item.heat >= 2){

			input_up.turnOff();
			input_down.turnOff();
		}
		
		// switch states, power ramp and sound
		if (input_up.on) {
			
			if (soundUpOn == false)
				SoundUpOn();

			if (on_up == false) 
				on_up = true;

			if (poweredUp < 1)
				poweredUp += 0.05f;
			
			// Repeated float addition of 0.05 can overshoot 1 slightly; this clamp pins it back to
			// 1.
			if (poweredUp > 1)
				poweredUp = 1;
		}

		else {

			if (poweredUp > 0)
				poweredUp -= 0.05f;
			
			if (poweredUp < 0)
				poweredUp = 0;
			
			// The sound stops only after the fade reaches zero, so it trails off over about 20
			// updates after release.
			if (poweredUp <= 0 && soundUpOn == true) 
				SoundUpOff();

			if (on_up == true)
				on_up = false;

		}
		
		if (input_down.on) {
			
			if (soundDownOn == false)
				SoundDownOn();
			
			if (poweredDown < 1)
				poweredDown += 0.05f;
			
			if (poweredDown > 1)
				poweredDown = 1;

			if (on_down == false)
				on_down = true;

		} else {

			if (poweredDown > 0)
				poweredDown -= 0.05f;
			
			if (poweredDown < 0)
				poweredDown = 0;
			
			if (poweredDown <= 0 && soundDownOn == true) 
				SoundDownOff();

			if (on_down == true)
				on_down = false;

		}

		if (soundUpOn){
			
			// The render's offset to the item position is passed to setVolumePan together with the
			// fade level and the volume slider, so both the fade and fxVolume scale that argument.
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
			soundUp.setVolumePan(dif.y, (dif.x * poweredUp) * fxVolume);
		}
		
		if (soundDownOn){
			
			Vector2 dif = item.manager.world.render.getDiffernce(item.position);
			soundDown.setVolumePan(dif.y, (dif.x * poweredDown) * fxVolume);
		}
		
		// apply up force
		if (on_up == true && on_down == false && item.manager.world.pause == false) {
			
			float revved = 0;
			// revved is the spin ratio, for example current 0.5 over animation_speed 1 gives 0.5,
			// so power 20 yields p = 10.
			if (on_up == true)
				revved = current_animation_speed / animation_speed;

			if (on_down == true)
				revved = current_animation_speed / (animation_speed * -1);
			
			float p = power * revved;
			
			// Submerged items get ten times the thrust, so p = 10 becomes 100.
			if (item.submerged)
				p *= 10;
			
			// The force points along local +y, is multiplied by scaleFactor and world resistance,
			// is rotated by the body angle, and acts at the first body's centre, so it adds no
			// torque.
			Vector2 force = new Vector2(0,
					(item.scaleFactor * p) * item.manager.world.resistance);
			force.rotate(item.manager
					.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.physics.bodies.get(0).applyForce(force,
					item.physics.bodies.get(0).getPosition(), true);
		}

		// apply down force
		if (on_up == false && on_down == true && item.manager.world.pause == false) {
			
			float p = power;
			
			if (item.submerged)
				p *= 10;
			
			Vector2 force = new Vector2(0,
					-(item.scaleFactor * p) * item.manager.world.resistance);
			force.rotate(item.manager
					.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.physics.bodies.get(0).applyForce(force,
					item.physics.bodies.get(0).getPosition(), true);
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

		// Both switches are tested on their own, so a press over overlapping switches reaches
		// both; suppressControl is set before the press is forwarded.
		if (item.manager.testClick(current, input_up.body)) {

			item.manager.world.suppressControl = true;
			input_up.touchDown(current, pointer, button);
		}

		if (item.manager.testClick(current, input_down.body)) {
			
			item.manager.world.suppressControl = true;
			input_down.touchDown(current, pointer, button);
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {

		// While a wire is being drawn, releasing over a switch connects the current signal output
		// to that input; the release is still forwarded below.
		if (item.manager.world.signals.makeNewWire) {

			if (item.manager.testClick(current, input_up.body))
				item.manager.world.signals.currentSignalOut.newWire(input_up);

			if (item.manager.testClick(current, input_down.body))
				item.manager.world.signals.currentSignalOut.newWire(input_down);
		}
		
		if (item.manager.testClick(current, input_up.body))
			input_up.touchUp(current, pointer, button);

		if (item.manager.testClick(current, input_down.body))
			input_down.touchUp(current, pointer, button);
	}
	
	@Override
	public void touchDrag(Vector2 current, int pointer) {

	}
	
	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {

		return false;
	}

	@Override
	public boolean checkCollide(Item otherItem, Body bodyA, Body bodyB, int contactIndex) {

		return false;
	}

	@Override
	public void dispose() {
		
		soundUp.dispose();
		soundDown.dispose();
		atlas.dispose();
	}
	
	@Override
	public void keyDown(int keycode) {

	}

	@Override
	public void keyUp(int keycode) {
		
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {

		// Draws only on the matching layer; render_layer must hold an integer string or parseInt
		// throws.
		if (renderLayer == Integer.parseInt(render_layer)) {
			
			// Time runs at the signed spin speed, so a reverse spin moves stateTime backward.
			if (item.manager.world.pause == false)
				stateTime += Gdx.graphics.getDeltaTime() * current_animation_speed; 

			// Adding 10 keeps stateTime non-negative for the looping key-frame lookup after a
			// reverse spin.
			if (stateTime < 0)
				stateTime += 10;
			
			// With acceleration_speed 1.0 the lerp jumps straight to the target; with 0.1 the
			// speed goes 0 → 0.1 → 0.19 toward 1.
			if (input_up.on)
				current_animation_speed = MathUtils.lerp(current_animation_speed, animation_speed, acceleration_speed);
			
			if (input_down.on)
				current_animation_speed = MathUtils.lerp(current_animation_speed, animation_speed * -1, acceleration_speed);

			if (input_up.on == false && input_down.on == false)
				current_animation_speed = MathUtils.lerp(current_animation_speed, 0, deceleration_speed);

			batch.enableBlending();

			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);

			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region = getFrame(stateTime);
			
			// A missing fly frame falls back to the item's "construction" region instead of
			// drawing null.
			if(region == null)
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			
			// Half the scaled region size, rotated with the body, moves the draw corner so the
			// sprite is centred on the offset position even though its rotation origin is 0,0.
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2, (region.getRegionHeight() * item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			item.processSprite(batch);
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0,
					region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// Switch sprites are drawn at quarter size and rotated 180° more than the body; this
			// offset uses the same factors, so the sprite is centred on the switch body when
			// switch_texture_scale is 1.
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionWidth() / 2,
					item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionHeight() / 2);
			
			off3.x = (off3.x * item.t_scale) * 0.25f;
			off3.y = (off3.y * item.t_scale) * 0.25f;
			
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180);
			
			batch.draw(
					item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region), 
					input_up.body.getPosition().x - off3.x, 
					input_up.body.getPosition().y - off3.y,
					0, 0, 
					item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionWidth() * 0.25f, 
					item.manager.world.mideren.assets.images.getRegion("buttons", input_up.region).getRegionHeight() * 0.25f, 
					item.t_scale * switch_texture_scale, 
					item.t_scale * switch_texture_scale, 
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180);

			item.renderJoints(batch);
			
			Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionWidth() / 2,
					item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionHeight() / 2);
			
			off4.x = (off4.x * item.t_scale) * 0.25f;
			off4.y = (off4.y * item.t_scale) * 0.25f;
			
			off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(
					0).getAngle()) + 180);
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",
					input_down.region), 
					input_down.body.getPosition().x - off4.x, 
					input_down.body.getPosition().y - off4.y,
					0, 0, 
					item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionWidth() * 0.25f, 
					item.manager.world.mideren.assets.images.getRegion("buttons", input_down.region).getRegionHeight() * 0.25f, 
					item.t_scale * switch_texture_scale, 
					item.t_scale * switch_texture_scale, 
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180);

			item.renderJoints(batch);
		}
	}

	/**
	 * Looping lookup into the fly animation only; stateTime wraps over the frame cycle.
	 */
	private TextureRegion getFrame(float time){
		
	    return flyAnimation.getKeyFrame(time, true);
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
	public void sendMessage(Item sender, String header, String content) {
		
	}

	/**
	 * Scales the live power and mirrors it into the listener and slider, so the settings panel
	 * stays in step with the scaled force.
	 */
	@Override
	public void scaleItem(float scaleSave) {
		
		power *= scaleSave;
		
		listener.value = power;
 		slider.scaleSettings(scaleSave);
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
	public void beginContact(Item other, Contact c) {
		
	}

	@Override
	public void endContact(Item other, Contact c) {
		
	}
}
