/*
 * Drives a stick figure that rides on the item's first physics body, which is kept from rotating.
 * keyDown and keyUp only record requests in the *Try flags and reset stateTime. render advances
 * stateTime and calls getFrame, which picks the frame and also moves the figure between its move,
 * walk, squat, jump, land and fall states as each clip finishes. update reads those states to push
 * the body sideways, so the figure only moves while frames are being rendered. Turning on the
 * "Active" setting builds on-screen controls that feed the same key path.
 */
package mideren.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import mideren.ControllerButton;
import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;

public class Stickman extends ItemSuper {
	/**
	 * Holds a layer number as text. render parses it on every call, so the value read from the
	 * params must be numeric or Integer.parseInt throws.
	 */
	String render_layer="normal";
	Vector2 texture_offset=new Vector2(0,0);
	
	/**
	 * The *Try flags hold what the keys ask for. walk, squat, jump and land change only inside
	 * getFrame once a clip has played out. land starts true so a new figure is not mid-landing.
	 * right sets both the push direction in update and the frame flip.
	 */
	boolean walk = false;
	boolean move = false;
	boolean moveTry = false;
	boolean squatTry=false;
	boolean jumpTry=false;
	boolean landTry = false;
	boolean squat = false;
	boolean jump = false;
	boolean land = true;
	boolean right = false;
	
	TextureAtlas atlas = new TextureAtlas("data/textures/items/stickman/stickman.pack");
	
	/**
	 * Seconds since the last key event. Both key handlers reset it to 0 and render adds the frame
	 * delta, so every clip is timed from the latest press or release.
	 */
	float stateTime=0;
	float maxSpeedX=1.0f;
	
	Item item;
	
	Animation<TextureRegion> walkAnimation;
	Animation<TextureRegion> fallAnimation;
	Animation<TextureRegion> moveAnimation;
	Animation<TextureRegion> squatAnimation;
	Animation<TextureRegion> jumpAnimation;
	Animation<TextureRegion> landAnimation;
	
	public Stickman(CustomClass customClass) {
		item=customClass.item;
		render_layer=item.customParams.getString("render_layer");
		texture_offset.x=item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y=item.customParams.get("texture_offset").getFloat("y");
		
		item.physics.bodies.get(0).setFixedRotation(true);
		 
		// Durations are seconds per frame, so a clip lasts frames × duration. For example, walk is
		// 14 × 0.065 = 0.91 s, move and squat are 4 × 0.025 = 0.1 s, jump is 4 × 0.05 = 0.2 s and
		// land is 4 × 0.065 = 0.26 s. These lengths set how long each state change in getFrame
		// waits.
		walkAnimation=new Animation(0.065f,getAnimation("walk"));
		fallAnimation=new Animation(0.065f,getAnimation("fall"));
		moveAnimation=new Animation(0.025f,getAnimation("move"));
		moveAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		squatAnimation=new Animation(0.025f,getAnimation("squat"));
		squatAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		jumpAnimation=new Animation(0.05f,getAnimation("jump"));
		jumpAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		landAnimation=new Animation(0.065f,getAnimation("land"));
		landAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		// In the toggle, the controls are built or left first, and only then does the base
		// listener get the value.
		item.playable=true;
		item.settings.options.add(new ItemSettingOption(item,"toggle","Active","Activate this stickman?",false,new CustomChangeListener(item.settings,item){
			public void toggle(String name,boolean value) {
				if(value)
					activate();
				else
					deactivate();		
				
				super.toggle(name, value);
			}
		}));
	}

	protected void deactivate() {
		
	}

	/**
	 * Builds the on-screen controls, each 3 × iconSize square (iconSize 32 gives 96). The button
	 * goes in the "BR" slot and acts as the SPACE key; the touchpad goes in the "BL" slot.
	 */
	protected void activate() {
		Array<ControllerButton> buttons=new Array<ControllerButton>();
		
		Drawable imageUp = item.manager.world.mideren.assets.buttonSkin.getDrawable("buttonUp");
		Drawable imageDown = item.manager.world.mideren.assets.buttonSkin.getDrawable("buttonDown");
		imageUp.setMinWidth(item.manager.world.iconSize*3);
		imageUp.setMinHeight(item.manager.world.iconSize*3);
		imageDown.setMinWidth(item.manager.world.iconSize*3);
		imageDown.setMinHeight(item.manager.world.iconSize*3);
		
		ImageButton button=new ImageButton(imageUp,imageDown);
		button.setWidth(item.manager.world.iconSize*3);
		button.setHeight(item.manager.world.iconSize*3);
		button.addCaptureListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				item.manager.world.input.keyDown(Keys.SPACE);
				item.manager.world.input.suspendSurpress = true;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				item.manager.world.input.keyUp(Keys.SPACE);
				item.manager.world.input.suspendSurpress = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttons.add(new ControllerButton(button,"BR"));
		
		final Touchpad touchpad=new Touchpad(5,item.manager.world.mideren.assets.touchpadStyle);
		touchpad.setBounds(100,100,item.manager.world.iconSize*3,item.manager.world.iconSize*3);
		touchpad.addCaptureListener(new EventListener(){
			@Override
			public boolean handle(Event event) {
				// Raises surpress only while the knob is touched. Returning false lets the event
				// carry on to the touchpad's own handling.
				if(touchpad.isTouched()){
					item.manager.world.input.surpress = true;
				}
				return false;
			}
			
		});
		buttons.add(new ControllerButton(touchpad,"BL"));
		
		item.manager.world.activateItem(item,buttons);
	}

