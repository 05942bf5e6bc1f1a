/*
 * Builds and drives a two-wheeled vehicle item. The constructor reads geometry and power ranges
 * from the world book's entry for the item, or from the item's own params when there is no entry.
 * It creates three switch bodies, loads a steering column and a rear bracket as extra polygon
 * bodies, and hangs a circle wheel off each with a wheel joint. The switches are registered as
 * signal inputs, so they can be pressed by touch, by controller buttons added through the settings
 * actions, or by wires from signal outputs. Each update turns the switch states into drive torque
 * on the back wheel or braking torque on the front wheel, while two sliders rewrite the power
 * values live. Rendering draws the chassis, wheels, column, bracket and buttons in that order,
 * each centred on its body.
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

/**
 * Behaviour attached to an Item through a CustomClass; it adds bodies and joints to the item's
 * physics in the constructor and reads them back in update and render.
 */
public class DirtBike extends ItemSuper {

	Item item;
    
    /**
     * Kept as a string and parsed as an integer on every render call, so the param must hold
     * digits.
     */
    String render_layer = "normal";
    /**
     * Offset from the first body to the chassis sprite, multiplied by scaleFactor in the
     * constructor and rotated with the body when drawing.
     */
    Vector2 texture_offset = new Vector2(0,0);

    /**
     * Replaced in the constructor by the model's wheel_region, then looked up in the "drivepack"
     * atlas for both tires.
     */
    String wheelRegionString = "tire1";
    boolean hasHandle = false;

    /**
     * Forward spins the back wheel with -power, reverse with +power, and brake slows the front
     * wheel; all three are welded circles whose on state is read in update.
     */
    SignalInput forward_switch;
    SignalInput reverse_switch;
    SignalInput brake_switch;
    /**
     * Slider bounds, scaled by scaleFactor in the constructor.
     */
    float min_power;
    float max_power;
    /**
     * Drive torque magnitude in scaled units; the slider listener writes new values straight in
     * without rescaling them.
     */
    float power = 100;
    float brake_power = 100;
    float brake_min_power;
    float brake_max_power;
    
    /**
     * Each listener stores the slider value into this object before handing it to the base
     * listener.
     */
    CustomChangeListener force_listener;
	ItemSettingOption force_slider;
    CustomChangeListener brake_force_listener;
	ItemSettingOption brake_force_slider;
    

    Array<Body> handleBodies = new Array<Body>();

	
	TextureRegion region;
	/**
	 * Physics radius factor for the wheels, multiplied by scaleFactor when the circles are made.
	 */
	float tireScale;
	/**
	 * Drawing scale for the tire sprite, separate from the physics radius.
	 */
	float tireTextureScale;
	Body bodySteeringColumn;
	Body bodyRearWheelBracket;
	Body wheelBack;
	Body wheelFront;
	
