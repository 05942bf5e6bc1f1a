/*
 * Builds a two-wheeled vehicle on top of an existing Item. The constructor reads geometry and
 * power limits from the item's book model, or from the item's own params when there is none, then
 * creates two wheel bodies and three switch bodies joined to the item and adds power, brake and
 * button-binding options to the item's settings. The three switches are SignalInputs registered
 * with both the world's signal system and the item, so they can be pressed directly, wired to
 * other signals, or bound to on-screen buttons. Each update turns their on state into wheel
 * torque, and render draws the body, wheels and switch sprites around the first physics body's
 * pose; most other overrides are empty.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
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

public class Vehicle extends ItemSuper {

	/**
	 * Kept as a string and parsed with Integer.parseInt on every render call, so the custom param
	 * must hold an integer; a non-numeric value makes render throw NumberFormatException.
	 */
	String render_layer = "normal";
	/**
	 * Offset from the first physics body's position to the sprite centre, stored already
	 * multiplied by scaleFactor and rotated with the body at draw time.
	 */
	Vector2 texture_offset = new Vector2(0,0);

	public Vehicle(CustomClass cc) {
		// Everything below reads from and writes into this shared Item, so it must be assigned
		// first.
		this.item = cc.item;
		
		render_layer = item.customParams.getString("render_layer");

		// The book model, looked up by item name, supplies wheel positions, tire sizes, wheel
		// region and power limits, while switch positions, the starting power and the starting
		// brake power always come from the item's own params.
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
		
		// Scaling happens once here; an offset of (10, -4) with scaleFactor 0.5 is stored as (5,
		// -2).
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;

		// If this is null, render replaces it with a region from the "construction" atlas on the
		// first draw.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);

		Vector2 wheel_back_position = new Vector2(modelParams.get("wheel_position_back").getFloat("x")*item.scaleFactor, modelParams.get("wheel_position_back").getFloat("y")*item.scaleFactor);
		Vector2 wheel_front_position = new Vector2(modelParams.get("wheel_position_front").getFloat("x")*item.scaleFactor, modelParams.get("wheel_position_front").getFloat("y")*item.scaleFactor);

		tireScale = modelParams.getFloat("tire_scale");
		tireTextureScale = modelParams.getFloat("tire_texture_scale");

		// Wheel radius is tire_scale times scaleFactor, so 0.4 at scale 2 gives 0.8; each wheel is
		// attached through an internal joint of type "wheel" anchored at its own centre.
		wheelBack  = item.physics.createCircle(wheel_back_position, tireScale*item.scaleFactor, false, false, item.physics.density, 10f);
		item.physics.createInternalJoint(wheelBack, "wheel", wheelBack.getPosition());
		wheelRegionString = modelParams.getString("wheel_region");

		wheelFront = item.physics.createCircle(wheel_front_position, tireScale*item.scaleFactor, false, false, item.physics.density, 10f);
		item.physics.createInternalJoint(wheelFront, "wheel", wheelFront.getPosition());

		// Switch positions are read from the item's params even when a book model exists, then
		// scaled like the wheel positions.
		Vector2 switchPosition = new Vector2(item.customParams.get("switch_forward_position").getFloat("x"), item.customParams.get("switch_forward_position").getFloat("y"));
		switchPosition.x*=item.scaleFactor; switchPosition.y*=item.scaleFactor;

		Vector2 switchPosition2 = new Vector2(item.customParams.get("switch_reverse_position").getFloat("x"), item.customParams.get("switch_reverse_position").getFloat("y"));
		switchPosition2.x*=item.scaleFactor; switchPosition2.y*=item.scaleFactor;

		Vector2 switchPosition3 = new Vector2(item.customParams.get("switch_brake_position").getFloat("x"), item.customParams.get("switch_brake_position").getFloat("y"));
		switchPosition3.x*=item.scaleFactor; switchPosition3.y*=item.scaleFactor;

		// Each switch takes the same steps: a circle body of radius 0.3 times scaleFactor, added
		// to the item's bodies, registered with the world's signal inputs so wires can reach it,
		// added to the item's signal_inputs, and welded so it moves with the item. The forward
		// switch keeps SignalInput's default id; reverse and brake get ids 1 and 2.
		forward_switch = new SignalInput(item);
		forward_switch.body = item.physics.createCircle(switchPosition, .3f*item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(forward_switch.body);
		item.manager.world.signals.signalInputs.add(forward_switch);
		item.signal_inputs.add(forward_switch);
		item.physics.createInternalJoint(forward_switch.body, "weld", forward_switch.body.getPosition());

		reverse_switch = new SignalInput(item);
		reverse_switch.id = 1;
		reverse_switch.body = item.physics.createCircle(switchPosition2, .3f*item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(reverse_switch.body);
		item.manager.world.signals.signalInputs.add(reverse_switch);
		item.signal_inputs.add(reverse_switch);
		item.physics.createInternalJoint(reverse_switch.body, "weld", reverse_switch.body.getPosition());

		brake_switch = new SignalInput(item);
		brake_switch.id = 2;
		brake_switch.body = item.physics.createCircle(switchPosition3, .3f*item.scaleFactor, false, true, item.physics.density);
		item.physics.bodies.add(brake_switch.body);
		item.manager.world.signals.signalInputs.add(brake_switch);
		item.signal_inputs.add(brake_switch);
		item.physics.createInternalJoint(brake_switch.body, "weld", brake_switch.body.getPosition());

		// Wheels are appended after the switches, so whatever body was already first stays the
		// reference pose that render draws against.
		item.physics.bodies.add(wheelBack);
		item.physics.bodies.add(wheelFront);

		// Limits come from the model and the starting value from the item, and all three are
		// scaled together; 50, 400 and 200 at scaleFactor 0.5 become 25, 200 and 100, so the
		// slider range and value stay consistent.
		min_power = modelParams.getFloat("min_power");
		max_power = modelParams.getFloat("max_power");
		power = item.customParams.getFloat("power");

		min_power *= item.scaleFactor;
		max_power *= item.scaleFactor;
		power *= item.scaleFactor;

		brake_min_power = modelParams.getFloat("brake_min_power");
		brake_max_power = modelParams.getFloat("brake_max_power");
		brake_power = item.customParams.getFloat("brake_power");

		brake_min_power *= item.scaleFactor;
		brake_max_power *= item.scaleFactor;
		brake_power *= item.scaleFactor;
	
		// The listener writes straight into power, which update reads every tick, so a slider
		// change takes effect on the next update without rebuilding anything.
		force_listener = new CustomChangeListener(item.settings, item) {
			public void adjust(String which, float newValue) {
				power = newValue;
				super.adjust(which, newValue);
			}
		};
		force_slider = new ItemSettingOption(item, "slider", "Power", "Horse Power", power, min_power, max_power, force_listener);
		force_slider.setValue(power);
		item.settings.options.add(force_slider);

		brake_force_listener = new CustomChangeListener(item.settings, item) {
			public void adjust(String which, float newValue) {
				brake_power = newValue;
				super.adjust(which, newValue);
			}
		};
		brake_force_slider = new ItemSettingOption(item, "slider", "Brake", "Brake power", brake_power, brake_min_power, brake_max_power, brake_force_listener);
		brake_force_slider.setValue(brake_power);
		item.settings.options.add(brake_force_slider);

		// Each action option closes the settings panel, then hands its switch to the controller
		// layout's setButton to bind an on-screen button to that switch.
		CustomChangeListener actionListenerForward = new CustomChangeListener(item.settings, item) {
			public void action(String which) {
				Vehicle.this.item.settings.hide();
				Vehicle.this.item.manager.world.controller.layout.setButton(forward_switch);
				super.action(which);
			}
		};
		ItemSettingOption setButtonForward = new ItemSettingOption(item, "action", "Forward", "Add a button for forward", false, actionListenerForward); 
		item.settings.options.add(setButtonForward);

		CustomChangeListener actionListenerReverse = new CustomChangeListener(item.settings, item) {
			public void action(String which) {
				Vehicle.this.item.settings.hide();
				Vehicle.this.item.manager.world.controller.layout.setButton(reverse_switch);
				super.action(which);
			}
		};
		ItemSettingOption setButtonReverse = new ItemSettingOption(item, "action", "Reverse", "Add a button for reverse", false, actionListenerReverse); 
		item.settings.options.add(setButtonReverse);
		
		CustomChangeListener actionListenerBrake = new CustomChangeListener(item.settings, item) {
			public void action(String which) {
				Vehicle.this.item.settings.hide();
				Vehicle.this.item.manager.world.controller.layout.setButton(brake_switch);
				super.action(which);
			}
		};
		ItemSettingOption setButtonBrake = new ItemSettingOption(item, "action", "Brake", "Add a button for brake", false, actionListenerBrake); 
		item.settings.options.add(setButtonBrake);
	}

	/**
	 * Field initialisers run before the constructor body even though they are written below it, so
	 * these defaults of 100 are always overwritten by the scaled item params.
	 */
	float power = 100;
	float brake_power = 100;
	float min_power, max_power, brake_min_power, brake_max_power;
	Body wheelBack, wheelFront;
	float tireScale, tireTextureScale;
	boolean hasHandle = false;
	
	Array<Body> handleBodies = new Array<Body>();
	TextureRegion region;
	
	/**
	 * Default tire region name; the constructor replaces it with the model's wheel_region.
	 */
	String wheelRegionString = "tire1";
	SignalInput forward_switch, reverse_switch, brake_switch;
	
	Item item;

	CustomChangeListener force_listener;
	ItemSettingOption force_slider;
	
	CustomChangeListener brake_force_listener;
	ItemSettingOption brake_force_slider;

	@Override
	public void dispose() {

	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		// Each switch is tested separately, so a touch inside overlapping switch circles presses
		// all of them; any hit sets the world's suppressControl flag before the touch reaches the
		// switch.
		if (item.manager.testClick(current, forward_switch.body)) {
			item.manager.world.suppressControl = true;
			forward_switch.touchDown(current, pointer, button);
		}
		if (item.manager.testClick(current, reverse_switch.body)) {
			item.manager.world.suppressControl = true;
			reverse_switch.touchDown(current, pointer, button);
		}
		if (item.manager.testClick(current, brake_switch.body)) {
			item.manager.world.suppressControl = true;
			brake_switch.touchDown(current, pointer, button);
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// While a wire is being drawn, releasing over a switch connects the world's current signal
		// output to it; the release is then still forwarded to the switch below.
		if (item.manager.world.signals.makeNewWire) {
			if (item.manager.testClick(current, forward_switch.body)) {
				item.manager.world.signals.currentSignalOut.newWire(forward_switch);
			}
			if (item.manager.testClick(current, reverse_switch.body)) {
				item.manager.world.signals.currentSignalOut.newWire(reverse_switch);
			}
			if (item.manager.testClick(current, brake_switch.body)) {
				item.manager.world.signals.currentSignalOut.newWire(brake_switch);
			}
		}
		if (item.manager.testClick(current, forward_switch.body)) {
			forward_switch.touchUp(current, pointer, button);
		}
		if (item.manager.testClick(current, reverse_switch.body)) {
			reverse_switch.touchUp(current, pointer, button);
		}
		if (item.manager.testClick(current, brake_switch.body)) {
			brake_switch.touchUp(current, pointer, button);
		}
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {

	}

	@Override
	public void update() {
		// Switches update first so their on state is current before torque is chosen; while the
		// world is paused they still update but no torque is applied.
		forward_switch.update();
		reverse_switch.update();
		brake_switch.update();

		if (!item.manager.world.pause) {
			// At heat 2 or above only the forward switch is forced off; reverse and brake keep
			// working.
			if (item.heat >= 2) {
				forward_switch.turnOff();
			}
			
			// Forward and reverse both drive only the back wheel with equal and opposite torques,
			// so with both on they cancel; in Box2D a negative torque turns clockwise.
			if (forward_switch.on) {
				wheelBack.applyTorque(-power, true);
			}
			if (reverse_switch.on) {
				wheelBack.applyTorque(power, true);
			}
			if (brake_switch.on) {
				// Braking torque is proportional and opposite to the front wheel's spin:
				// brake_power 50 at 4 rad/s gives -200, falling to zero as the wheel stops.
				// Passing false leaves a sleeping body asleep.
				wheelFront.applyTorque(-brake_power * wheelFront.getAngularVelocity(), false);
			}
		}

	}

	@Override
	public boolean checkCollide(Item theirItem, Body ourBody, Body theirBody, int index) {
		// Returns false for every contact, whichever bodies are involved.
		return false;
	}

	@Override
	public void keepAlive() {
	}

	@Override
	public void render(SpriteBatch sb, ShapeRenderer sr, int layer) {
		// Draws only on the configured layer; the first physics body's position and angle give the
		// pose for the body and switch sprites, while each wheel uses its own body's angle.
		if (layer == Integer.parseInt(render_layer)) {
			// The scaled texture offset is rotated by the body angle so the sprite stays attached
			// to the same point as the vehicle tilts.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
		 	
			if (region == null) {
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			}

			// sb.draw rotates about the origin passed as (0, 0), the region's lower-left corner,
			// so this half-size vector is rotated by the same angle and subtracted to centre the
			// sprite on pos; a 100x60 region at t_scale 0.5 gives (25, 15), which at 90 degrees
			// becomes (-15, 25).
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2, (region.getRegionHeight() * item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			item.processSprite(sb);
			sb.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			TextureRegion wheelBackRegion = item.manager.world.mideren.assets.images.getRegion("drivepack", wheelRegionString);

			// Sets the batch tint to white at the item's alpha for the wheel and switch sprites
			// drawn after the body.
			sb.setColor(1, 1, 1, item.alpha);
			// Wheels draw at t_scale times tire_texture_scale and are centred the same way as the
			// body, but rotate with their own wheel body, so the tire texture visibly spins.
			Vector2 wheelBackoff = new Vector2((wheelBackRegion.getRegionWidth() * item.t_scale * tireTextureScale) / 2, (wheelBackRegion.getRegionHeight() * item.t_scale * tireTextureScale) / 2);
			wheelBackoff.rotate(item.manager.radiansToDegrees(wheelBack.getAngle()));

			sb.draw(wheelBackRegion, wheelBack.getPosition().x - wheelBackoff.x, wheelBack.getPosition().y - wheelBackoff.y, 0, 0, wheelBackRegion.getRegionWidth(), wheelBackRegion.getRegionHeight(), item.t_scale*tireTextureScale, item.t_scale*tireTextureScale, item.manager.radiansToDegrees(wheelBack.getAngle()));

			// The front wheel reuses the same tire region and size, centred on the front wheel
			// body.
			Vector2 wheelFrontoff = new Vector2((wheelBackRegion.getRegionWidth() * item.t_scale * tireTextureScale) / 2, (wheelBackRegion.getRegionHeight() * item.t_scale * tireTextureScale) / 2);
			wheelFrontoff.rotate(item.manager.radiansToDegrees(wheelFront.getAngle()));

			sb.draw(wheelBackRegion, wheelFront.getPosition().x - wheelFrontoff.x, wheelFront.getPosition().y - wheelFrontoff.y, 0, 0, wheelBackRegion.getRegionWidth(), wheelBackRegion.getRegionHeight(), item.t_scale*tireTextureScale, item.t_scale*tireTextureScale, item.manager.radiansToDegrees(wheelFront.getAngle()));

			// Switch sprites come from the "buttons" atlas at a quarter of t_scale, rotated 90
			// degrees less than the body and centred with the same corner-origin method; each
			// switch's region field picks which button image is shown.
			Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region).getRegionHeight() / 2);
			off3.x = off3.x * item.t_scale*.25f;
			off3.y = off3.y * item.t_scale*.25f;
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			sb.draw(item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region), forward_switch.body.getPosition().x - off3.x, forward_switch.body.getPosition().y - off3.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region).getRegionHeight(), item.t_scale*.25f, item.t_scale*.25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region).getRegionHeight() / 2);
			off4.x = off4.x * item.t_scale*.25f;
			off4.y = off4.y * item.t_scale*.25f;
			off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			sb.draw(item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region), reverse_switch.body.getPosition().x - off4.x, reverse_switch.body.getPosition().y - off4.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region).getRegionHeight(), item.t_scale*.25f, item.t_scale*.25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			Vector2 off5 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", brake_switch.region).getRegionWidth() / 2, item.manager.world.mideren.assets.images.getRegion("buttons", brake_switch.region).getRegionHeight() / 2);
			off5.x = off5.x * item.t_scale*.25f;
			off5.y = off5.y * item.t_scale*.25f;
			off5.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			sb.draw(item.manager.world.mideren.assets.images.getRegion("buttons", brake_switch.region), brake_switch.body.getPosition().x - off5.x, brake_switch.body.getPosition().y - off5.y, 0, 0, item.manager.world.mideren.assets.images.getRegion("buttons", brake_switch.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("buttons", brake_switch.region).getRegionHeight(), item.t_scale*.25f, item.t_scale*.25f, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);

			// Joints are drawn last, on top of the body, wheels and switches.
			item.renderJoints(sb);
		}
	}

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		// Returns false for every body pair and speed.
		return false;
	}

	@Override
	public void burn(float flamePower) {
	}

	@Override
	public void aiIntent(int direct_intent) {
	}

	@Override
	public void action() {
	}

	@Override
	public void setId(int oldId, int newId) {
	}

	@Override
	public void moveable() {
	}

	@Override
	public void keyDown(int keycode) {

	}

	@Override
	public void keyUp(int keycode) {
	}

	@Override
	public void scaleItem(float scaleSave) {
	}

	@Override
	public void sendMessage(Item from, String header, String m) {
	}

	@Override
	public void setLighting(boolean state) {
	}

	@Override
	public void awake() {

	}

	@Override
	public void positionsRestored() {

	}

	@Override
	public void beginContact(Item i, Contact contact) {

	}

	@Override
	public void endContact(Item i, Contact contact) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void unpause() {

	}

	@Override
	public Person GetPerson() {
		// Returns null, so callers get no Person from this item.
		return null;
	}

	@Override
	public void letSleep() {

	}

	@Override
	public Chair GetChair() {
		// Returns null, so callers get no Chair from this item.
		return null;
	}
}
