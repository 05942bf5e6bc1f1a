/*
 * Builds and drives a controllable airplane item made of a group of Box2D bodies. The constructor
 * reads tuning values from the item's JSON parameters, and from the book model when one exists,
 * then scales the offsets by item.scaleFactor. It welds four circular SignalInput switch bodies,
 * two light force-anchor bodies and optional wheels to the item. Each update polls the switches:
 * left and right apply torque, thrust comes from revved, and a lift-and-drag pass runs while
 * angular velocity is below 5. Thrust follows current_animation_speed, which only render eases
 * toward its target, so thrust depends on render being called. Sliders write area and power
 * directly.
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

public class Airplane extends ItemSuper{

	/**
	 * Parsed with Integer.parseInt on every render call, so the render_layer parameter must hold
	 * an integer string or render throws.
	 */
	String render_layer = "normal";

	/**
	 * Sprite offset from body 0's position, in world units after scaling; render rotates it by
	 * body 0's angle before adding it.
	 */
	Vector2 texture_offset = new Vector2(0,0);

	String wheelRegionString = "PlaneTire";

	String wingRegionString = "SmallPlaneWing";

	/**
	 * Lift coefficient, set in the constructor as the area parameter times item.scaleFactor; the
	 * Area slider later replaces it with the raw slider value, without that scaling.
	 */
	float area = 0.05f;
	Vector2 wingforce = new Vector2(0, 0);

	/**
	 * Loaded here and then disposed and replaced in the constructor by the atlas named in the
	 * parameters.
	 */
	TextureAtlas propatlas = new TextureAtlas("data/textures/items/planeprop/planeprop.pack");
	float stateTime = 0;
	float power = 800f;
	float torquePower = 1500f;
	float min_power = 1.0f;
	float max_power = 800f;

	boolean hasHandle = false;

	int flight_frames = 5;
	float animation_speed = 1.0f;
	/**
	 * Signed propeller speed eased by render toward animation_speed, its negative, or zero; update
	 * divides it by animation_speed to get revved.
	 */
	float current_animation_speed = 0;
	float acceleration_speed = 1.0f;
	float deceleration_speed = 1.0f;
	float prop_scale = 0.5f;

	/**
	 * Throttle ratio recomputed in each unpaused update. For example, with animation_speed 1 and
	 * current_animation_speed eased to 0.5, revved is 0.5, so a power of 800 gives a thrust of
	 * 400. It turns negative while reversing.
	 */
	float revved = 0;

	boolean has_wheels = true;

	/**
	 * Extra polygon bodies that are welded on and appended to item.physics.bodies, so they count
	 * toward the averaged force point.
	 */
	Array<Body> handleBodies = new Array<Body>();

	Item item;

	boolean has_prop;
	TextureRegion region;
	TextureRegion wingregion;
	Vector2 propPosition;
	Vector2 wingPosition;
	Vector2 forceOffset;
	Vector2 dragOffset;
	SignalInput forward_switch;
	SignalInput reverse_switch;
	SignalInput left_switch;
	SignalInput right_switch;
	/**
	 * A near-massless circle welded at forceOffset; its world position is where lift is applied.
	 */
	Body center;
	/**
	 * A near-massless circle welded at dragOffset; its world position is where drag is applied.
	 */
	Body drag;
	float tireScale;
	float tireTextureScale;
	Body wheelBack;
	Body wheelFront;
	Animation<TextureRegion> flyAnimation;
	CustomChangeListener area_listener;
	ItemSettingOption area_slider;
	CustomChangeListener force_listener;
	ItemSettingOption force_slider;

	/**
	 * Keys read with get(...).getFloat or getString and no null check must be present, because a
	 * missing key makes the read throw. Body 0 must already exist, since the handle load reads its
	 * angle. Each body created here is appended after it, so index 0 stays the body whose angle
	 * orients every force and sprite.
	 */
	public Airplane(CustomClass props) {
		item = props.item;

		render_layer = item.customParams.getString("render_layer");

		// Looks up the item's model by name; a null result falls back to the item's own parameters
		// for the texture offset.
		ItemList model = item.manager.world.book.getItem(item.name);
		if (model != null) {
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		} else {
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		// Without a book entry, the item's own params stand in for the model's.
		JsonValue modelParams = model != null ? model.customParams : item.customParams;

		// min_power and max_power only bound the Power slider; update does not clamp power to
		// them.
		power = item.customParams.getFloat("power");
		min_power = item.customParams.getFloat("min_power");
		max_power = item.customParams.getFloat("max_power");


		torquePower = item.customParams.getFloat("torque_power");

		// Scaling happens after the source is chosen, so both the book and the item values are in
		// unscaled units.
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor;

		hasHandle = item.customParams.getBoolean("has_handle");
		has_prop = item.customParams.getBoolean("has_prop");

		if (has_prop) {
			prop_scale = item.customParams.getFloat("prop_scale");
		}



		if (hasHandle) {

			// Handle bodies take body 0's angle and item.scale. Each one is welded at its current
			// position before being added to the group.
			handleBodies = item.physics.loadPolygonBodies(item.customParams.getString("handle"), new Vector2(0, 0), item.manager.world.render.getAspect(), true, item.physics.bodies.get(0).getAngle(), item.scale);

			for (int h = 0; h < handleBodies.size; h++) {
				item.physics.createInternalJoint(handleBodies.get(h), "weld", handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}

		}

		// May come back null; render then falls back to the same region name in the "construction"
		// atlas.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);

		wingRegionString = item.customParams.getString("wing_region");

		wingregion = item.manager.world.mideren.assets.images.getRegion(item.atlas, wingRegionString);



		area = item.customParams.getFloat("area") * item.scaleFactor;

		propPosition = new Vector2(
			item.customParams.get("prop_position").getFloat("x"),
			item.customParams.get("prop_position").getFloat("y")
			);

		propPosition.x = propPosition.x * item.scaleFactor;
		propPosition.y = propPosition.y * item.scaleFactor;

		wingPosition = new Vector2(
			item.customParams.get("wing_position").getFloat("x"),
			item.customParams.get("wing_position").getFloat("y")
			);

		wingPosition.x = wingPosition.x * item.scaleFactor;
		wingPosition.y = wingPosition.y * item.scaleFactor;

		forceOffset = new Vector2(
			item.customParams.get("force_offset").getFloat("x"),
			item.customParams.get("force_offset").getFloat("y")
			);

		forceOffset.x = forceOffset.x * item.scaleFactor;
		forceOffset.y = forceOffset.y * item.scaleFactor;

		dragOffset = new Vector2(
			item.customParams.get("drag_offset").getFloat("x"),
			item.customParams.get("drag_offset").getFloat("y")
			);

		dragOffset.x = dragOffset.x * item.scaleFactor;
		dragOffset.y = dragOffset.y * item.scaleFactor;

		// Switch positions, like the other offsets, are relative values multiplied by
		// item.scaleFactor.
		Vector2 switchPositionForward = new Vector2(item.customParams.get("switch_forward_position").getFloat("x"), 
			item.customParams.get("switch_forward_position").getFloat("y"));

		switchPositionForward.x *= item.scaleFactor;
		switchPositionForward.y *= item.scaleFactor;

		Vector2 switchPositionReverse = new Vector2(item.customParams.get("switch_reverse_position").getFloat("x"), item.customParams.get("switch_reverse_position").getFloat("y"));

		switchPositionReverse.x *= item.scaleFactor;
		switchPositionReverse.y *= item.scaleFactor;

		Vector2 switchPositionLeft = new Vector2(item.customParams.get("switch_left_position").getFloat("x"), item.customParams.get("switch_left_position").getFloat("y"));

		switchPositionLeft.x *= item.scaleFactor;
		switchPositionLeft.y *= item.scaleFactor;

		Vector2 switchPositionRight = new Vector2(item.customParams.get("switch_right_position").getFloat("x"), item.customParams.get("switch_right_position").getFloat("y"));

		switchPositionRight.x *= item.scaleFactor;
		switchPositionRight.y *= item.scaleFactor;

		// Each switch follows the same order: create the circle body of radius 0.6 times
		// scaleFactor, add it to the body group, register it with the world's signal list and the
		// item's list, then weld it. The forward switch keeps the id SignalInput starts with, and
		// the others get 1, 2 and 3.
		forward_switch = new SignalInput(item);
		forward_switch.body = item.physics.createCircle(switchPositionForward, 0.6f * item.scaleFactor, false, true, item.physics.density);	

		item.physics.bodies.add(forward_switch.body);

		item.manager.world.signals.signalInputs.add(forward_switch);
		item.signal_inputs.add(forward_switch);

		item.physics.createInternalJoint(forward_switch.body, "weld", forward_switch.body.getPosition());

		reverse_switch = new SignalInput(item);
		reverse_switch.body = item.physics.createCircle(switchPositionReverse, 0.6f * item.scaleFactor, false, true, item.physics.density);
		reverse_switch.id = 1;

		item.physics.bodies.add(reverse_switch.body);

		item.manager.world.signals.signalInputs.add(reverse_switch);
		item.signal_inputs.add(reverse_switch);

		item.physics.createInternalJoint(reverse_switch.body, "weld", reverse_switch.body.getPosition());

		left_switch = new SignalInput(item);
		left_switch.body = item.physics.createCircle(switchPositionLeft, 0.6f * item.scaleFactor, false, true, item.physics.density);
		left_switch.id = 2;

		item.physics.bodies.add(left_switch.body);

		item.manager.world.signals.signalInputs.add(left_switch);
		item.signal_inputs.add(left_switch);

		item.physics.createInternalJoint(left_switch.body, "weld", left_switch.body.getPosition());

		right_switch = new SignalInput(item);
		right_switch.body = item.physics.createCircle(switchPositionRight, 0.6f * item.scaleFactor, false, true, item.physics.density);
		right_switch.id = 3;

		item.physics.bodies.add(right_switch.body);

		item.manager.world.signals.signalInputs.add(right_switch);
		item.signal_inputs.add(right_switch);

		item.physics.createInternalJoint(right_switch.body, "weld", right_switch.body.getPosition());

		// The tiny density keeps the anchor from shifting the plane's mass while it is welded to
		// the group.
		center = item.physics.createCircle(forceOffset, 0.1f, false, true, 0.00001f);
		item.physics.bodies.add(center);
		item.physics.createInternalJoint(center, "weld", center.getPosition());

		drag = item.physics.createCircle(dragOffset, 0.1f, false, true, 0.00001f);
		item.physics.bodies.add(drag);
		item.physics.createInternalJoint(drag, "weld", drag.getPosition());

		// This key is optional; if it is absent, has_wheels keeps its default of true.
		if (item.customParams.get("has_wheels") != null) {
			has_wheels = item.customParams.getBoolean("has_wheels");
		}
		if (has_wheels) {

			// Wheel geometry, tire scale and wheel region come from the book model where there is
			// one, not the item parameters.
			Vector2 wheel_back_position = new Vector2(modelParams.get("wheel_position_back").getFloat("x") * item.scaleFactor, modelParams.get("wheel_position_back").getFloat("y") * item.scaleFactor);

			Vector2 wheel_front_position = new Vector2(modelParams.get("wheel_position_front").getFloat("x") * item.scaleFactor, modelParams.get("wheel_position_front").getFloat("y") * item.scaleFactor);

			tireScale = modelParams.getFloat("tire_scale");

			tireTextureScale = modelParams.getFloat("tire_texture_scale");

			// Wheels are not welded: they get "wheel" joints and one tenth of the group density,
			// with a radius of tireScale times scaleFactor.
			wheelBack = item.physics.createCircle(wheel_back_position, tireScale * item.scaleFactor, false, false, 0.1f *  item.physics.density, 10);

			item.physics.createInternalJoint(wheelBack, "wheel", wheelBack.getPosition());

			wheelRegionString = modelParams.getString("wheel_region");

			wheelFront = item.physics.createCircle(wheel_front_position, tireScale * item.scaleFactor, false, false, item.physics.density * 0.1f, 10);

			item.physics.createInternalJoint(wheelFront, "wheel", wheelFront.getPosition());

			// Both wheels join the body list after their joints exist, and they count toward the
			// averaged force point.
			item.physics.bodies.add(wheelBack);
			item.physics.bodies.add(wheelFront);
		}

		// Each of these four animation keys is optional, and the field default stays if the key is
		// missing.
		if (item.customParams.get("flight_frames") != null) {
			flight_frames = item.customParams.getInt("flight_frames");
		}

		if (item.customParams.get("animation_speed") != null) {
			animation_speed = item.customParams.getFloat("animation_speed");
		}

		if (item.customParams.get("acceleration_speed") != null) {
			acceleration_speed = item.customParams.getFloat("acceleration_speed");
		}

		if (item.customParams.get("deceleration_speed") != null) {
			deceleration_speed = item.customParams.getFloat("deceleration_speed");
		}

		String animation_atlas = "data/textures/items/prop/prop.pack";

		// getString throws when the key is absent, and the empty catch keeps the default prop
		// atlas path.
		try {
			animation_atlas = item.customParams.getString("animation_atlas");
		} catch (Exception e) {
		}

		// Replaces the atlas loaded by the field initializer, which is released first.
		propatlas.dispose();
		propatlas = new TextureAtlas(animation_atlas);

		// Each frame lasts 0.065 seconds. The mode is NORMAL, but getFrame asks for looping key
		// frames, so the animation repeats.
		flyAnimation = new Animation(0.065f, getAnimation("fly"));

		flyAnimation.setPlayMode(Animation.PlayMode.NORMAL);

		// Moving the Area slider writes the new value straight into area, which the next lift pass
		// in update uses.
		area_listener = new CustomChangeListener(item.settings, item) {
			public void adjust(String name, float newValue) {
				area = newValue;
				super.adjust(name, newValue);
			}
		};

		// The slider runs from 1 to 25 and starts at the scaled area.
		area_slider = new ItemSettingOption(item, "slider", "Area", "Wing Area", area, 1.0f, 25f, area_listener);
		area_slider.setValue(area);

		item.settings.options.add(area_slider);

		force_listener = new CustomChangeListener(item.settings, item) {
			public void adjust(String name, float newValue) {
				power = newValue;
				super.adjust(name, newValue);
			}
		};

		// The slider is bounded by min_power and max_power from the parameters and writes into
		// power, which scales thrust.
		force_slider = new ItemSettingOption(item, "slider", "Power", "Horse Power", power, min_power, max_power, force_listener);
		force_slider.setValue(power);

		item.settings.options.add(force_slider);

		// Change Controls Options
		CustomChangeListener actionListenerForward = new CustomChangeListener(item.settings, item) {
			public void action(String name) {

				Airplane.this.item.settings.hide();

				Airplane.this.item.manager.world.controller.layout.setButton(forward_switch);

				super.action(name);
			}
		};

		ItemSettingOption setButtonForward = new ItemSettingOption(item, "action", "Control", "Control Forward", false, actionListenerForward);

		item.settings.options.add(setButtonForward);

		CustomChangeListener actionListenerReverse = new CustomChangeListener(item.settings, item) {
			public void action(String name) {

				Airplane.this.item.settings.hide();

				Airplane.this.item.manager.world.controller.layout.setButton(reverse_switch);

				super.action(name);
			}
		};

		ItemSettingOption setButtonReverse = new ItemSettingOption(item, "action", "Control", "Control Reverse", false, actionListenerReverse);

		item.settings.options.add(setButtonReverse);

		CustomChangeListener actionListenerLeft = new CustomChangeListener(item.settings, item) {
			public void action(String name) {

				Airplane.this.item.settings.hide();

				Airplane.this.item.manager.world.controller.layout.setButton(left_switch);

				super.action(name);
			}
		};

		ItemSettingOption setButtonLeft = new ItemSettingOption(item, "action", "Control", "Control Left", false, actionListenerLeft);

		item.settings.options.add(setButtonLeft);

		CustomChangeListener actionListenerRight = new CustomChangeListener(item.settings, item) {
			public void action(String name) {

				Airplane.this.item.settings.hide();

				Airplane.this.item.manager.world.controller.layout.setButton(right_switch);

				super.action(name);
			}
		};

		ItemSettingOption setButtonRight = new ItemSettingOption(item, "action", "Control", "Control Right", false, actionListenerRight);

		item.settings.options.add(setButtonRight);

	}

	/**
	 * Frames are looked up as propFly1 through propFlyN, where N is flight_frames. A missing
	 * region leaves a null entry, and any name other than "fly" returns null.
	 */
	public TextureRegion[] getAnimation(String name) {
		TextureRegion[] regionArray = null;
		if (name.equals("fly")) {
			regionArray = new TextureRegion[flight_frames];
			for (int i = 0; i < flight_frames; i ++) {
				regionArray[i] = propatlas.findRegion("propFly" + (i + 1));
			}
			return regionArray;
		}
		return regionArray;
	}

	/**
	 * Passing true loops the animation past its last frame whatever its play mode.
	 */
	private TextureRegion getFrame(float stateTime) {
		return flyAnimation.getKeyFrame(stateTime, true);
	}

	public void action() {}

	/**
	 * Order matters. The switches update first so that their on flags are current, then torque,
	 * thrust, reverse push and finally lift and drag are applied, all to body 0.
	 */
	public void update() {
		forward_switch.update();
		reverse_switch.update();
		left_switch.update();
		right_switch.update();

		boolean on_forward = forward_switch.on;
		boolean on_reverse = reverse_switch.on;
		boolean on_right = right_switch.on;
		boolean on_left = left_switch.on;

		// Box2D treats positive torque as counter-clockwise, so right spins the plane clockwise
		// and left counter-clockwise. When both are on, the two torques cancel.
		if (!item.manager.world.pause) {
			if (on_right) {
				item.physics.bodies.get(0).applyTorque(torquePower * -1, true);
			}
			if (on_left) {
				item.physics.bodies.get(0).applyTorque(torquePower, true);
			}
		}

		if (!item.manager.world.pause) {
			if (on_forward) {
				// revved takes the same ratio in all three switch states, so its sign comes from
				// current_animation_speed as render eased it. animation_speed must not be zero.
				revved = current_animation_speed / animation_speed;
			}
			if (on_reverse) {
				revved = current_animation_speed / animation_speed;
			}
			if (!on_forward && !on_reverse) {
				revved = current_animation_speed / animation_speed;
			}

			float thrust = power * revved;

			// Thrust points along body 0's local x axis, is scaled by scaleFactor and world
			// resistance, and is then rotated by body 0's angle in degrees.
			Vector2 force = new Vector2(item.scaleFactor * (thrust) * item.manager.world.resistance, 0.0f);

			force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			Vector2 forceCenter = new Vector2(0, 0);

			// Averages the positions of every body in the group, including switches, anchors,
			// handle and wheels, so thrust acts at their centroid.
			for (int i = 0; i < item.physics.bodies.size; i ++) {
				forceCenter.x += item.physics.bodies.get(i).getPosition().x;
				forceCenter.y += item.physics.bodies.get(i).getPosition().y;
			}

			forceCenter.x /= item.physics.bodies.size;

			forceCenter.y /= item.physics.bodies.size;

			item.physics.bodies.get(0).applyForce(force, forceCenter, true);

		}

		// With reverse alone, full power pushes backward on top of the negative revved thrust.
		// Underwater it is ten times stronger: a power of 800 becomes 8000 before scaling.
		if (!on_forward && on_reverse && !item.manager.world.pause) {
			float thrust = power;

			if (item.submerged) {
				thrust *= 10;
			}

			Vector2 force = new Vector2(0 - (item.scaleFactor * (thrust) * item.manager.world.resistance), 0.0f);

			force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			Vector2 forceCenter = new Vector2(0,0);
			for (int i  = 0; i < item.physics.bodies.size; i ++) {
				forceCenter.x += item.physics.bodies.get(i).getPosition().x;
				forceCenter.y += item.physics.bodies.get(i).getPosition().y;
			}

			forceCenter.x /= item.physics.bodies.size;
			forceCenter.y /= item.physics.bodies.size;

			item.physics.bodies.get(0).applyForce(force,forceCenter, true);
		}

		// Lift and drag run only below this angular velocity, and they also run while the world is
		// paused.
		if (item.physics.bodies.get(0).getAngularVelocity() < 5.0f) {
			// Both angles get the same +180 shift and are wrapped into 0..360, so their difference
			// still measures the body-to-velocity angle.
			float bodyAngle = item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180;

			while (bodyAngle > 360) {
				bodyAngle -= 360;
			}
			while (bodyAngle < 0) {
				bodyAngle += 360;
			}

			Vector2 velocity = item.physics.bodies.get(0).getLinearVelocity();

			float velocity_angle = velocity.angle() + 180;

			while (velocity_angle > 360) {
				velocity_angle -= 360;
			}

			while (velocity_angle < 0) {
				velocity_angle += 360;
			}

			// Folds the angle gap into 0..90. For example, a body at 190 and velocity at 170 give
			// a gap of 20, so anglePower is about 0.78 and dragPower about 0.22. A gap of 200
			// folds to 160 and is then clamped to 90, which gives zero lift and full drag.
			float dif = velocity_angle - bodyAngle;

			if (dif < 0) {
				dif = dif * -1;
			}

			if (dif > 180) {
				dif = 360 - dif;
			}

			if (dif > 90) {
				dif = 90.0f;
			}

			float anglePower = 1.0f - (dif / 90.0f);
			float dragPower = (dif / 90.0f);

			float speed = velocity.len();

			// Lift grows linearly with speed, for example area 0.5 at speed 10 with anglePower
			// 0.78 gives 3.9 before scaling.
			float lift = area * speed * anglePower;

			// Lift points along body 0's local y axis and is rotated the same way as thrust.
			Vector2 force = new Vector2(0, item.scaleFactor * (lift) * item.manager.world.resistance);

			force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			Vector2 forceCenter = new Vector2(0,0);
			for (int i  = 0; i < item.physics.bodies.size; i ++) {
				forceCenter.x += item.physics.bodies.get(i).getPosition().x;
				forceCenter.y += item.physics.bodies.get(i).getPosition().y;
			}

			forceCenter.x /= item.physics.bodies.size;
			forceCenter.y /= item.physics.bodies.size;

			Vector2 fCenter = new Vector2(forceOffset.x, forceOffset.y);
			fCenter.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			forceCenter.x += fCenter.x;
			forceCenter.y += fCenter.y;

			// Lift acts at the welded center body, which stays at forceOffset relative to the
			// plane as it moves and turns.
			item.physics.bodies.get(0).applyForce(force, center.getPosition(), true);

			// Drag opposes velocity with no resistance or scale factor. For example, velocity (10,
			// 0) with dragPower 0.22 gives (-2.2, 0), applied at the drag anchor.
			Vector2 dragForce = new Vector2(velocity.x * (-dragPower), velocity.y * (-dragPower));

			item.physics.bodies.get(0).applyForce(dragForce, drag.getPosition(), true);

		}
	}

	public void pause() {}

	public void unpause() {}

	public void moveable(){}


	/**
	 * Each switch is hit-tested on its own, so overlapping switches can all receive the press. Any
	 * hit sets world.suppressControl.
	 */
	public void touchDown(Vector2 current, int pointer, int button) {

		if (item.manager.testClick(current, forward_switch.body)) {
			item.manager.world.suppressControl = true;
			forward_switch.touchDown(current, pointer, button);
		}

		if (item.manager.testClick(current, reverse_switch.body)) {
			item.manager.world.suppressControl = true;
			reverse_switch.touchDown(current, pointer, button);
		}

		if (item.manager.testClick(current, left_switch.body)) {
			item.manager.world.suppressControl = true;
			left_switch.touchDown(current, pointer, button);
		}

		if (item.manager.testClick(current, right_switch.body)) {
			item.manager.world.suppressControl = true;
			right_switch.touchDown(current, pointer, button);
		}
	}

	/**
	 * In wiring mode, every switch under the pointer gets a wire from the world's current signal
	 * output before it receives its own touchUp.
	 */
	public void touchUp(Vector2 current, int pointer, int button) {
		if (item.manager.world.signals.makeNewWire) {
			if (item.manager.testClick(current, forward_switch.body)) {
				item.manager.world.signals.currentSignalOut.newWire(forward_switch);
			}
			if (item.manager.testClick(current, reverse_switch.body)) {
				item.manager.world.signals.currentSignalOut.newWire(reverse_switch);
			}
			if (item.manager.testClick(current, left_switch.body)) {
				item.manager.world.signals.currentSignalOut.newWire(left_switch);
			}
			if (item.manager.testClick(current, right_switch.body)) {
				item.manager.world.signals.currentSignalOut.newWire(right_switch);
			}
		}

		if (item.manager.testClick(current, forward_switch.body)) {
			forward_switch.touchUp(current, pointer, button);
		}

		if (item.manager.testClick(current, reverse_switch.body)) {
			reverse_switch.touchUp(current, pointer, button);
		}

		if (item.manager.testClick(current, left_switch.body)) {
			left_switch.touchUp(current, pointer, button);
		}

		if (item.manager.testClick(current, right_switch.body)) {
			right_switch.touchUp(current, pointer, button);
		} 
	}

	public void touchDrag(Vector2 current, int pointer){}

	public boolean suppressCollide(Body ourBody, Body theirBody, float normalImpactForce) {
		return false;
	}

	public boolean checkCollide(Item other, Body ourBody, Body theirBody, int main_impact) {
		return false;
	}

	/**
	 * Releases only the prop atlas that the constructor loaded; all other textures come from the
	 * shared image assets.
	 */
	public void dispose() {
		propatlas.dispose();
	}

	public void keyDown(int keycode) {}
	public void keyUp(int keycode) {}

	/**
	 * Returns the sum of the group's body positions, not divided by the body count.
	 */
	Vector2 getCenter() {
		Vector2 forceCenter = new Vector2(0,0);
		for (int i  = 0; i < item.physics.bodies.size; i ++) {
			forceCenter.x += item.physics.bodies.get(i).getPosition().x;
			forceCenter.y += item.physics.bodies.get(i).getPosition().y;
		}

		return forceCenter;
	}

	/**
	 * Draws the plane only on its own layer. Layers are stacked in this order: sprite processing,
	 * propeller, main region, burn overlay, wing, wheels, switch buttons, then joints.
	 */
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {

		if (renderLayer == Integer.parseInt(render_layer)) {

			if (!item.manager.world.pause) {
				// Advancing by delta time times a signed speed runs the propeller backward while
				// reversing. The speed used here is the one from the previous frame, since easing
				// happens below.
				stateTime += Gdx.graphics.getDeltaTime() * current_animation_speed;
			}

			// Adding 10 pulls a negative state time back to a positive value before the key frame
			// is looked up.
			if (stateTime < 0) {
				stateTime += 10;
			}

			if (forward_switch.on) {
				// The lerp moves the speed a fraction of the way to its target each frame. For
				// example, with acceleration_speed 0.1 it goes from 0 to 0.1 toward a target of 1.
				// With the default of 1.0 it jumps straight to the target.
				current_animation_speed = MathUtils.lerp(current_animation_speed, animation_speed, acceleration_speed);
			}

			if (reverse_switch.on) {
				current_animation_speed = MathUtils.lerp(current_animation_speed, animation_speed * -1, acceleration_speed);
			}

			if (!forward_switch.on && !reverse_switch.on) {
				current_animation_speed = MathUtils.lerp(current_animation_speed, 0, deceleration_speed);
			}

			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);

			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);

			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			pos.x += offSet.x;
			pos.y += offSet.y;

			if (region == null) {
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}

			// The item's own sprite processing runs before any of the airplane's regions are
			// drawn.
			item.processSprite(batch);

			if (has_prop) {

				Vector2 propOffSet = new Vector2(propPosition.x, propPosition.y);

				// The propeller is drawn turned 90 degrees from the body and scaled by prop_scale
				// times t_scale.
				propOffSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

				TextureRegion propregion = getFrame(stateTime);
				batch.draw(propregion, 
					pos.x - propOffSet.x, pos.y - propOffSet.y, 
					0, 0, propregion.getRegionWidth(),  propregion.getRegionHeight(), prop_scale * item.t_scale, prop_scale * item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			}

			// Drawing rotates around the region's lower-left corner, so subtracting the rotated
			// half-size puts the region's center at pos.
			Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale / 2f, region.getRegionHeight() * item.t_scale / 2f);

			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			batch.draw(region, 
				pos.x - off.x, pos.y - off.y, 
				0,0,
				region.getRegionWidth(), region.getRegionHeight(),
				item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// The burn overlay is drawn only for items from the "construction" atlas that have
			// burnt above zero.
			if (item.atlas.equals("construction") && item.burnt > 0) {
				item.processMaterialChange(batch, new Vector2(pos.x - off.x, pos.y - off.y));
			}

			Vector2 wingOffSet = new Vector2(wingPosition.x, wingPosition.y);

			wingOffSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			batch.draw(wingregion, 
				pos.x - wingOffSet.x, pos.y - wingOffSet.y, 
				0,0,
				wingregion.getRegionWidth(), wingregion.getRegionHeight(),
				item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			if (has_wheels) {

				// One region from the "flightpack" atlas serves both wheels. The batch colour is
				// set to the item's alpha here and is not reset afterwards.
				TextureRegion wheelBackRegion = item.manager.world.mideren.assets.images.getRegion("flightpack",wheelRegionString);

				batch.setColor(1, 1, 1, item.alpha);

				// Each wheel is centred on its own body and rotated by that wheel's angle, not
				// body 0's, so the tire visibly spins.
				Vector2 wheelBackoff = new Vector2(wheelBackRegion.getRegionWidth() * item.t_scale * tireTextureScale / 2f, wheelBackRegion.getRegionHeight() * item.t_scale * tireTextureScale / 2f);

				wheelBackoff.rotate(item.manager.radiansToDegrees(wheelBack.getAngle()));

				batch.draw(wheelBackRegion, 
					wheelBack.getPosition().x - wheelBackoff.x, wheelBack.getPosition().y - wheelBackoff.y, 
					0,0,
					wheelBackRegion.getRegionWidth(), wheelBackRegion.getRegionHeight(),
					item.t_scale * tireTextureScale, item.t_scale * tireTextureScale, item.manager.radiansToDegrees(wheelBack.getAngle()));

				Vector2 wheelFrontoff = new Vector2(wheelBackRegion.getRegionWidth() * item.t_scale * tireTextureScale / 2f, wheelBackRegion.getRegionHeight() * item.t_scale * tireTextureScale / 2f);

				wheelFrontoff.rotate(item.manager.radiansToDegrees(wheelFront.getAngle()));

				batch.draw(wheelBackRegion, 
					wheelFront.getPosition().x - wheelFrontoff.x, wheelFront.getPosition().y - wheelFrontoff.y, 
					0,0,
					wheelBackRegion.getRegionWidth(), wheelBackRegion.getRegionHeight(),
					item.t_scale * tireTextureScale, item.t_scale * tireTextureScale, item.manager.radiansToDegrees(wheelFront.getAngle()));

			}

			// Switch buttons are drawn at a quarter of t_scale, centred on their bodies and turned
			// 90 degrees from body 0's angle. The region is looked up again for each use.
			Vector2 off_forward = new Vector2((item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionWidth()) / 2, 
				(item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionHeight()) / 2);

			off_forward.x = off_forward.x * item.t_scale * 0.25f;
			off_forward.y = off_forward.y * item.t_scale * 0.25f;

			off_forward.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region),
				forward_switch.body.getPosition().x - off_forward.x, forward_switch.body.getPosition().y - off_forward.y, 
				0,0,
				item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionHeight(),
				item.t_scale * 0.25f, item.t_scale * 0.25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			Vector2 off_reverse = new Vector2((item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionWidth()) / 2, 
				(item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionHeight()) / 2);

			off_reverse.x = off_reverse.x * item.t_scale * 0.25f;
			off_reverse.y = off_reverse.y * item.t_scale * 0.25f;

			off_reverse.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region),
				reverse_switch.body.getPosition().x - off_reverse.x, reverse_switch.body.getPosition().y - off_reverse.y, 
				0,0,
				item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionHeight(),
				item.t_scale * 0.25f, item.t_scale * 0.25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			Vector2 off_left = new Vector2((item.manager.world.mideren.assets.images.getRegion("buttons",left_switch.region).getRegionWidth()) / 2, 
				(item.manager.world.mideren.assets.images.getRegion("buttons",left_switch.region).getRegionHeight()) / 2);

			off_left.x = off_left.x * item.t_scale * 0.25f;
			off_left.y = off_left.y * item.t_scale * 0.25f;

			off_left.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",left_switch.region),
				left_switch.body.getPosition().x - off_left.x, left_switch.body.getPosition().y - off_left.y, 
				0,0,
				item.manager.world.mideren.assets.images.getRegion("buttons",left_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",left_switch.region).getRegionHeight(),
				item.t_scale * 0.25f, item.t_scale * 0.25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			Vector2 off_right = new Vector2((item.manager.world.mideren.assets.images.getRegion("buttons",right_switch.region).getRegionWidth()) / 2, 
				(item.manager.world.mideren.assets.images.getRegion("buttons",right_switch.region).getRegionHeight()) / 2);

			off_right.x = off_right.x * item.t_scale * 0.25f;
			off_right.y = off_right.y * item.t_scale * 0.25f;

			off_right.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",right_switch.region),
				right_switch.body.getPosition().x - off_right.x, right_switch.body.getPosition().y - off_right.y, 
				0,0,
				item.manager.world.mideren.assets.images.getRegion("buttons",right_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons",right_switch.region).getRegionHeight(),
				item.t_scale * 0.25f, item.t_scale * 0.25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			// Joints are drawn last, on top of everything else.
			item.renderJoints(batch);
		}
	}

	/**
	 * The airplane has no person or chair, so both getters return null.
	 */
	public Person GetPerson() { return null; }

	public Chair GetChair() {return null; }

	public void keepAlive() {}
	public void letSleep() {}

	/**
	 * Impulses, burning, AI intents, messages and the other callbacks below are empty here.
	 */
	public void impulse(Body our_body, Body their_body, Item impulser, float impulse_force) {}
	public void burn(float burn_power) {}

	public void aiIntent(int intent) {}

	public void setId(int original_id, int new_id) {}

	public void sendMessage(Item sender, String message, String value) {}

	public void scaleItem(float scale) {}

	public void setLighting(boolean light) {}

	public void awake() {}

	public void positionsRestored() {}

	public void beginContact(Item theirItem, Contact contact) {}

	public void endContact(Item theirItem, Contact contact) {}


}