	/**
	 * Order matters here: the switches are appended to item.physics.bodies after the body at index
	 * 0, whose angle later orients the loaded polygons, and both brackets must exist before the
	 * wheel joints that attach to them.
	 */
	public DirtBike(CustomClass customClass) {
		super();
		
		item = customClass.item;
		
		render_layer = item.customParams.getString("render_layer");

        // The book entry, when found, supplies geometry and power ranges; the item's own params
        // hold per-instance values such as the current power and the JSON and texture names.
        ItemList model = item.manager.world.book.getItem(item.name);
        
        if (model != null){
        	texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
        	texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
        }        
        else{
        	texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
        	texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
        }
        // Without a book entry, the item's own params stand in for the model's.
        JsonValue modelParams = model != null ? model.customParams : item.customParams;
        
        // Example: a texture offset of (2, 1) with scaleFactor 0.5 becomes (1, 0.5).
        texture_offset.x *= item.scaleFactor;
        texture_offset.y *= item.scaleFactor;

        // Switch positions come only from item params, never from the book entry, and are scaled
        // like everything else.
        Vector2 switchPosition = new Vector2(item.customParams.get("switch_forward_position").getFloat("x"),item.customParams.get("switch_forward_position").getFloat("y"));
        switchPosition.x *= item.scaleFactor;
        switchPosition.y *= item.scaleFactor;
        

        Vector2 switchPosition2 = new Vector2(item.customParams.get("switch_reverse_position").getFloat("x"),item.customParams.get("switch_reverse_position").getFloat("y"));
        switchPosition2.x *= item.scaleFactor;
        switchPosition2.y *= item.scaleFactor;
        

        Vector2 switchPosition3 = new Vector2(item.customParams.get("switch_brake_position").getFloat("x"),item.customParams.get("switch_brake_position").getFloat("y"));
        switchPosition3.x *= item.scaleFactor;
        switchPosition3.y *= item.scaleFactor;
        

        // Each switch is a circle of radius 0.3 times scaleFactor, listed in the world's signal
        // inputs for wiring and in the item's own list, then welded to the item at its own centre
        // so it moves with the chassis.
        forward_switch = new SignalInput(item);
        forward_switch.body = item.physics.createCircle(switchPosition, 0.3f * item.scaleFactor, false, true, item.physics.density);
        item.physics.bodies.add(forward_switch.body);
		item.manager.world.signals.signalInputs.add(forward_switch);
		item.signal_inputs.add(forward_switch);
        item.physics.createInternalJoint(forward_switch.body, "weld", forward_switch.body.getPosition());

        reverse_switch = new SignalInput(item);
        // Reverse and brake get ids 1 and 2; forward keeps whatever id SignalInput starts with.
        reverse_switch.id = 1;
        reverse_switch.body = item.physics.createCircle(switchPosition2, 0.3f * item.scaleFactor, false, true, item.physics.density);
        item.physics.bodies.add(reverse_switch.body);
		item.manager.world.signals.signalInputs.add(reverse_switch);
		item.signal_inputs.add(reverse_switch);
        item.physics.createInternalJoint(reverse_switch.body, "weld", reverse_switch.body.getPosition());

        brake_switch = new SignalInput(item);
        brake_switch.id = 2;
        brake_switch.body = item.physics.createCircle(switchPosition3, 0.3f * item.scaleFactor, false, true, item.physics.density);
        item.physics.bodies.add(brake_switch.body);
		item.manager.world.signals.signalInputs.add(brake_switch);
		item.signal_inputs.add(brake_switch);
        item.physics.createInternalJoint(brake_switch.body, "weld", brake_switch.body.getPosition());

        // Ranges come from modelParams but the current values from item params, so each instance
        // carries its own setting within the book's range.
        min_power = modelParams.getFloat("min_power");
        max_power= modelParams.getFloat("max_power");
        power = item.customParams.getFloat("power");

        // All three scale together, e.g. min 50, max 300 and power 100 with scaleFactor 2 give
        // 100, 600 and 200, so a power inside the unscaled range stays inside the scaled one.
        min_power *= item.scaleFactor;
        max_power *= item.scaleFactor;
        power *= item.scaleFactor;

    
        brake_min_power = modelParams.getFloat("brake_min_power");
        brake_max_power= modelParams.getFloat("brake_max_power");
        brake_power = item.customParams.getFloat("brake_power");

        brake_min_power *= item.scaleFactor;
        brake_max_power *= item.scaleFactor;
        brake_power *= item.scaleFactor;

		// Anonymous subclass overriding adjust so a slider move updates power before the base
		// listener runs.
		force_listener = new CustomChangeListener(item.settings,item){
			public void adjust(String n_tag, float n_value) {
				
				DirtBike.this.power = n_value;
		        
				super.adjust(n_tag, n_value);
			}
		};

		// The slider starts at the scaled power with scaled bounds, so its values are in the same
		// units update applies as torque.
		force_slider = new ItemSettingOption(
				item,"slider", "Power", "Horse Power", 
				power, 
				min_power, max_power, force_listener);
		
		force_slider.setValue(power);

		item.settings.options.add(force_slider);
	    
        
		brake_force_listener = new CustomChangeListener(item.settings,item){
			public void adjust(String n_tag, float n_value) {
				
				DirtBike.this.brake_power = n_value;
				super.adjust(n_tag, n_value);
			}
		};

		brake_force_slider = new ItemSettingOption(
			item,"slider", "Brake", "Brake power", 
			brake_power, 
			brake_min_power, brake_max_power, brake_force_listener);
		
		brake_force_slider.setValue(brake_power);

		item.settings.options.add(brake_force_slider);
		
		
        // When this gives null, render falls back to the "construction" atlas.
        region = item.manager.world.mideren.assets.images.getRegion(item.atlas,item.region);

        Vector2 wheel_back_position = new Vector2(
			modelParams.get("wheel_position_back").getFloat("x") * item.scaleFactor,
			modelParams.get("wheel_position_back").getFloat("y") * item.scaleFactor
		);
        
        Vector2 wheel_front_position = new Vector2(
			modelParams.get("wheel_position_front").getFloat("x") * item.scaleFactor,
			modelParams.get("wheel_position_front").getFloat("y") * item.scaleFactor
		);
        
        tireScale = modelParams.getFloat("tire_scale");
        tireTextureScale = modelParams.getFloat("tire_texture_scale");
        
        Vector2 spos = new Vector2(
				modelParams.get("steering_column_position").getFloat("x") * item.scaleFactor,
				modelParams.get("steering_column_position").getFloat("y") * item.scaleFactor
        		);

        
        // Loads the column polygon from the named JSON at the scaled model position, turned to the
        // first body's current angle and sized by item.scale times the model's column scale; only
        // the first returned body is used.
        Array<Body> bodies = item.physics.loadPolygonBodies(item.customParams.getString("steering_column_json"),spos,item.manager.world.render.getAspect(),false,item.physics.bodies.get(0).getAngle(),item.scale * modelParams.getFloat("steering_column_scale"));
		
        bodySteeringColumn = bodies.get(0);
        

    	// Listed in independent_bodies as well as bodies, and welded to the item at its own
    	// position, so the front wheel joint has a body that follows the chassis.
    	item.physics.independent_bodies.add(bodySteeringColumn);
    	item.physics.bodies.add(bodySteeringColumn);
    	item.physics.createInternalJoint(bodySteeringColumn, "weld", bodySteeringColumn.getPosition());
    	
        Vector2 rpos = new Vector2(
				modelParams.get("rear_bracket_position").getFloat("x") * item.scaleFactor,
				modelParams.get("rear_bracket_position").getFloat("y") * item.scaleFactor
        		);
        
        Array<Body> rbodies = item.physics.loadPolygonBodies(item.customParams.getString("rear_bracket_json"),rpos,item.manager.world.render.getAspect(),false,item.physics.bodies.get(0).getAngle(),item.scale * modelParams.getFloat("rear_bracket_scale"));
		
        bodyRearWheelBracket = rbodies.get(0);
    	item.physics.independent_bodies.add(bodyRearWheelBracket);
    	item.physics.bodies.add(bodyRearWheelBracket);

    	// The weld anchor sits at the bracket origin plus the scaled pivot, e.g. origin (3, 1),
    	// pivot (0.4, -0.2) and scaleFactor 1 give an anchor at (3.4, 0.8).
    	Vector2 bracketJointPos = bodyRearWheelBracket.getPosition();
    	bracketJointPos.x += modelParams.get("rear_bracket_pivot").getFloat("x") * item.scaleFactor;
    	bracketJointPos.y += modelParams.get("rear_bracket_pivot").getFloat("y") * item.scaleFactor;
    	item.physics.createInternalJoint(bodyRearWheelBracket, "weld", bracketJointPos);

        wheelRegionString = modelParams.getString("wheel_region");


        // The back wheel hangs off the rear bracket and the front wheel off the steering column,
        // each through a wheel joint anchored at the wheel centre.
        wheelBack = item.physics.createCircle(
        	wheel_back_position,
            tireScale * item.scaleFactor,
            false, false, 
            item.physics.density,
            10
        );
        item.physics.createWheelJoint(
		      bodyRearWheelBracket, 
		      wheelBack,
		      wheelBack.getPosition()
        );
        

        wheelFront = item.physics.createCircle(
            wheel_front_position, 
            tireScale * item.scaleFactor,
            false, 
            false, 
            item.physics.density,
            10
        );
        item.physics.createWheelJoint(
		      bodySteeringColumn, 
		      wheelFront,
		      wheelFront.getPosition()
        );


        // The wheels join item.physics.bodies only after their joints are made, so they come after
        // the switches, column and bracket in that list.
        item.physics.bodies.add(wheelBack);
        item.physics.bodies.add(wheelFront);

        // Each of the three action options hides the settings panel and hands one switch to the
        // controller layout so it gets an on-screen button.
        CustomChangeListener actionListener = new CustomChangeListener(item.settings, item) {
			public void action(String n_tag) {
				DirtBike.this.item.settings.hide();
				DirtBike.this.item.manager.world.controller.layout.setButton(DirtBike.this.forward_switch);

				super.action(n_tag);
			}
		};
		
		item.settings.options.add(
			new ItemSettingOption(
				item, "action", 
				"Forward", "Add a button for forward", 
				false, actionListener
			));

        CustomChangeListener actionListener2 = new CustomChangeListener(item.settings, item) {
			public void action(String n_tag) {
				DirtBike.this.item.settings.hide();
				DirtBike.this.item.manager.world.controller.layout.setButton(DirtBike.this.reverse_switch);

				super.action(n_tag);
			}
		};
		
		item.settings.options.add(
			new ItemSettingOption(
				item, "action", 
				"Reverse", "Add a button for reverse", 
				false, actionListener2
			));

        CustomChangeListener actionListener3 = new CustomChangeListener(item.settings, item) {
			public void action(String n_tag) {
				DirtBike.this.item.settings.hide();
				DirtBike.this.item.manager.world.controller.layout.setButton(DirtBike.this.brake_switch);

				super.action(n_tag);
			}
		};
		
		item.settings.options.add(
			new ItemSettingOption(
				item, "action", 
				"Brake", "Add a button for brake", 
				false, actionListener3
			));
	}
	
	
	