	@Override
	public void action() {
		
	}

	@Override
	public void update() {	
		// Squatting or jumping blocks the sideways push. walk turns true only after the move clip
		// ends, so a press gives no force for its first 0.1 s.
		if(!squat && !jump){
			if(walk){
				if(right){
					// Force 2.5 goes in at the body's own position, so it adds no torque, and wake
					// false leaves a sleeping body asleep. For example, at an x-velocity of 0.8
					// force is added, but at 1.2 it is not, so speed settles near maxSpeedX.
					if(item.physics.bodies.get(0).getLinearVelocity().x<maxSpeedX)
						item.physics.bodies.get(0).applyForce(new Vector2(2.5f,0), item.physics.bodies.get(0).getPosition(), false);
				}else{
					if(item.physics.bodies.get(0).getLinearVelocity().x>-maxSpeedX)
						item.physics.bodies.get(0).applyForce(new Vector2(-2.5f,0), item.physics.bodies.get(0).getPosition(), false);	
				}
			}
		}
	}

	@Override
	public void pause() {
		// pause, unpause, moveable and touchUp all set fixed rotation again on body 0, so the
		// figure stays upright whatever happened to the body in between.
		item.physics.bodies.get(0).setFixedRotation(true);
	}

	@Override
	public void unpause() {
		item.physics.bodies.get(0).setFixedRotation(true);
	}

	@Override
	public void moveable() {
		item.physics.bodies.get(0).setFixedRotation(true);
	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		item.physics.bodies.get(0).setFixedRotation(true);
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody) {
		return false;
	}

	@Override
	public void dispose() {
		atlas.dispose();
	}

	@Override
	public void keyDown(int keycode) {
		// Any key, handled or not, restarts stateTime, so whatever clip is playing starts over.
		stateTime=0;
		if(keycode==Keys.RIGHT){
			moveTry = true;
			right = true;
		}
		if(keycode==Keys.LEFT){
			moveTry = true;
			right = false;
		}
		if(keycode==Keys.SPACE){
			squatTry = true;
		}	
	}

	@Override
	public void keyUp(int keycode) {
		stateTime=0;
		if(keycode==Keys.RIGHT){
			moveTry = false;
		}
		if(keycode==Keys.LEFT){
			moveTry = false;
			walk = false;
		}
		// Releasing SPACE drops the squat at once and requests the jump. The jump clip then plays
		// from stateTime 0.
		if(keycode==Keys.SPACE){
			squatTry = false;
			squat = false;
			jumpTry = true;
		}	
	}
	
	@Override
	public void render(SpriteBatch batch, int renderLayer) {
		if(renderLayer==Integer.parseInt(render_layer)){
			stateTime += Gdx.graphics.getDeltaTime();
			batch.enableBlending();
			Vector2 pos=new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet=new Vector2(texture_offset.x,texture_offset.y);
			// The offset is turned by the body angle, converted to degrees for Vector2.rotate, so
			// the sprite keeps its place on the body when the body tilts.
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;

			TextureRegion region=getFrame(stateTime);
			
			item.processSprite(batch);
			
			// The draw origin is the region corner (0, 0), so rotation pivots there. Subtracting
			// the half-size vector, turned by the same angle, puts the image centre on pos. For
			// example, a 64×128 region at t_scale 0.01 gives off = (0.32, 0.64).
			Vector2 off=new Vector2(region.getRegionWidth()*item.t_scale/2,region.getRegionHeight()*item.t_scale/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),item.t_scale,item.t_scale,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			item.renderJoints(batch);
		}
	}
	
