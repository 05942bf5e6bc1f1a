/*
 * Runs a powered engine item that turns whatever is wired to its torque output, driven by a
 * forward switch and a reverse switch. The constructor creates three small circle bodies (the two
 * switches and the output), welds them to the item and registers them in both the world's signal
 * lists and the item's own lists. It also adds settings entries: two button bindings, a power
 * slider and a volume slider. Each unpaused update ramps a 0 to 1 power level per direction,
 * applies torque scaled by that level, and starts or stops looping sounds and exhaust smoke.
 * Render draws the body sprite, the three connector sprites and places the smoke, while touch
 * handlers press switches and create torque wires.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;
import zenlenia.managedobjects.SoundEffect;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;
import zenlenia.signals.TorqueOutput;

public class Engine extends ItemSuper
{
    /**
     * Parsed with Integer.parseInt on every render call, so the instance parameter must hold a
     * whole number or render throws NumberFormatException.
     */
    String render_layer = "normal"; 

	/**
	 * Offset from the first body's position to the sprite centre, in body-local units; the
	 * constructor scales it by scaleFactor and render rotates it by the body angle.
	 */
	Vector2 texture_offset = new Vector2(0, 0);

	/**
	 * Loaded for every engine, even without animation; it supplies frames engine1 to engine11 to
	 * getAnimation and is released in dispose.
	 */
	TextureAtlas atlas = new TextureAtlas("data/textures/items/engine/engine.pack");

    /**
     * Animation clock in seconds; render runs it forward for the forward switch and backward for
     * reverse, so the looping frames play in opposite directions.
     */
    float stateTime = 0f; 
    /**
     * Peak torque; after construction it is already multiplied by scaleFactor, and the power
     * slider overwrites it directly.
     */
    float power = 10f; 

	/**
	 * True while at least one switch was on in the last unpaused update; it lets update kill the
	 * smoke emitter only once on the on-to-off change, and it gates emitter placement in render.
	 */
	boolean on = false; 
	/**
	 * Track whether each looping sound has been started, so update calls On or Off only on a
	 * change instead of every frame.
	 */
	boolean soundForwardOn = false; 
	boolean soundReverseOn = false; 

	/**
	 * Ramp levels kept in [0, 1]: plus 0.05 per update while the switch is on (20 updates to full)
	 * and minus 0.025 while off (40 updates to zero).
	 */
	float poweredForward = 0f; 
	float poweredReverse = 0f; 

    /**
     * Range 0 to 1 from the volume slider; multiplied into the value passed as setVolumePan's
     * second argument.
     */
    float fxVolume = 1f; 

    Item item; 

	SoundEffect soundForward; 
	SoundEffect soundReverse; 

	/**
	 * Holds only the emitter made most recently by exhaust; each new one replaces the reference.
	 */
	Emitter emitter; 

	/**
	 * Public so the world's signal and wiring code can reach them; the world lists hold these same
	 * objects.
	 */
	public SignalInput forward_switch;
	public SignalInput reverse_switch;
	public TorqueOutput torque_output;

	/**
	 * Power slider bounds, taken from the shared model and multiplied by scaleFactor like power.
	 */
	float min_power; 
	float max_power; 

	CustomChangeListener force_listener; 
	ItemSettingOption force_slider; 

	CustomChangeListener fxVolume_listener; 
	ItemSettingOption fxVolume_slider; 

	boolean use_animation = false; 
	Animation<TextureRegion> runAnimation; 

	/**
	 * The order of steps matters: each connector body must exist before it is added to lists and
	 * welded.
	 */
	public Engine(CustomClass customClass)
	{
		this.item = customClass.item; 

		// Type-wide defaults (texture offset, power bounds) come from the book entry, while
		// per-instance values come from item.customParams.
		ItemList model = item.manager.world.book.getItem("Engine"); 

        this.render_layer = this.item.customParams.getString("render_layer"); 

        this.texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
        this.texture_offset.y= model.customParams.get("texture_offset").getFloat("y");

        this.texture_offset.x *= this.item.scaleFactor;
        this.texture_offset.y *= this.item.scaleFactor;

		soundForward = new SoundEffect(item.manager.world, "data/sounds/engine.ogg", "prop", true); 
		soundReverse = new SoundEffect(item.manager.world, "data/sounds/engine.ogg", "prop", true); 

		this.forward_switch = new SignalInput(this.item);

        // Default connector positions in unscaled body-local units, replaced only when the
        // matching parameter exists; either way they are multiplied by scaleFactor when the body
        // is made.
        Vector2 forwardP = new Vector2(-1, 0.3f); 
        Vector2 reverseP = new Vector2(1, 0.3f); 

        if(this.item.customParams.get("switch_forward_position") != null) {
            forwardP.x = this.item.customParams.get("switch_forward_position").getFloat("x"); 
            forwardP.y = this.item.customParams.get("switch_forward_position").getFloat("y"); 
        }

        if(this.item.customParams.get("switch_reverse_position") != null) {
            reverseP.x = this.item.customParams.get("switch_reverse_position").getFloat("x"); 
            reverseP.y = this.item.customParams.get("switch_reverse_position").getFloat("y"); 
        }

		// Place switch on top of engine; 
		this.forward_switch.body = this.item.physics.createCircle(new Vector2(forwardP.x*this.item.scaleFactor, forwardP.y*this.item.scaleFactor), 
			0.4f*this.item.scaleFactor, false, true, this.item.physics.density);
		// Added to the item's body list so the switch belongs to the item's physics alongside its
		// main body.
		this.item.physics.bodies.add(this.forward_switch.body); 

		// Registered twice: in the world-wide input list and in the item's own list.
		this.item.manager.world.signals.signalInputs.add(this.forward_switch); 
		this.item.signal_inputs.add(this.forward_switch); 
		// The weld at the switch's current position fixes it to the engine, so it moves and turns
		// with the body.
		this.item.physics.createInternalJoint(this.forward_switch.body, "weld", forward_switch.body.getPosition()); 

		this.reverse_switch = new SignalInput(this.item);
		this.reverse_switch.body = this.item.physics.createCircle(new Vector2(reverseP.x*this.item.scaleFactor, reverseP.y*this.item.scaleFactor), 
			0.4f*this.item.scaleFactor, false, true, this.item.physics.density);
		this.item.physics.bodies.add(this.reverse_switch.body); 
		this.item.manager.world.signals.signalInputs.add(this.reverse_switch); 
		this.item.signal_inputs.add(this.reverse_switch); 
		this.item.physics.createInternalJoint(this.reverse_switch.body, "weld", reverse_switch.body.getPosition()); 

		// Only the reverse switch gets an explicit id of 1; the forward switch keeps whatever id
		// SignalInput gives it.
		this.reverse_switch.id = 1; 

		this.torque_output = new TorqueOutput(this.item);

        Vector2 outP = new Vector2(2, -0.8f); 

        if(this.item.customParams.get("output_position") != null) {
            outP.x = this.item.customParams.get("output_position").getFloat("x"); 
            outP.y = this.item.customParams.get("output_position").getFloat("y"); 
        }

		// The output body uses its own density of 0.010 times scaleFactor instead of the item's
		// density, unlike the switches.
		torque_output.body = this.item.physics.createCircle(new Vector2(outP.x*item.scaleFactor, outP.y*this.item.scaleFactor), 
			0.4f*this.item.scaleFactor, false, true, 0.010f*this.item.scaleFactor);

		this.item.physics.bodies.add(torque_output.body); 
		this.item.manager.world.signals.torqueoutputs.add(torque_output); 
		this.item.torque_outputs.add(torque_output); 
		this.item.physics.createInternalJoint(torque_output.body, "weld", torque_output.body.getPosition()); 

		// Selecting the option closes the settings panel and asks the controller layout to bind an
		// on-screen button to the forward switch before the base action runs.
		CustomChangeListener actionListener = new CustomChangeListener(this.item.settings, this.item) 
		{
			@Override
			public void action (String name) 
			{
				Engine.this.item.settings.hide(); 
				Engine.this.item.manager.world.controller.layout.setButton(forward_switch); 
				super.action(name);
			}
		};

		ItemSettingOption setButton = new ItemSettingOption(this.item, "action", "Forward", 
			"Add a button for forward", false, actionListener );

		this.item.settings.options.add(setButton); 

		CustomChangeListener actionListener2 = new CustomChangeListener(this.item.settings, this.item) 
		{
			@Override
			public void action (String name) 
			{
				Engine.this.item.settings.hide(); 
				Engine.this.item.manager.world.controller.layout.setButton(reverse_switch); 
				super.action(name);
			}
		};

		ItemSettingOption setButton2 = new ItemSettingOption(this.item, "action", "Reverse", 
			"Add a button for reverse", false, actionListener2 );

		this.item.settings.options.add(setButton2); 

		// power setting
		this.min_power = model.customParams.getFloat("min_power"); 
		this.max_power = model.customParams.getFloat("max_power"); 

		// All three values are scaled by the same factor so the slider range matches the scaled
		// power; for example, with scaleFactor 2, min 5, max 50 and power 10 the slider works on
		// 10, 100 and 20.
		this.power = this.item.customParams.getFloat("power");

		this.min_power *= this.item.scaleFactor; 
		this.max_power *= this.item.scaleFactor; 
		this.power *= this.item.scaleFactor; 

		this.force_listener = new CustomChangeListener(this.item.settings, this.item) 
        {
            @Override
            public void adjust (String name, float value) 
            {
            	// The slider value is stored as is, already in scaled units, because the slider
            	// range was scaled above.
            	power = value; 
                super.adjust(name, value);
            }
        };

        force_slider = new ItemSettingOption(this.item, "slider", "Power", "Horse Power",  
            this.power, this.min_power, this.max_power, this.force_listener );
		// Pushes the loaded power into the slider so it opens at the instance's value, not at its
		// default.
		force_slider.setValue(this.power);

		this.item.settings.options.add(force_slider); 

		// fxVolume setting
		
		this.fxVolume_listener = new CustomChangeListener(this.item.settings, this.item) 
        {
            @Override
            public void adjust (String name, float value) 
            {
            	fxVolume = value; 
                super.adjust(name, value);
            }
        };

        fxVolume_slider = new ItemSettingOption(this.item, "slider", "Volume", "Sound Volume",  
            this.fxVolume, 0f, 1f, this.fxVolume_listener );
		fxVolume_slider.setValue(this.fxVolume);

		this.item.settings.options.add(fxVolume_slider); 

		// Animation is turned on only when the parameter is present and true; frames change every
		// 0.05 s and loop.
		if(this.item.customParams.get("use_animation") != null) {
            this.use_animation = this.item.customParams.getBoolean("use_animation"); 
            if(this.use_animation == true) {
				runAnimation = new Animation(0.05f, getAnimation(item.customParams.getString("animation_name")));
				runAnimation.setPlayMode(Animation.PlayMode.LOOP);
            }
        }


	}

	/**
	 * Builds regions only for the name run: eleven frames engine1 to engine11 (index i maps to
	 * frame i+1). Any other name gives null, and a null name throws at equals.
	 */
	public TextureRegion[] getAnimation(String name) {
		TextureRegion[] regionArray = null; 
		if(name.equals("run")) {
			regionArray = new TextureRegion[11]; 
			for(int i = 0; i < 11; i++) {
				int g = i + 1; 
				regionArray[i] = atlas.findRegion("engine"+g);
			}
            return regionArray; 
		}
		return regionArray; 
	}

	public void action()
	{
		
	}

	/**
	 * The flag is set together with the sound call so the checks in update see the new state on
	 * the next frame.
	 */
	public void SoundForwardOn()
	{
		this.soundForwardOn = true; 
		this.soundForward.On(); 
	}

	public void SoundForwardOff()
	{
		this.soundForwardOn = false; 
		this.soundForward.Off(); 
	}

	public void SoundReverseOn()
	{
		this.soundReverseOn = true; 
		this.soundReverse.On(); 
	}

	public void SoundReverseOff()
	{
		this.soundReverseOn = false; 
		this.soundReverse.Off(); 
	}

	/**
	 * The switches are updated even while the world is paused; everything below runs only when it
	 * is not.
	 */
	public void update()
	{
		this.reverse_switch.update(); 
		this.forward_switch.update(); 

		if(this.item.manager.world.pause == false)
		{
			// switch the engine off when overheating
			if(this.item.heat >= 2f)
			{
				this.forward_switch.turnOff(); 
				this.reverse_switch.turnOff(); 
			}

			// Set when either switch is on; drives the smoke and the on flag further down.
			boolean o = false; 
			if(this.forward_switch.on == true)
			{
				o = true; 
				// Torque uses the ramp level before it is raised, so the first update after
				// switching on applies zero torque; with power 20 the updates apply 0, 1, 2 and so
				// on up to 20.
				this.torque_output.torque(this.power * this.poweredForward, false); 

				if(this.poweredForward < 1f) this.poweredForward += 0.05f; 
				if(this.poweredForward > 1f) this.poweredForward = 1f; 
			}
			else
			{
				// Decay runs at half the rise rate, and the clamp below stops float steps from
				// leaving a small negative level.
				if(this.poweredForward > 0f) this.poweredForward -= 0.025f; 
				if(this.poweredForward < 0f) this.poweredForward = 0f; 
			}

			if(this.reverse_switch.on == true)
			{
				o = true; 
				this.torque_output.torque(this.power * this.poweredReverse, true); 

				if(this.poweredReverse < 1f) this.poweredReverse += 0.05f; 
				if(this.poweredReverse > 1f) this.poweredReverse = 1f; 
			}
			else
			{
				if(this.poweredReverse > 0f) this.poweredReverse -= 0.025f; 
				if(this.poweredReverse < 0f) this.poweredReverse = 0f; 
			}



			if(this.forward_switch.on == true && this.soundForwardOn == false)
			{
				this.SoundForwardOn(); 
			}

			// The sound stops only once the switch is off and the ramp has fallen to 0.02 or less,
			// so it fades out with the ramp; the 0.02 margin catches float residue from the 0.025
			// steps.
			if(this.forward_switch.on == false && this.soundForwardOn == true && this.poweredForward <= 0.02f)
			{
				this.SoundForwardOff(); 
			}

			if(this.soundForwardOn == true)
			{
				// The difference from the renderer for the item's position is split: its y goes in
				// as the first argument, and its x, scaled by ramp and volume, as the second.
				Vector2 dif = this.item.manager.world.render.getDiffernce(this.item.position); 
				this.soundForward.setVolumePan(dif.y,  dif.x * this.poweredForward * this.fxVolume);
			}

			if(this.reverse_switch.on == true && this.soundReverseOn == false)
			{
				this.SoundReverseOn(); 
			}

			if(this.reverse_switch.on == false && this.soundReverseOn == true && this.poweredReverse <= 0.02f)
			{
				this.SoundReverseOff(); 
			}

			if(this.soundReverseOn == true)
			{
				Vector2 dif = this.item.manager.world.render.getDiffernce(this.item.position); 
				this.soundReverse.setVolumePan(dif.y, dif.x * this.poweredReverse * this.fxVolume);
			}

			// While running, exhaust may add smoke each update; when both switches are off, the
			// last emitter is killed once as on goes back to false.
			if(o)
			{
				if(!this.item.manager.world.pause) this.exhaust(); 
				if(!this.on) this.on = true; 
			}
			else
			{
				if(this.on) 
				{
					this.on = false; 
					if(this.emitter != null) {this.emitter.kill(); }
				}
			}

			// Called after both torque calls so the output handles this update's torque.
			this.torque_output.update(); 
		}
	}

	/**
	 * Math.random() times 2, cast to int, gives 0 or 1, so about half of the running updates
	 * create a new smoke emitter sized 4 times scaleFactor at the item's angle.
	 */
	private void exhaust()
	{
		int r = (int) (Math.random() * 2.0); 

		if(r == 1)
		{
			this.emitter = this.item.manager.world.mideren.assets.emissions.addEmitter("candle", 
				"data/particles/engineSmoke.p", "none", this.item.physics.getAngle(), 4f*this.item.scaleFactor);

			this.emitter.foreground = true; 
		}
	}

	/**
	 * These hooks do nothing for the engine; pausing is handled by checking world.pause inside
	 * update and render.
	 */
	public void pause()
	{

	}

	public void unpause()
	{

	}

	public void keepAlive()
	{

	}

	public void letSleep()
	{
		
	}

	public void moveable()
	{
		
	}

	public void impulse(Body ours, Body theirs, Item theirItem, float force)
	{

	}

	/**
	 * Each connector is tested on its own. Pressing a switch sets suppressControl and forwards the
	 * touch. Pressing the output starts a torque-wire drag by recording the start point and this
	 * output as the source.
	 */
	public void touchDown (Vector2 current, int pointer, int button) 
	{
		// check which of the engine's connectors was touched
		if (item.manager.testClick(current, this.forward_switch.body)) 
		{
			this.item.manager.world.suppressControl = true; 
			this.forward_switch.touchDown(current, pointer, button); 
		}

		if (item.manager.testClick(current, this.reverse_switch.body)) 
		{
			this.item.manager.world.suppressControl = true; 
			this.reverse_switch.touchDown(current, pointer, button); 
		}

		if (item.manager.testClick(current, this.torque_output.body)) 
		{
			this.item.manager.world.signals.makeNewTorqueWire = true; 
			this.item.manager.world.signals.newTorqueWire = current; 
			this.item.manager.world.signals.currentTorqueOut = this.torque_output; 
			this.item.manager.world.suppressControl = true; 
			this.item.manager.world.input.suspendSurpress = true; 
		}
	}

	public void touchUp (Vector2 current, int pointer, int button) 
	{
		// A signal wire being dragged from another item's output connects to whichever switch lies
		// under the release point.
		if(this.item.manager.world.signals.makeNewWire)
		{
			if (item.manager.testClick(current, this.forward_switch.body)) 
			{
				this.item.manager.world.signals.currentSignalOut.newWire(this.forward_switch); 
			}

			if (item.manager.testClick(current, this.reverse_switch.body)) 
			{
				this.item.manager.world.signals.currentSignalOut.newWire(this.reverse_switch); 
			}
		}

		// A torque wire is finished only if the drag began at this engine's output. Every item is
		// asked for a touched body and the last hit wins. The engine itself is excluded as a
		// target.
		if(item.manager.world.signals.makeNewTorqueWire && 
			item.manager.world.signals.currentTorqueOut.equals(this.torque_output))
		{
			Item T = null; 

			for(int i = 0; i < this.item.manager.items.size; i++) {
				Body touchBody = this.item.manager.items.get(i).touchPoint(current, pointer, button); 
				if(touchBody != null) {
					T = this.item.manager.getItemByBody(touchBody); 
				}
			}

			if(T != null && !T.equals(this.item)) {
				torque_output.newTorqueWire(T);
			} 
		}

		// release the switches
		if (item.manager.testClick(current, this.forward_switch.body)) 
		{
			// Switches are released whenever the touch ends over them, whatever wire state is
			// active.
			forward_switch.touchUp(current, pointer, button); 
		}

		if (item.manager.testClick(current, this.reverse_switch.body)) 
		{
			reverse_switch.touchUp(current, pointer, button); 
		}


	}

	public void touchDrag (Vector2 current, int pointer)
	{

	}

	public boolean suppressCollide(Body ourBody, Body theirBody, float speed)
	{
		return false; 
	}

	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i)
	{
		return false;
	}

	public void beginContact(Item i, Contact c)
	{
		
	}

	public void endContact(Item i, Contact c)
	{

	}

	/**
	 * Frees both sound loops and the atlas, and removes the torque output from the world's list.
	 */
	public void dispose()
	{
		this.soundForward.dispose(); 
		this.soundReverse.dispose(); 
		this.item.manager.world.signals.removeTorqueOutput(this.torque_output); 
		this.atlas.dispose();
	}

	public void keyDown(int keycode)
	{

	}

	public void keyUp(int keycode)
	{

	}

	public void burn(float flamePower)
	{
		
	}

	public void aiIntent(int direct_intent)
	{

	}

	public void render (SpriteBatch batch, ShapeRenderer lines, int renderLayer) 
	{
        // The whole drawing step is skipped unless the requested layer matches the parsed
        // render_layer.
        if(renderLayer == Integer.parseInt(this.render_layer)) {

		if(this.item.manager.world.pause == false)
		{
			// The clock moves only when exactly one switch is on; with both on, or both off, the
			// frame stays the same.
			if(this.forward_switch.on == true && this.reverse_switch.on == false)
			{
				stateTime += Gdx.graphics.getDeltaTime();
			}
			if(this.reverse_switch.on == true && this.forward_switch.on == false)
			{
				stateTime -= Gdx.graphics.getDeltaTime();
				// Running backward below zero jumps the clock to 500 s, which the looping
				// animation maps back onto its eleven frames.
				if(stateTime < 0f) stateTime = 500f; 
			}
		}

		batch.enableBlending();

		Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, 
			item.physics.bodies.get(0).getPosition().y);
		// account for texture offset
		Vector2 offSet = new Vector2(this.texture_offset.x, this.texture_offset.y); 
    	// The body angle is in radians, but Vector2.rotate takes degrees, hence the conversion
    	// here and in each later rotate call.
    	offSet.rotate(this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())); 
    	pos.x += offSet.x; 
    	pos.y += offSet.y; 

		// keep for basic texture and specials 
		TextureRegion region;

		if(this.use_animation) {
			region = getFrame(stateTime); 
		}
		else {
			// Without animation the sprite comes from the item's own atlas and region.
			region = this.item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region); 
		}
		
		// If the region is missing, the same region name is looked up in the construction atlas
		// instead.
		if(region == null) {
			region = this.item.manager.world.mideren.assets.images.getRegion("construction", item.region);
		}

    	// batch.draw is given origin (0, 0), so it rotates around the bottom-left corner;
    	// subtracting the half-size, rotated the same way, puts the sprite's centre on pos.
    	Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale/2, region.getRegionHeight() * item.t_scale/2); 
    	off.rotate(this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())); 

    	// Called before the draw, so any batch state it sets applies to this sprite.
    	item.processSprite(batch); 

		batch.draw(
				region, 
				pos.x - off.x, 
				pos.y - off.y, 
				0f, 
				0f, 
				region.getRegionWidth(), 
				region.getRegionHeight(), 
				item.t_scale, 
				item.t_scale, 
				this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
			); 

		// render buttons on top of engine 
		Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", 
			forward_switch.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", 
			forward_switch.region).getRegionHeight()/2); 
		
		// Switch sprites are drawn at a quarter of the item's texture scale, turned 90 degrees
		// from the body; for example, a 64-pixel region at t_scale 0.02 spans 0.32 units, and off3
		// is 0.16 before rotation.
		off3.x = off3.x * item.t_scale * 0.25f; 
		off3.y = off3.y * item.t_scale * 0.25f; 
    	off3.rotate(this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f); 
		batch.draw(
				this.item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region), 
				forward_switch.body.getPosition().x - off3.x, 
				forward_switch.body.getPosition().y - off3.y, 
				0f, 
				0f, 
				this.item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region).getRegionWidth(), 
				this.item.manager.world.mideren.assets.images.getRegion("buttons", forward_switch.region).getRegionHeight(), 
				item.t_scale * 0.25f, 
				item.t_scale * 0.25f, 
				this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f 
			); 

		Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", 
			reverse_switch.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", 
			reverse_switch.region).getRegionHeight()/2); 
		
		off4.x = off4.x * item.t_scale * 0.25f; 
		off4.y = off4.y * item.t_scale * 0.25f; 
    	off4.rotate(this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f); 
		batch.draw(
				this.item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region), 
				reverse_switch.body.getPosition().x - off4.x, 
				reverse_switch.body.getPosition().y - off4.y, 
				0f, 
				0f, 
				this.item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region).getRegionWidth(), 
				this.item.manager.world.mideren.assets.images.getRegion("buttons", reverse_switch.region).getRegionHeight(), 
				item.t_scale * 0.25f, 
				item.t_scale * 0.25f, 
				this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 90f 
			); 

		Vector2 off5 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons", 
			torque_output.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons", 
			torque_output.region).getRegionHeight()/2); 
		
		// The output sprite uses 0.20 of the texture scale and is turned the other way, at minus
		// 90 degrees.
		off5.x = off5.x * item.t_scale * 0.20f; 
		off5.y = off5.y * item.t_scale * 0.20f; 
    	off5.rotate(this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90f); 
                
		batch.draw(
				this.item.manager.world.mideren.assets.images.getRegion("buttons", 
					torque_output.region), 
				torque_output.body.getPosition().x - off5.x, 
				torque_output.body.getPosition().y - off5.y, 
				0f, 
				0f, 
				this.item.manager.world.mideren.assets.images.getRegion("buttons", 
					torque_output.region).getRegionWidth(), 
				this.item.manager.world.mideren.assets.images.getRegion("buttons", 
					torque_output.region).getRegionHeight(), 
				item.t_scale * 0.20f, 
				item.t_scale * 0.20f, 
				this.item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90f 
			); 

		// Joints are drawn after the connectors, so they appear on top of them.
		this.item.renderJoints(batch); 

		if(this.on == true && this.emitter != null)
		{
			this.emitter.rotate(this.item.manager.radiansToDegrees(this.item.physics.getAngle()) + 90f, 20, 30); 

			// The smoke point is halfway between the item position and a point 2 times scaleFactor
			// along the body's rotated up axis, which means 1 times scaleFactor out from the
			// position.
			Vector2 a = new Vector2(0, 2f * this.item.scaleFactor); 
			a.rotate(this.item.manager.radiansToDegrees(this.item.physics.getAngle())); 

			Vector2 P = new Vector2(this.item.physics.getPosition().x + a.x, 
			this.item.physics.getPosition().y + a.y); 

			Vector2 p = this.item.physics.getPosition().lerp(P, 0.5f); 

			this.emitter.setPosition(p.x, p.y); 
		}

		}

	}

	/**
	 * Valid only when use_animation built runAnimation; looping maps any time, including 500, onto
	 * a frame.
	 */
	private TextureRegion getFrame(float time) {
		return runAnimation.getKeyFrame(time, true);
	}

	public void setId(int oldId, int newId)
	{
		
	}

	public void sendMessage(Item sender, String header, String content)
	{
		
	}

	/**
	 * Power is multiplied by the save scale and pushed into the slider; for example, power 20 with
	 * scaleSave 1.5 becomes 30 on the slider.
	 */
	public void scaleItem(float scaleSave)
	{
		this.power *= scaleSave; 
		this.force_slider.setValue(this.power); 
	}

	public void setLighting(boolean b)
	{
		
	}

	public void awake() 
	{

	}

	public void positionsRestored()
	{

	}

	/**
	 * An engine is neither a person nor a chair, so both lookups give null.
	 */
	public Person GetPerson() { return null; } 
	public Chair GetChair() { return null; } 

}