	/**
	 * Empty; driving comes only through the switches.
	 */
	public void action() {
	}
	

	/**
	 * Switches update every frame, even while paused, but forces are applied only while the world
	 * runs.
	 */
	public void update() {
        forward_switch.update();
        reverse_switch.update();
        brake_switch.update();

		if (!item.manager.world.pause){
			
			// an overheated bike loses forward drive
			if (item.heat >= 2f){
				// Called every frame while heat stays at or above 2, so forward cannot stay on
				// until heat drops.
				forward_switch.turnOff();
			}
			

			// Forward and reverse use the same magnitude with opposite signs, so with both on
			// their torques cancel on the back wheel.
			if (forward_switch.on){


				wheelBack.applyTorque(-power, true);
			}

			if (reverse_switch.on){

				wheelBack.applyTorque(power, true);
			}
			
			// Brake torque grows with wheel speed: at 4 rad/s and brake_power 100 it is -400,
			// falling to zero as the wheel stops; passing false for wake leaves a sleeping wheel
			// asleep.
			if (brake_switch.on){

				// torque against the current spin of the front wheel
		        wheelFront.applyTorque(wheelFront.getAngularVelocity() * - brake_power, false);
			}
			
		}
	}
	/**
	 * Pausing is read from world.pause inside update, so these hooks stay empty.
	 */
	public void pause() {
		
	}
	public void unpause() {
	}
	