	private TextureRegion getFrame(float time){
		TextureRegion tex=null;
		
		// The checks run in order and each may overwrite tex, so later ones win. The last one,
		// if(jump), replaces any earlier choice with the fall clip for as long as jump is true.
		if(walk)
			tex=walkAnimation.getKeyFrame(time, true);
		if(moveTry && !walk){
			tex=moveAnimation.getKeyFrame(time, true);
			moveAnimation.setPlayMode(Animation.PlayMode.NORMAL);
			if(moveAnimation.isAnimationFinished(time)){
				walk = true;
			}
		}
		if(!moveTry && walk){
			Animation<TextureRegion> reverse=moveAnimation;
			// reverse is the same object as moveAnimation, so this sets REVERSED on moveAnimation
			// itself. The forward branch above puts NORMAL back before it plays the clip again.
			reverse.setPlayMode(Animation.PlayMode.REVERSED);
			tex=reverse.getKeyFrame(time, true);
			if(reverse.isAnimationFinished(time)){
				walk = false;
			}
		}
		if(moveTry && !walk){
			tex=moveAnimation.getKeyFrame(time, true);
			if(moveAnimation.isAnimationFinished(time)){
				walk = true;
			}
		}
		if(squatTry && !squat){
			tex=squatAnimation.getKeyFrame(time, true);
			if(squatAnimation.isAnimationFinished(time)){
				squat = true;
			}
		}
		// While squatting, the single frame "squat4" is held instead of a clip.
		if(squat)
			tex=atlas.findRegion("squat4");
		if(jumpTry && !jump){
			// Runs on every rendered frame until the jump clip ends, so the upward force is added
			// for about 0.2 s. When the clip ends, landing is armed and jump becomes true.
			jump();
			tex=jumpAnimation.getKeyFrame(time, true);
			if(jumpAnimation.isAnimationFinished(time)){
				jumpTry = false;
				jump = true;
				land = false;
				landTry = true;
			}
		}
		if(landTry && !land){
			tex=landAnimation.getKeyFrame(time, true);
			if(landAnimation.isAnimationFinished(time)){
				land = true;
				landTry = false;
				jump = false;
			}
		}
		if(!move && !jump && !walk && !squat && !moveTry && !jumpTry && !landTry && !squatTry)
			tex=item.manager.world.mideren.assets.images.getRegion("stickman","move1");
		if(jump)
			tex=fallAnimation.getKeyFrame(time, true);
	
		// Atlas regions are shared and flip changes them in place. Testing isFlipX first means a
		// region is flipped only when the facing changes, not on every frame.
		if(right){
			if(!tex.isFlipX())
				tex.flip(true, false);
		}else{
			if(tex.isFlipX())
				tex.flip(true, false);
		}

		return tex;
	}
	
	private void jump(){
		if(!jump)
			item.physics.bodies.get(0).applyForce(new Vector2(0,3f), item.physics.bodies.get(0).getPosition(), false);
	}

	@Override
	public void keepAlive() {
		
	}

	@Override
	public void letSleep() {
		
	}

	@Override
	public void impulse(Body ours, Body theirs, float force) {
		// Impacts at or below sound_min_impulse make no sound. Above it, the force is capped and
		// mapped to 0..1. For example, with min 2 and max 10, a force of 6 gives (6 − 2) / 8 =
		// 0.5, and a force of 15 is capped to 10 and gives 1.
		if(force>item.sound_min_impulse){
			if(force>item.sound_max_impulse) force = item.sound_max_impulse;
			float range = item.sound_max_impulse-item.sound_min_impulse;
			float ratio = (force-item.sound_min_impulse)/range;
			item.manager.world.mideren.assets.sounds.play("clink1",1f,ratio);
		}
	}
	
	/**
	 * Gathers the atlas regions named name + 1..N in order: 14 for walk, 8 for fall and 4 for the
	 * others. Any other name returns null.
	 */
	public TextureRegion[] getAnimation(String name){
		TextureRegion[] regionArray=null;	
		if(name.equals("walk")){
			regionArray=new TextureRegion[14];
			for(int i=0;i<14;i++){
				regionArray[i]=atlas.findRegion("walk"+(i+1));	
			}
		}
		if(name.equals("fall")){
			regionArray=new TextureRegion[8];
			for(int i=0;i<8;i++){
				regionArray[i]=atlas.findRegion("fall"+(i+1));	
			}
		}
		if(name.equals("jump")){
			regionArray=new TextureRegion[4];
			for(int i=0;i<4;i++){
				regionArray[i]=atlas.findRegion("jump"+(i+1));	
			}
		}
		if(name.equals("land")){
			regionArray=new TextureRegion[4];
			for(int i=0;i<4;i++){
				regionArray[i]=atlas.findRegion("land"+(i+1));	
			}
		}
		if(name.equals("move")){
			regionArray=new TextureRegion[4];
			for(int i=0;i<4;i++){
				regionArray[i]=atlas.findRegion("move"+(i+1));	
			}
		}
		if(name.equals("squat")){
			regionArray=new TextureRegion[4];
			for(int i=0;i<4;i++){
				regionArray[i]=atlas.findRegion("squat"+(i+1));	
			}
		}
		return regionArray;	
	}

}
