/*
 * Drives a claw item that grips another item while its signal input is on. update watches for
 * changes in the input: turning on swaps to the closed sprite and calls Grab, turning off swaps to
 * the open sprite and calls LetGo. While open, checkCollide keeps the most recently touched body
 * and item as the grab candidate. Grab joins that candidate with a wheel joint when it is close
 * enough and saves its id in custom params, and awake reads those ids back to grab again after a
 * load. A settings option puts the input on an on-screen button, and render draws the claw with a
 * small button sprite on the input body.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Joint;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

public class Claw extends ItemSuper
{
	String render_layer="normal";
	Vector2 texture_offset = new Vector2(0,0);
	/**
	 * Last seen input state; update acts only when the input differs from it.
	 */
	boolean on=false;
	/**
	 * grabBody and grabItem hold the candidate from checkCollide or awake; the two ids are the
	 * saved values, with -1 meaning none.
	 */
	Body grabBody=null;
	int grab_body_id=-1;
	Item grabItem=null;
	int grab_item_id=-1;
	Joint clawJoint=null;
	
	Item item;
	TextureRegion region;
	public SignalInput input;
	
	public Claw(CustomClass cust)
	{
		item=cust.item;
		
		render_layer=item.customParams.getString("render_layer");
		
		//Prefer the texture offset from the book, fall back to the item's own params
		ItemList book=item.manager.world.book.getItem(item.name);
		if(book!=null) {
			texture_offset.x=book.customParams.get("texture_offset").getFloat("x");
			texture_offset.y=book.customParams.get("texture_offset").getFloat("y");
		} else {
			texture_offset.x=item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y=item.customParams.get("texture_offset").getFloat("y");
		}
		
		// Example: x of 4 with scaleFactor 0.5 becomes 2.
		texture_offset.x=texture_offset.x*item.scaleFactor;
		texture_offset.y=texture_offset.y*item.scaleFactor;
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		
		input=new SignalInput(item);
		// Input circle of radius 0.3*scaleFactor placed 0.4*scaleFactor above the origin and
		// welded. Like the chair's, it is added to physics.bodies, so it goes with the claw.
		input.body=item.physics.createCircle(new Vector2(0,0.4f*item.scaleFactor),0.3f*item.scaleFactor,false,true,0.04f*item.scaleFactor);
		item.physics.bodies.add(input.body);
		item.manager.world.signals.signalInputs.add(input);
    	item.signal_inputs.add(input);
		// Welded after being added to bodies, at the circle's own position.
		item.physics.createInternalJoint(input.body,"weld",input.body.getPosition());
		
		// Choosing the option hides the settings panel and puts this claw's input on the layout
		// button before the base action runs.
		CustomChangeListener actionListener = new CustomChangeListener(item.settings,item) {
			@Override
			public void action(String value)
			{
				Claw.this.item.settings.hide();
				Claw.this.item.manager.world.controller.layout.setButton(Claw.this.input);	
				super.action(value);
			}
		};
		ItemSettingOption setButton = new ItemSettingOption(item,"action","Control","Add an on screen button for this",false,actionListener);
		item.settings.options.add(setButton);
		
		// Missing params leave both ids at -1; awake needs both set, so a partial read grabs
		// nothing.
		try {
			grab_body_id=item.customParams.getInt("grab_body_id");
			grab_item_id=item.customParams.getInt("grab_item_id");
		} catch (Exception e) {}
		
		System.out.println("Claw Start["+item.id+"]");
	}

	@Override
	public void action() { }

	@Override
	public void update()
	{
		input.update();
		// Only the frame where the input turns on grabs; a held input does nothing more until it
		// turns off.
		if(input.on && !on) {
			region=item.manager.world.mideren.assets.images.getRegion("items", "clawClose");
			on=true;
			Grab();
		}
		if(!input.on && on) {
			region=item.manager.world.mideren.assets.images.getRegion("items", "clawOpen");
			on=false;
			LetGo();
		}
	}

	@Override
	public void pause() { }

	@Override
	public void unpause() { }
	
	void Grab()
	{
		System.out.println("Claw Grab["+item.id+"]");
		// Without a candidate nothing is saved or joined.
		if(grabBody!=null && grabItem!=null) {
			item.setCustomParam("grab_item_id",grabItem.id);
			// The body id is always saved as 0, which matches awake reading body 0.
			item.setCustomParam("grab_body_id",0);
			item.setCustomParam("grabbing",true);
			
			// dst2 is the squared distance, so the limit is about 2.83 units; body 0 at (0,0) and
			// the target at (2,2) give exactly 8, so no joint is made, though the grab params stay
			// saved.
			if(item.physics.bodies.get(0).getPosition().dst2(grabBody.getPosition()) < 8) {
				// Any earlier joint is destroyed first so the claw holds at most one; errors from
				// destroyJoint are ignored.
				if(clawJoint!=null) {
					if(clawJoint.isActive()) {
						try {
							item.manager.world.bodyWorld.destroyJoint(clawJoint);
						} catch (Exception e) {}	
					}			
					clawJoint=null;
				}
				// The wheel joint is anchored at the claw's body 0 position.
				clawJoint=item.physics.createWheelJoint(grabBody,item.physics.bodies.get(0),item.physics.bodies.get(0).getPosition());
			}
		}
	}
	
	void LetGo()
	{
		System.out.println("Claw Let Go["+item.id+"]");
		// The released grab is no longer saved, so a load does not grab it again.
		item.setCustomParam("grab_item_id",-1);
		item.setCustomParam("grab_body_id",-1);
		item.setCustomParam("grabbing",false);
		// If no joint was made, the candidate is kept and can be grabbed on the next close.
		if(clawJoint!=null) {
			
			// Once the grabbed item is gone, Box2D has destroyed the joint with its bodies.
			if(item.manager.isReal(grabItem) && clawJoint.isActive()) {
				try {
					item.manager.world.bodyWorld.destroyJoint(clawJoint);
				} catch (Exception e) {}
			}
			grabBody=null;
			grabItem=null;
			clawJoint=null;
		}
	}

	@Override
	public void moveable() { }

	@Override
	public void touchDown(Vector2 current, int pointer, int button)
	{
		// A press on the input body sets suppressControl and is forwarded to the input.
		if(item.manager.testClick(current,input.body)) {
			item.manager.world.suppressControl=true;
			input.touchDown(current,pointer,button);
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button)
	{
		// In wire-making mode, releasing over the input connects the current output's new wire to
		// it; the release is still forwarded below.
		if(item.manager.world.signals.makeNewWire) {
			if(item.manager.testClick(current,input.body)) {
				item.manager.world.signals.currentSignalOut.newWire(input);
			}
		}
		if(item.manager.testClick(current,input.body)) {
			input.touchUp(current,pointer,button);
		}
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) { }

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) { return false; }

	@Override
	public boolean checkCollide(Item theirItem, Body bodyA, Body bodyB, int index)
	{
		// Each contact while open overwrites the candidate, so Grab uses the latest one; while
		// closed nothing is recorded.
		if(!on) {
			boolean cont=true;
			for(int i=0;i<item.physics.getJointList().size;i++) {
				if(item.physics.getJointList().get(i)==theirItem) cont=false;
			}
			if(cont) {
				grabBody=bodyB;
				grabItem=theirItem;
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose()
	{
		System.out.println("Claw Dispose["+item.id+"]["+item.manager.items.size+"]");
		// The joint is only destroyed while the grabbed item is still real and the joint active.
		if(clawJoint!=null && item.manager.isReal(grabItem) && clawJoint.isActive()) {
			System.out.println("Removing Joint");
			item.manager.world.bodyWorld.destroyJoint(clawJoint);
			clawJoint=null;
		}
	}

	@Override
	public void keyDown(int keycode) { }

	@Override
	public void keyUp(int keycode) { }

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer)
	{
		if(renderLayer==Integer.parseInt(render_layer)) {

			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x+=offSet.x;
			pos.y+=offSet.y;
			
			if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
	
			// Half the drawn size, rotated, so subtracting it centres the sprite on pos as in
			// Chair.
			Vector2 off=new Vector2((region.getRegionWidth() * item.t_scale) / 2, (region.getRegionHeight() * item.t_scale) / 2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			item.processSprite(batch);
			batch.draw(region, pos.x-off.x, pos.y-off.y,
					0,
					0,
					region.getRegionWidth(), region.getRegionHeight(),
					item.t_scale,item.t_scale,
					item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
	
			//Render Burnt Textures
			if (item.atlas.equals("construction") && item.burnt > 0) {
				item.processMaterialChange(batch, new Vector2(pos.x - off.x, pos.y - off.y));
			}
				
			// Half the button region size at a quarter of t_scale; a 64x64 region at t_scale 0.1
			// gives (0.8, 0.8).
			Vector2 buttonOffset = new Vector2(
			item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth() / 2,
			item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight() / 2);
	
			buttonOffset.x=buttonOffset.x*item.t_scale*0.25f;
			buttonOffset.y=buttonOffset.y*item.t_scale*0.25f;
			
			// The button is turned 90 degrees clockwise from the claw body.
			buttonOffset.rotate( item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			// Drawn at the input body's position at 0.25 of t_scale, so it follows the welded
			// circle.
			batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons", input.region),
			input.body.getPosition().x-buttonOffset.x,
			input.body.getPosition().y-buttonOffset.y,
			0,
			0,
			item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionWidth(),
			item.manager.world.mideren.assets.images.getRegion("buttons", input.region).getRegionHeight(),
			0.25f*item.t_scale,
			0.25f*item.t_scale,
			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
			
			
			item.renderJoints(batch);
	
			}
		
			
	}

	@Override
	public void keepAlive() { }

	@Override
	public void letSleep() { }

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) { }

	@Override
	public void burn(float flamePower) { }

	@Override
	public void aiIntent(int direct_intent) { }

	@Override
	public void setId(int oldId, int newId) { }

	@Override
	public void sendMessage(Item otherItem, String header, String content) { }

	@Override
	public void scaleItem(float scaleSave) { }

	@Override
	public void setLighting(boolean b) { }

	@Override
	public void awake()
	{
		System.out.println("Claw Awake["+item.id+"]");
		//Re-grab the saved item, if any
		if(grab_body_id!=-1 && grab_item_id!=-1) {
			grabItem=item.manager.getItemById(grab_item_id);
			if(grabItem!=null){
				// Body 0 is used whatever grab_body_id holds, since Grab always saves 0.
				grabBody=grabItem.physics.getBodyById(0);
				// This grab still needs the distance check in Grab, and it changes neither on nor
				// the sprite.
				if(grabBody!=null) Grab();
			}
		}
		System.out.println("Claw Awake Complete["+item.id+"]");
	}

	@Override
	public void positionsRestored() { }

	@Override
	public void beginContact(Item otherItem, Contact c) { }

	@Override
	public void endContact(Item otherItem, Contact c) { }
	
	/**
	 * A claw is neither a person nor a chair for brain lookups.
	 */
	@Override
	public Person GetPerson() { return null; }
	@Override
	public Chair GetChair() { return null; }
	
}