	public void moveable() {
		
		
	}
	
	/**
	 * Each switch is tested separately, so a touch over overlapping switch bodies presses all of
	 * them; any hit sets suppressControl for the world.
	 */
	public void touchDown(Vector2 current, int pointer, int button) {

		if (item.manager.testClick(current, forward_switch.body)){

			item.manager.world.suppressControl = true;
			forward_switch.touchDown(current, pointer, button);
		}

		if (item.manager.testClick(current, reverse_switch.body)){

			item.manager.world.suppressControl = true;
			reverse_switch.touchDown(current, pointer, button);
		}

		if (item.manager.testClick(current, brake_switch.body)){

			item.manager.world.suppressControl = true;
			brake_switch.touchDown(current, pointer, button);
		}
		
	}
	/**
	 * While a wire is being made, releasing over a switch connects it to currentSignalOut; the
	 * release is then passed to each switch under the point either way.
	 */
	public void touchUp(Vector2 current, int pointer, int button) {
		
		if (item.manager.world.signals.makeNewWire){
			if (item.manager.testClick(current, forward_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(forward_switch);
			}

			if (item.manager.testClick(current, reverse_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(reverse_switch);
			}

			if (item.manager.testClick(current, brake_switch.body)){
				item.manager.world.signals.currentSignalOut.newWire(brake_switch);
			}
		}
		
		if (item.manager.testClick(current, forward_switch.body)){
			forward_switch.touchUp(current, pointer, button);
		}

		if (item.manager.testClick(current, reverse_switch.body)){
			reverse_switch.touchUp(current, pointer, button);
		}

		if (item.manager.testClick(current, brake_switch.body)){
			brake_switch.touchUp(current, pointer, button);
		}
	}
	
	public void touchDrag(Vector2 current, int pointer) {

	}
	
	/**
	 * Never suppresses collisions; checkCollide likewise reports none.
	 */
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		
		return false;
	}
	
	
	public boolean checkCollide(Item other, Body bodyA, Body bodyB, int index) {
		
		return false;
	}
	
	public void dispose() {
		
	}
	
	public void keyDown(int keycode) {
	}
	
	public void keyUp(int keycode) {
	}

	/**
	 * Draws nothing unless renderLayer matches the parsed render_layer; a non-numeric render_layer
	 * throws NumberFormatException here.
	 */
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {


		if (renderLayer == Integer.parseInt(render_layer)){
			
			
			
			// Copies the position so adding the offset leaves the body's vector alone.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			
			// Rotates the offset by the chassis angle in degrees, e.g. offset (1, 0) at 90 degrees
			// becomes (0, 1).
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

    		if (region == null){
    			region = item.manager.world.mideren.assets.images.getRegion("construction",item.region);
    		}
			

			// batch.draw rotates about the origin given as (0, 0), the sprite's lower-left corner,
			// so the rotated half size is subtracted to put the sprite's centre on pos; a 100 by
			// 50 region at t_scale 0.01 gives a half size of (0.5, 0.25).
			Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale / 2, region.getRegionHeight() * item.t_scale / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// processSprite runs before the chassis and again before the column, so whatever batch
			// state it sets covers the draws after each call.
			item.processSprite(batch);

			
			batch.draw(region,
					pos.x - off.x,
					pos.y - off.y, 0f, 0f,
					region.getRegionWidth(), 
					region.getRegionHeight(),
					item.t_scale,
					item.t_scale, 
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));


    		
    		TextureRegion wheelBackRegion = item.manager.world.mideren.assets.images.getRegion("drivepack",wheelRegionString);
    		

    		// Wheels are drawn with a white tint at the item's alpha.
    		batch.setColor(1, 1, 1, item.alpha);
			
			Vector2 wheelBackoff = new Vector2(wheelBackRegion.getRegionWidth() * item.t_scale * tireTextureScale / 2, wheelBackRegion.getRegionHeight() * item.t_scale * tireTextureScale / 2);
			wheelBackoff.rotate(item.manager.radiansToDegrees(wheelBack.getAngle()));
			batch.draw(wheelBackRegion,
					wheelBack.getPosition().x - wheelBackoff.x,
					wheelBack.getPosition().y - wheelBackoff.y, 0f, 0f,
					wheelBackRegion.getRegionWidth(), 
					wheelBackRegion.getRegionHeight(),
					item.t_scale * tireTextureScale,
					item.t_scale * tireTextureScale, 
					item.manager.radiansToDegrees(wheelBack.getAngle()));

			// The front wheel reuses the back wheel's region, so both tires share one texture;
			// each turns with its own body angle.
			Vector2 wheelFrontoff = new Vector2(wheelBackRegion.getRegionWidth() * item.t_scale * tireTextureScale / 2, wheelBackRegion.getRegionHeight() * item.t_scale * tireTextureScale / 2);
			wheelFrontoff.rotate(item.manager.radiansToDegrees(wheelFront.getAngle()));
			batch.draw(wheelBackRegion,
					wheelFront.getPosition().x - wheelFrontoff.x,
					wheelFront.getPosition().y - wheelFrontoff.y, 0f, 0f,
					wheelBackRegion.getRegionWidth(), 
					wheelBackRegion.getRegionHeight(),
					item.t_scale * tireTextureScale,
					item.t_scale * tireTextureScale, 
					item.manager.radiansToDegrees(wheelFront.getAngle()));
    		

	    	// Column and bracket regions, offsets and texture scales come from item params, not
	    	// modelParams.
	    	TextureRegion steeringRegion = item.manager.world.mideren.assets.images.getRegion("drivepack",item.customParams.getString("steering_column_region"));
    		TextureRegion rearRegion = item.manager.world.mideren.assets.images.getRegion("drivepack",item.customParams.getString("rear_bracket_region"));
    		

			item.processSprite(batch);

    		
			// The column is centred the same way as the chassis, using its own angle and its
			// offset and texture scale.
			Vector2 str_pos = bodySteeringColumn.getPosition();
			Vector2 str_offSet = new Vector2(
					item.customParams.get("steering_column_texture_offset").getFloat("x"),
					item.customParams.get("steering_column_texture_offset").getFloat("y")
			);
			
			str_offSet.rotate(item.manager.radiansToDegrees(bodySteeringColumn.getAngle()));
			str_pos.x += str_offSet.x;
			str_pos.y += str_offSet.y;

			Vector2 steeringOff2 = new Vector2(
					steeringRegion.getRegionWidth() * item.t_scale * item.customParams.getFloat("steering_column_texture_scale") / 2,
					steeringRegion.getRegionHeight() * item.t_scale * item.customParams.getFloat("steering_column_texture_scale") / 2);
			
			steeringOff2.rotate(item.manager.radiansToDegrees(bodySteeringColumn.getAngle()));
			
			batch.draw(steeringRegion,
					str_pos.x - steeringOff2.x,
					str_pos.y - steeringOff2.y,
					0, 0,
					steeringRegion.getRegionWidth(),
					steeringRegion.getRegionHeight(),
					item.t_scale * item.customParams.getFloat("steering_column_texture_scale"),
					item.t_scale * item.customParams.getFloat("steering_column_texture_scale"),
					item.manager.radiansToDegrees(bodySteeringColumn.getAngle()));
			

			// The bracket follows the same centring with its own angle, offset and texture scale.
			Vector2 brk_pos = bodyRearWheelBracket.getPosition();
			
			Vector2 brk_offSet = new Vector2(
					item.customParams.get("rear_bracket_texture_offset").getFloat("x"),
					item.customParams.get("rear_bracket_texture_offset").getFloat("y")
			);
			
			brk_offSet.rotate(item.manager.radiansToDegrees(bodyRearWheelBracket.getAngle()));
			brk_pos.x += brk_offSet.x;
			brk_pos.y += brk_offSet.y;

			Vector2 backOff2 = new Vector2(
					rearRegion.getRegionWidth() * item.t_scale * item.customParams.getFloat("rear_bracket_texture_scale") / 2,
					rearRegion.getRegionHeight() * item.t_scale * item.customParams.getFloat("rear_bracket_texture_scale") / 2
			);
			
			backOff2.rotate(item.manager.radiansToDegrees(bodyRearWheelBracket.getAngle()));
			
			batch.draw(rearRegion,
					brk_pos.x - backOff2.x,
					brk_pos.y - backOff2.y,
					0, 0,
					rearRegion.getRegionWidth(),
					rearRegion.getRegionHeight(),
					item.t_scale * item.customParams.getFloat("rear_bracket_texture_scale"),
					item.t_scale * item.customParams.getFloat("rear_bracket_texture_scale"),
					item.manager.radiansToDegrees(bodyRearWheelBracket.getAngle()));

			// Buttons are drawn at a quarter of t_scale and turned 90 degrees past the chassis
			// angle, centred on each switch body with the same rotated half-size offset.
			Vector2 off3 = new Vector2(
				item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionWidth() / 2,
				item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionHeight() / 2
			);

			off3.x = off3.x * item.t_scale * 0.25f;
			off3.y = off3.y * item.t_scale * 0.25f;

			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f);
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region),
					forward_switch.body.getPosition().x - off3.x,
					forward_switch.body.getPosition().y  - off3.y, 0f, 0f,
					item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons",forward_switch.region).getRegionHeight(),
					item.t_scale * 0.25f,
					item.t_scale * 0.25f,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f
			);

			Vector2 off4 = new Vector2(
				item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionWidth() / 2,
				item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionHeight() / 2
			);

			off4.x = off4.x * item.t_scale * 0.25f;
			off4.y = off4.y * item.t_scale * 0.25f;

			off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f);
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region),
					reverse_switch.body.getPosition().x - off4.x,
					reverse_switch.body.getPosition().y  - off4.y, 0f, 0f,
					item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons",reverse_switch.region).getRegionHeight(),
					item.t_scale * 0.25f,
					item.t_scale * 0.25f,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f
			);

			Vector2 off5 = new Vector2(
				item.manager.world.mideren.assets.images.getRegion("buttons",brake_switch.region).getRegionWidth() / 2,
				item.manager.world.mideren.assets.images.getRegion("buttons",brake_switch.region).getRegionHeight() / 2
			);

			off5.x = off5.x * item.t_scale * 0.25f;
			off5.y = off5.y * item.t_scale * 0.25f;

			off5.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f);
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",brake_switch.region),
					brake_switch.body.getPosition().x - off5.x,
					brake_switch.body.getPosition().y  - off5.y, 0f, 0f,
					item.manager.world.mideren.assets.images.getRegion("buttons",brake_switch.region).getRegionWidth(),
					item.manager.world.mideren.assets.images.getRegion("buttons",brake_switch.region).getRegionHeight(),
					item.t_scale * 0.25f,
					item.t_scale * 0.25f,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f
			);

			// Joints are drawn last, over everything else.
			item.renderJoints(batch);
			
		}
	}

    /**
     * The remaining hooks are empty.
     */
    public void keepAlive(){}
    public void letSleep(){}
    public void impulse(Body ours, Body theirs, Item theirItem, float force){}
    public void burn(float flamePower){}
    public void aiIntent(int direct_intent){}
    public void setId(int oldId, int newId){}
    public void sendMessage(Item otherItem, String header, String content){}
    public void scaleItem(float scaleSave){}
    public void setLighting(boolean lighting){}
    public void awake(){}
    public void positionsRestored(){}
    public void beginContact(Item other, Contact contact){}
    public void endContact(Item other, Contact contact){}
    /**
     * Returns null, as does GetChair, so this item offers neither.
     */
    public Person GetPerson(){
        return null;
    }
    public Chair GetChair(){
        return null;
    }
}
