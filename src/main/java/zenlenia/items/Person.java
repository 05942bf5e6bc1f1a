/*
 * Drives a playable character item that walks, jumps, falls, sits in chairs and animates from a
 * texture atlas. The constructor loads the animations, registers jump, left and right signal
 * inputs plus an analog stick, and adds settings options whose listeners write into jumpPower,
 * walkPower, turnPower and double_jump. Each update turns those inputs into request flags such as
 * moveTry, squatTry and jumpTry, and applies walking force or air torque. getFrame, called from
 * render, promotes the request flags to walk, squat, jump and land as each animation finishes.
 * impulse reports contact, and the next awake update clears it again, so contact must be reported
 * again each step.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;

public class Person extends ItemSuper{

	/**
	 * Numeric layer id kept as a string; render parses it on every call and draws only when it
	 * matches the layer being rendered.
	 */
	String render_layer = "normal";
	/**
	 * Sprite offset from the body position in world units, already multiplied by the item's scale
	 * factor.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	
	/**
	 * Animation state flags: the *Try flags are requests set by input, while walk, squat, jump and
	 * land become true or false in getFrame as animations finish.
	 */
	boolean walk = false;
	boolean move = false;
	boolean moveTry = false;
	boolean squatTry = false;
	boolean jumpTry = false;
	boolean landTry = false;
	boolean squat = false;
	boolean jump = false;
	boolean land = true;
	boolean right = true;
	/**
	 * Reset at the start of every update and set only while airborne; it selects the falling
	 * animation.
	 */
	boolean falling = false;
	
	TextureAtlas atlas = new TextureAtlas("data/textures/items/person/person.pack");

	/**
	 * Weld joints tying this body to a seated chair's bodies, owned here and destroyed on standing
	 * up or in dispose.
	 */
	Array<Joint> chairJoints = new Array<Joint>();
	
	/**
	 * Shared animation clock; resetting it restarts whichever animation the next frame selects, so
	 * finished checks count from that moment.
	 */
	float stateTime = 0f;
	float maxSpeedX = 12f; 
	/**
	 * True while the jump input is held after a press was accepted, so the release is handled
	 * exactly once.
	 */
	boolean jump_attempt = false;
	/**
	 * Treated as standing on something; impulse sets it and update clears it whenever the body is
	 * awake.
	 */
	boolean contacting = true;
	float jumpPower = 100f;
	float walkPower = 60f;
	float turnPower = 6f;
	/**
	 * Cleared after a jump unless double_jump is on, and restored by the next impulse.
	 */
	boolean letJump = true;
	boolean double_jump = false;
	boolean _sitting = false;
	Chair _chair = null;
	boolean jumpButtonSet = false;
	Item item;
	
    Animation<TextureRegion> walkAnimation; 
    Animation<TextureRegion> fallAnimation;
    Animation<TextureRegion> sitdownAnimation;
    Animation<TextureRegion> moveAnimation;
    Animation<TextureRegion> squatAnimation;
    Animation<TextureRegion> jumpAnimation;
    Animation<TextureRegion> landAnimation;
	
	public SignalInput input_jump;
	public SignalAnalog2x input_analog;
	public SignalInput input_left;
	public SignalInput input_right;
	
	CustomChangeListener jumpListener;
	ItemSettingOption jumpSlider;
	CustomChangeListener walkListener;
	ItemSettingOption walkSlider;
	
	
	public Person(CustomClass data)
	{
		// Marks the item as pressable, non-burning and playable before the inputs and settings are
		// wired up.
		item = data.item;
		item.press = true;
		item.burnability = 0f;
		
		render_layer = item.customParams.getString("render_layer");
		
		ItemList model = item.manager.world.book.getItem("Person");

		// Offset comes from the "Person" catalog entry, so every person shares it, scaled per
		// instance.
		texture_offset.x = (model.customParams.get("texture_offset").getFloat("x"))*item.scaleFactor;
		texture_offset.y = (model.customParams.get("texture_offset").getFloat("y"))*item.scaleFactor;
		
		// Frame durations set speed: run 23 frames at 0.065 s for the looping walk, and 23 frames
		// at 0.025 s (0.575 s) for the start and stop transition.
		walkAnimation = new Animation(0.065f, getAnimation("Run"));
		fallAnimation = new Animation(0.065f, getAnimation("Falling"));
		fallAnimation.setPlayMode(PlayMode.LOOP);
		sitdownAnimation = new Animation(0.065f, getAnimation("SitDown"));
		sitdownAnimation.setPlayMode(PlayMode.NORMAL);
		moveAnimation = new Animation(0.025f, getAnimation("Run"));
		moveAnimation.setPlayMode(PlayMode.NORMAL);
		squatAnimation = new Animation(0.025f, getAnimation("JumpCrouch"));
		squatAnimation.setPlayMode(PlayMode.NORMAL);
		jumpAnimation = new Animation(0.05f, getAnimation("JumpUp"));
		jumpAnimation.setPlayMode(PlayMode.NORMAL);
		landAnimation = new Animation(0.065f, getAnimation("JumpDown"));
		landAnimation.setPlayMode(PlayMode.NORMAL);
			
		item.playable = true;
		
		input_jump = new SignalInput(item);
		input_analog = new SignalAnalog2x(item);
		item.analog_inputs.add(input_analog);
		// Ids 1 and 2 tell the left and right inputs apart from the jump input in the shared
		// signal lists.
		input_left = new SignalInput(item); input_left.id = 1;
		input_right = new SignalInput(item); input_right.id = 2;

		// Each input is added to both the world's signal list and the item's own list.
		item.manager.world.signals.signalInputs.add(input_jump);
		item.signal_inputs.add(input_jump);		
		item.manager.world.signals.signalInputs.add(input_left);
		item.signal_inputs.add(input_left);
		item.manager.world.signals.signalInputs.add(input_right);
		item.signal_inputs.add(input_right);
		
		item.settings.options.get(1).setToggle(true);
		item.settings.options.get(4).setToggle(true);
	
		// Button overrides and hiding the settings panel happen only when created during play, not
		// in the paused editor.
		if (!item.manager.world.pause)
		{
			item.manager.world.controller.layout.setButtonOverride(input_left, "<<", "BL");
			item.manager.world.controller.layout.setButtonOverride(input_right, ">>", "BL2");
			item.manager.world.controller.layout.setButtonOverride(input_jump, "Jump", "BR");
			item.manager.world.controller.layout.hideSettings();
		}
		
		// The toggle listener stores the checkbox into double_jump, which jump() reads to decide
		// whether letJump is cleared.
		ItemSettingOption option = new ItemSettingOption(item, "toggle", "Double Jump", "Infinite Jump?", false,
				new CustomChangeListener(item.settings, item){
					public void toggle(String title, boolean checked)
		        	{
						double_jump = checked;
						super.toggle(title, checked);
		        	}
				});

		item.settings.options.add(option);
		
        jumpListener = new CustomChangeListener(item.settings, item){
        	public void adjust(String title, float value)
        	{
        		jumpPower = value;
				super.adjust(title, value);
        	}};

        // Each slider starts at the field's current value; its listener writes the new value back
        // into the field used by update or jump().
        jumpSlider = new ItemSettingOption(item, "slider", "Jump Power", "Jump Power", jumpPower, 1f, 320f, jumpListener);
        jumpSlider.setValue(jumpPower);
        item.poke();
        item.settings.options.add(jumpSlider);
        
        walkListener = new CustomChangeListener(item.settings, item){
        	public void adjust(String title, float value)
        	{
        		walkPower = value;
				super.adjust(title, value);
        	}};
        	
        walkSlider = new ItemSettingOption(item, "slider", "Walk Power", "Walk Power", walkPower, 1f, 20f, walkListener);
        walkSlider.setValue(walkPower);
        item.poke();
        item.settings.options.add(walkSlider);
        
        CustomChangeListener standListener = new CustomChangeListener(item.settings, item){
        	public void adjust(String title, float value)
        	{
        		turnPower = value;
				super.adjust(title, value);
        	}};
        	
        ItemSettingOption standSlider = new ItemSettingOption(item, "slider", "Turn Power", "In Air Turn Power", turnPower, 1f, 50f, standListener);
        standSlider.setValue(turnPower);
        item.poke();
        item.settings.options.add(standSlider);
        

        // Each action option hides the settings and asks the controller layout to bind an
        // on-screen control to one of this person's inputs.
        CustomChangeListener actionListener = new CustomChangeListener(item.settings, item){
            public void action(String title) {
            	item.settings.hide();
            	item.manager.world.controller.layout.setButton(input_jump);
            	super.action(title);
            	}
        	};

        ItemSettingOption setButton = new ItemSettingOption(item, "action", "Control Jump", "Add a button for jumping", false, actionListener);
        item.settings.options.add(setButton);
        
        CustomChangeListener actionListener2 = new CustomChangeListener(item.settings, item){
            public void action(String title) {
            	item.settings.hide();
            	item.manager.world.controller.layout.setButton(input_left);
            	super.action(title);
            	}
        	};
        	
        ItemSettingOption setButton2 = new ItemSettingOption(item, "action", "Control Left", "Add a button for move left", false, actionListener2);
        item.settings.options.add(setButton2);
        
        CustomChangeListener actionListener3 = new CustomChangeListener(item.settings, item){
            public void action(String title) {
            	item.settings.hide();
            	item.manager.world.controller.layout.setButton(input_right);
            	super.action(title);
            	}
        	};
        	
        ItemSettingOption setButton3 = new ItemSettingOption(item, "action", "Control Right", "Add a button for move right", false, actionListener3);
        item.settings.options.add(setButton3);
        
        CustomChangeListener actionAnalogListener = new CustomChangeListener(item.settings, item){
            public void action(String title) {
            	item.settings.hide();
            	item.manager.world.controller.layout.setAnalog(input_analog, item.name);
            	super.action(title);
            	}
        	};
        
        ItemSettingOption setAnalog = new ItemSettingOption(item, "action", "Control Walk", "Add a joystick for walking", false, actionAnalogListener);
        item.settings.options.add(setAnalog);
        

        item.setTint(new Color(0.1f,0.1f,0.1f,1f));
		// High friction on the first fixture keeps the feet from sliding when no walking force is
		// applied.
		item.physics.bodies.get(0).getFixtureList().get(0).setFriction(5f);
	}
	
	@Override
	public void action() {
	
	}


	/**
	 * Runs once per step: settles the body's angle, reads inputs into flags, handles the jump
	 * press and release, then applies movement force.
	 */
	public void update() {

		// Being submerged counts as contact, so the person can walk and jump in water.
		if (item.submerged && !contacting)
		{
			contacting = true;
		}
		
		falling = false;
		
		if (item.manager.world.pause == false)
		{
			if (contacting)
			{
				if (!_sitting){
				// While grounded and not seated, the angle is scaled by 0.75 each step, pulling
				// the body upright: 0.4 rad becomes 0.3, then 0.225.
				float angle = item.physics.bodies.get(0).getAngle() * 0.75f;
				float avel = item.physics.bodies.get(0).getAngularVelocity() * 1f;
				item.physics.bodies.get(0).setAngularVelocity(avel);
				Vector2 pos = item.physics.bodies.get(0).getPosition();
				item.physics.bodies.get(0).setTransform(pos, angle);
				item.physics.bodies.get(0).setAngularDamping(20f);
				}
			}
			else
			{
			// Airborne bodies get no angular damping so the in-air turn torque below can rotate
			// them.
			item.physics.bodies.get(0).setAngularDamping(0f);
			falling = true;
			}
			
			input_analog.update();
			
			boolean m = false;
			
			

			// A negative stick x beyond 0.5 sets right to true and a positive one sets it false;
			// the dead zone between them clears moveTry.
			if (input_analog.x < -0.5f)
			{
				m = true;
				moveTry = true;
				right = true;
			}

			if (input_analog.x > 0.5f)
			{
				m = true;
				moveTry = true;
				right = false;
			}
			
			if (!m)
			{
				moveTry = false;
			}
			
			input_left.update();
			input_right.update();
			// Button inputs run after the stick and override its direction; with both buttons on,
			// left wins because it is checked last.
			if (input_right.on)
			{
				moveTry = true;
				right = true;
			}
			if (input_left.on)
			{
				moveTry = true;
				right = false;
			}

			input_jump.update();

			// Pressing arms a jump and starts the crouch animation; releasing cancels the crouch,
			// starts the jump animation and applies the jump force.
			if (input_jump.on)
			{

				if (letJump)
				{
					if (!jump_attempt)
					{
						stateTime = 0f;
						jump_attempt = true;
						squatTry = true;

					}
				}
			}
			else
			{
				if (jump_attempt)
				{
					stateTime = 0f;
					jump_attempt = false;
					squatTry = false;
					squat = false;
					jumpTry = true;
					land = false;
					jump();
				}
			}


			// Force is applied only once getFrame has finished the start transition and set walk,
			// and never while crouched or in a jump.
			if (!squat && !jump && walk)
			{
				
				float f = walkPower;
				float t = turnPower;

				// Exact scale factors 0.5 and 1.5 swap in their own force and torque; any other
				// scale uses walkPower and turnPower unchanged.
				if (item.scaleFactor == 0.5f)
				{
					f = walkPower*0.125f;
					t = 0.2f;
				}
				
				if (item.scaleFactor == 1.5f)
				{
					f = walkPower*2f;
					t = 8f;
				}
				
				if (right)
				{
					if (contacting){
						// Pushes only while below maxSpeedX in the facing direction; at an x
						// velocity of 13 no force is added, so the speed is capped near 12.
						if(item.physics.bodies.get(0).getLinearVelocity().x < maxSpeedX)
							item.physics.bodies.get(0).applyForce(new Vector2(f, 0f), item.physics.bodies.get(0).getPosition(), true);
					}else{
						// In the air the same input spins the body instead of pushing it, negative
						// torque for right and positive for left.
						item.physics.bodies.get(0).applyTorque(-t,true);
					}

				}
				else {
					if (contacting){
						if(item.physics.bodies.get(0).getLinearVelocity().x > -maxSpeedX)
							item.physics.bodies.get(0).applyForce(new Vector2(-f, 0f), item.physics.bodies.get(0).getPosition(), true);	
					
					}else{
						item.physics.bodies.get(0).applyTorque(t,true);
					}
				}


			}
			
			// Contact lasts only until the next awake update unless impulse reports it again
			// before then.
			if (item.physics.bodies.get(0).isAwake())
			{
				contacting = false;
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
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {
		return false;
	}



	/**
	 * Welds are destroyed only if there is no chair or the chair still exists; the list is cleared
	 * and the atlas released either way.
	 */
	@Override
	public void dispose() {
		
		// A chair removed first took the welds with its bodies.
		for (int j=0; j < chairJoints.size && (_chair == null || item.manager.isReal(_chair.item)); j++){
			item.manager.world.bodyWorld.destroyJoint(chairJoints.get(j));
		}
		chairJoints.clear();
		atlas.dispose();
	}

	/**
	 * Keyboard path: arrow keys set direction and the move request, and space starts the crouch;
	 * every key restarts the animation clock.
	 */
	@Override
	public void keyDown(int keycode) {
		stateTime = 0f;

		if (keycode == Input.Keys.RIGHT){
			moveTry = true;
			right = true;
		}
		if (keycode == Input.Keys.LEFT){
			moveTry = true;
			right = false;
			}

		if (keycode == Input.Keys.SPACE){
			squatTry = true;

		}
	}

	@Override
	public void keyUp(int keycode) {
		stateTime = 0f;
		
		if (keycode == Input.Keys.RIGHT){
			moveTry = false;
		}	
		if (keycode == Input.Keys.LEFT){			
			moveTry = false;
			walk = false;
		}		
		if (keycode == Input.Keys.SPACE)
		{
			squatTry = false;
			squat = false;
			// Releasing space only requests the jump animation; the force itself is applied by
			// jump(), which only the jump-input release in update calls.
			jumpTry = true;
		}
	}

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {

		// Drawn only on the layer named by render_layer.
		if (renderLayer == Integer.parseInt(render_layer))
		{


			if (item.manager.world.pause == false)
			{
				// The clock runs at twice real time and stops while paused, so animations freeze
				// in the editor.
				stateTime += Gdx.graphics.getDeltaTime()*2;
			}

			batch.enableBlending();
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x , item.physics.bodies.get(0).getPosition().y);

			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// The texture offset is rotated with the body so the sprite stays attached as the
			// person tilts.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			pos.x += offSet.x;
			pos.y += offSet.y;
			TextureRegion  Tex = getFrame(stateTime);
			// Draw rotates about the region's bottom-left corner (origin 0,0), so subtracting the
			// rotated half size centres the sprite on pos; a 100x200 region at t_scale 0.01 gives
			// off (0.5, 1) at angle 0.
			Vector2 off = new Vector2((Tex.getRegionWidth()*item.t_scale)/2f,(Tex.getRegionHeight()*item.t_scale)/2f);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			batch.draw(Tex, pos.x - off.x,
					pos.y - off.y, 0, 0,
					Tex.getRegionWidth(),
					Tex.getRegionHeight(),
					item.t_scale,
					item.t_scale,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
					item.renderJoints(batch);


		}
	}



	/**
	 * Picks the frame by running rules in order, each later match overriding earlier ones, and
	 * advances the state flags as animations finish. Walking, then squat, jump and land, then
	 * falling and idle, then the jump fall, and finally sitting, which beats everything.
	 */
	private TextureRegion getFrame(float time) 
	{
		TextureRegion tex = null;
		if (walk)
		{
			tex = walkAnimation.getKeyFrame(time, true);  
		}
		if (moveTry && !walk)
		{
			tex = moveAnimation.getKeyFrame(time, true);  
			moveAnimation.setPlayMode(PlayMode.NORMAL);
			// With stateTime advancing at double speed, the 0.575 s transition finishes after
			// about 0.29 real seconds and walk switches on.
			if (moveAnimation.isAnimationFinished(time)) walk = true;
		}

		if (!moveTry && walk)
		{
			// Stopping plays the same transition reversed, and walk turns off when it completes.
			moveAnimation.setPlayMode(PlayMode.REVERSED);
			tex = moveAnimation.getKeyFrame(time, true);  
			if (moveAnimation.isAnimationFinished(time)) walk = false;
		}


		
		if  (moveTry && !walk)
		{
			tex = moveAnimation.getKeyFrame(time, true);  
			if (moveAnimation.isAnimationFinished(time)) walk = true;
		}
		
		if (squatTry && !squat)
		{
			tex = squatAnimation.getKeyFrame(time, true);  
			if (squatAnimation.isAnimationFinished(time)) squat = true;
		}
		
		if (squat)
		{
			// Once the crouch finishes, the first crouch frame is held until the jump input is
			// released.
			tex = atlas.findRegion("JumpCrouch1");
		}
		
		if (jumpTry && !jump)
		{
			tex = jumpAnimation.getKeyFrame(time, true);  
			if (jumpAnimation.isAnimationFinished(time))
			{
				jumpTry = false;  
				jump = true;
				land = false;
				landTry = true;
			}
			
		}

		if (landTry && !land)
		{
			tex = landAnimation.getKeyFrame(time, true);  
			if (landAnimation.isAnimationFinished(time))
			{
				land = true;  
				landTry = false;
			}
			
		}
		
		if (falling)
		{
			tex = fallAnimation.getKeyFrame(time, true); 
		}
		// With no state or request active, the static "person" image is used; the null check below
		// covers any other gap.
		if (!move && !jump && !falling && !walk && !squat && 	!moveTry && !jumpTry && !landTry && !squatTry)
		{
			tex = item.manager.world.mideren.assets.images.getRegion("items", "person");
		}
		
		if (tex == null)
		{
			tex = item.manager.world.mideren.assets.images.getRegion("items", "person");
		}
		
		
		// A jump shows the falling frames; after 11 frames at 0.065 s (0.715 clock seconds) jump
		// and land are cleared.
		if (jump) 
		{
			tex = fallAnimation.getKeyFrame(time, true);
			if (fallAnimation.isAnimationFinished(time)) 
			{
				land = false;
				jump = false;
			}
		}
		
		// Seated, the sit-down animation plays once and then holds its last frame, never mirrored;
		// otherwise the frame is flipped to match right.
		if (_sitting)
		{
			tex = sitdownAnimation.getKeyFrame(time, true);
			if (sitdownAnimation.isAnimationFinished(time)) 
			{
				tex = atlas.findRegion("SitDown10");

			}
			
			// Flipping changes the shared atlas region itself, so each branch flips only when the
			// current state differs from the one wanted.
			if (tex.isFlipX())tex.flip(true, false);
			
		}else
		{
			if (right)
			{
				if (tex.isFlipX())tex.flip(true, false);
			}
			else
			{
				if (tex != null){
					if (!tex.isFlipX())tex.flip(true, false);
				}
			}
		}
		
		
		
		return tex;

	}

	/**
	 * Applies one upward push along the body's own up direction, scaled by size and the world step
	 * ratio, and is ignored while already in a jump.
	 */
	private void jump() {
		
		if (!jump)
		{
			if (letJump)
			{
				float f = jumpPower;
				if (item.scaleFactor == 0.5)
				{
					f = jumpPower*0.1f;
				}
				if (item.scaleFactor == 1.5)
				{
					f = jumpPower*2f;
				}
				// Multiplying by stepRatio makes the push follow the world's step setting.
				f *= item.manager.world.stepRatio;
				
				Vector2 F = new Vector2(0,f);
				F.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
				
				item.physics.bodies.get(0).applyForce(F, item.physics.bodies.get(0).getPosition(), true);
				
				// Without double jump, further jumps stay blocked until impulse reports contact
				// again.
				if (!double_jump) letJump = false;
			}
		

		}

	}

	@Override
	public void keepAlive() {
		
	}

	@Override
	public void letSleep() {
		
	}
	
	/**
	 * Any contact restores ground state and jumping; if a jump was in progress it ends and the
	 * landing animation starts from the beginning.
	 */
	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force){

		contacting = true;
		letJump = true;
		
		if (jump)
		{
			jump = false;
			stateTime = 0f;
			land = false;
			landTry = true;
			
		}
	}

    /**
     * Builds frame arrays from atlas regions named with a 1-based suffix, such as Run1 to Run23;
     * an unknown name returns null.
     */
    public TextureRegion[] getAnimation(String name)
    {
    	TextureRegion[] regionArray = null;
    	
    	if (name.equals("Run"))
    	{
    		regionArray =  new TextureRegion[23];
    		 for (int i = 0; i < 23; i++) {
    			int g = i+1;
    	        regionArray[i] = atlas.findRegion("Run"+g);
    	    }	
    	}

    	if (name.equals("Falling"))
    	{
    		regionArray =  new TextureRegion[11];
    		 for (int i = 0; i < 11; i++) {
    			int g = i+1;
    	        regionArray[i] = atlas.findRegion("Falling"+g);
    	    }	
    	}
    	
    	
    	if (name.equals("SitDown"))
    	{
    		regionArray =  new TextureRegion[11];
    		 for (int i = 0; i < 11; i++) {
    			int g = i+1;
    	        regionArray[i] = atlas.findRegion("SitDown"+g);
    	    }	
    	}
    	
    	if (name.equals("JumpUp"))
    	{
    		regionArray =  new TextureRegion[1];
    		 for (int i = 0; i < 1; i++) {
    			int g = i+1;
    	        regionArray[i] = atlas.findRegion("JumpUp"+g);
    	    }	
    	}
    	
    	if (name.equals("JumpDown"))
    	{
    		regionArray =  new TextureRegion[11];
    		 for (int i = 0; i < 11; i++) {
    			int g = i+1;
    	        regionArray[i] = atlas.findRegion("JumpDown"+g);
    	    }	
    	}
    	
    	if (name.equals("JumpCrouch"))
    	{
    		regionArray =  new TextureRegion[11];
    		 for (int i = 0; i < 11; i++) {
    			int g = i+1;
    	        regionArray[i] = atlas.findRegion("JumpCrouch"+g);
    	    }	
    		 return regionArray;
    	}

        return regionArray;
    }

	@Override
	public void burn(float flamePower) {
		
	}

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		return false;
	}

	/**
	 * Intent 1 requests moving right and 2 moving left, only when grounded; other values change
	 * nothing, and neither clears an existing move request.
	 */
	public void aiIntent(int direct_intent)
	{
		switch (direct_intent)
		{
		case 1:
			if (contacting)
			{
				moveTry = true;
				right = true;
			}
			break;
		case 2:
			if (contacting)
			{
				moveTry = true;
				right = false;
			}
			break;
		}
	}

	@Override
	public void setId(int oldId, int newId) {
		
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}

	/**
	 * Multiplies both powers, so repeated calls compound: 100 scaled by 1.5 and then 2 becomes
	 * 300.
	 */
	public void scaleItem(float scaleSave) 
	{
		jumpPower *= scaleSave;
		walkPower *= scaleSave;
		
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {
		
	}

	/**
	 * Passing null stands up, restoring fixed rotation and destroying the welds; passing a chair
	 * moves the body onto the chair's position and angle and welds it to every chair body.
	 */
	public void SetSitting(Chair c)
	{
		_sitting = (c != null);
		_chair = c;
		if (c == null) 
		{
			item.physics.bodies.get(0).setFixedRotation(true);
			item.settings.options.get(1).setToggle(true);
			// Option 5 is switched off when standing and on when seated, the reverse of option 1.
			item.settings.options.get(5).setToggle(false);
			
			for (int j=0; j < chairJoints.size; j++){
				item.manager.world.bodyWorld.destroyJoint(chairJoints.get(j));
			}
			chairJoints.clear();
			return;

		}else
		{
			item.physics.bodies.get(0).setFixedRotation(false);
			item.settings.options.get(1).setToggle(false);
			item.settings.options.get(5).setToggle(true);
			item.physics.bodies.get(0).setTransform(c.item.position, c.item.physics.bodies.get(0).getAngle() );
			
			for (int b = 0; b < c.item.physics.bodies.size; b++)
			{

				WeldJointDef internalWeld = new WeldJointDef();
				internalWeld.initialize (item.physics.bodies.get(0), c.item.physics.bodies.get(b), c.item.physics.bodies.get(b).getPosition());
				// Welded bodies do not collide with each other, so seating does not push the
				// person off the chair.
				internalWeld.collideConnected = false;		
				Joint weld = item.manager.world.bodyWorld.createJoint(internalWeld);
				chairJoints.add(weld);
			
			}
			// Called after the welds exist, so the chair's get-up button always leads back here
			// with null.
			c.showButtonGetUp(this);
		}

	}

	@Override
	public void positionsRestored() {
		
	}

	@Override
	public void beginContact(Item i, Contact c) {
		
	}


	@Override
	public void endContact(Item i, Contact c) {
		
	}


	@Override
	public Person GetPerson() {
		return this;
	}

	@Override
	public Chair GetChair() {
		return null;
	}

}
