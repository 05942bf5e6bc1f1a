/*
 * Lets a person sit on and get up from a chair through two on-screen signal inputs, "Sit" and "Get
 * Up". A contact or a PersonNear call offers the Sit button to a person. update polls whichever
 * button is offered. SitDown and GetUp hand the person's seat to SetSitting and swap one button
 * for the other. The flags and personNearby are shared by these methods, and every show and hide
 * call does nothing while the world is paused, so their state only changes when it is unpaused.
 * The constructor also welds optional handle bodies and a circle body for the sit input onto the
 * item.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.signals.SignalInput;

public class Chair extends ItemSuper
{
	/**
	 * Holds the layer number as text from customParams; render parses it each frame and draws only
	 * when it equals the layer being rendered.
	 */
	String render_layer="normal";
	/**
	 * Sprite offset from body 0, already multiplied by scaleFactor; render rotates it by the body
	 * angle before use.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	boolean hasHandle=false;
	Array<Body> handleBodies=new Array<Body>();
	boolean _showButtonSit=false;
	boolean _showButtonGetUp=false;
	boolean _sitting=false;
	Person person=null;
	/**
	 * The person the current button is offered to; showButtonSit and showButtonGetUp set it, and
	 * only hideButtonGetUp clears it.
	 */
	Person personNearby=null;
	
	Item item;
	TextureRegion region;
	public SignalInput input_sit, input_up;

	public Chair(CustomClass customClass)
	{
		item=customClass.item;
		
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
		
		// Example: an offset of (2, -1) with scaleFactor 0.5 becomes (1, -0.5).
		texture_offset.x=texture_offset.x*item.scaleFactor;
		texture_offset.y=texture_offset.y*item.scaleFactor;
		
		hasHandle=item.customParams.getBoolean("has_handle");
		if(hasHandle) {
			// Handle polygons are loaded at body 0's current angle and the item scale so they line
			// up with the chair.
			handleBodies=item.physics.loadPolygonBodies(item.customParams.getString("handle"),new Vector2(0,0),item.manager.world.render.getAspect(),true,item.physics.bodies.get(0).getAngle(),item.scale);
			for(int h=0;h<handleBodies.size;h++) {
				// Each handle is welded where it already sits and then added to the item's bodies.
				item.physics.createInternalJoint(handleBodies.get(h),"weld",handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}
		}
		
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
    	
		// The sit input is registered both with the world's signal list and with the item's own
		// inputs.
		input_sit=new SignalInput(item);
		input_sit.name="Sit";
		item.manager.world.signals.signalInputs.add(input_sit);
    	item.signal_inputs.add(input_sit);
		// A circle of radius 3*scaleFactor at the item origin, welded on the next line so it moves
		// with the chair.
		input_sit.body=item.physics.createCircle(new Vector2(0,0*item.scaleFactor),3*item.scaleFactor,false,false,0.01f*item.scaleFactor);
		item.physics.createInternalJoint(input_sit.body,"weld",input_sit.body.getPosition());
		item.physics.bodies.add(input_sit.body);
		
		// The Get Up input gets no body here; it is shown through the layout button set in
		// showButtonGetUp.
		input_up=new SignalInput(item);
		input_up.name="Get Up";
		item.manager.world.signals.signalInputs.add(input_up);
    	item.signal_inputs.add(input_up);
	}

	@Override
	public void action() { }

	@Override
	public void update()
	{
		if(!item.manager.world.pause) {
			
			// Neither input is polled unless some person has been offered a button.
			if(personNearby!=null) {
				if(_showButtonSit) {
					input_sit.update();
					if(input_sit.on) {
						// The press is cleared once handled here, and the _sitting checks stop a
						// second SitDown or GetUp.
						input_sit.on=false;
						if(_sitting==false) SitDown(personNearby);
					}
				}
				
				if(_showButtonGetUp) {
					input_up.update();
					if(input_up.on) {
						input_up.on=false;
						if(_sitting){
							GetUp();
						}
					}
				}
			}
		}
		
	}

	@Override
	public void pause() { }

	@Override
	public void unpause() { }

	@Override
	public void moveable() { }

	@Override
	public void touchDown(Vector2 current, int pointer, int button) { }

	@Override
	public void touchUp(Vector2 current, int pointer, int button) { }

	@Override
	public void touchDrag(Vector2 current, int pointer) { }

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) { return false; }

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) { return false; }

	@Override
	public void dispose() { }

	@Override
	public void keyDown(int keycode) { }

	@Override
	public void keyUp(int keycode) { }

	@Override
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer)
	{
		if(renderLayer==Integer.parseInt(render_layer)) {

			// A copy, so adding the offset does not move the body's own position vector.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x,texture_offset.y);
			// Example: an offset of (1, 0) with the body at 90 degrees becomes (0, 1).
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x+=offSet.x;
			pos.y+=offSet.y;
	
			if (region == null) region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);
			// batch.draw rotates about the region's lower-left corner, so subtracting the rotated
			// half size centres the sprite on pos; a 40x20 region at t_scale 0.1 gives off (2, 1)
			// at angle 0.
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
				// The burnt overlay uses the same lower-left corner as the main sprite.
				item.processMaterialChange(batch, new Vector2(pos.x - off.x, pos.y - off.y));
			}
	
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
	public void beginContact(Item otherItem, Contact c)
	{
		//Offer the sit button when a person touches the chair
		Person p=otherItem.brain.GetPerson();
		// Items whose brain yields no person are ignored; any other person replaces personNearby,
		// even while someone is seated.
		if(p!=null) showButtonSit(p);
	}
	
	public void PersonNear(Person p)
	{
		// The first person offered the button keeps it until it is hidden.
		if(_showButtonSit==false && p!=null) {
			 showButtonSit(p);
		}
	}
	
	public void PersonAway(Person p)
	{
		// personNearby stays set, because hideButtonSit does not clear it.
		if(p==personNearby) hideButtonSit();
	}
	
	

	@Override
	public void endContact(Item otherItem, Contact c)
	{
		// Only the person offered the seat leaving contact hides the sit button.
		if(otherItem.brain.GetPerson()==personNearby) hideButtonSit();
	}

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
	public void awake() { }
	
	@Override
	public void positionsRestored() { }
	
	@Override
	public Person GetPerson() { return null; }
	/**
	 * Answers the same brain lookups used in beginContact: no person, but this chair.
	 */
	@Override
	public Chair GetChair() { return this; }
	
	
	
	////////////////////////////////
	//Sitting And Showing Button
	////////////////////////////////
	
	void GetUp()
	{
		_sitting=false;
		// Copied first because hideButtonGetUp clears personNearby, and the Sit button is then
		// offered to the same person.
		Person p=personNearby;
		// A person removed while seated took the welds with its bodies.
		if(personNearby!=null && item.manager.isReal(personNearby.item)) personNearby.SetSitting(null);
		hideButtonGetUp();
		showButtonSit(p);
	}
	
	void SitDown(Person p)
	{
		// With a null person nothing is seated, but the Sit button is still hidden and Get Up
		// shown.
		if(p!=null) {
			p.SetSitting(this);
			_sitting=true;
		}
		hideButtonSit();
		showButtonGetUp(p);
	}
	
	void showButtonSit(Person p)
	{
		if(!item.manager.world.pause) {
			personNearby=p;
			_showButtonSit=true;
			// Puts this input on the layout button, labels it, selects the "TM" position and
			// closes settings.
			item.manager.world.controller.layout.setButton(input_sit);
			item.manager.world.controller.layout.nameField.setText("Sit");
			item.manager.world.controller.layout.choose("TM");
			item.manager.world.controller.layout.hideSettings();
		}
	}
	
	public void showButtonGetUp(Person p)
	{
		if(!item.manager.world.pause) {
			personNearby=p;
			_showButtonGetUp=true;
			item.manager.world.controller.layout.setButton(input_up);
			item.manager.world.controller.layout.nameField.setText("Get Up");
			item.manager.world.controller.layout.choose("TM");
			item.manager.world.controller.layout.hideSettings();
		}
	}
	
	void hideButtonSit()
	{
		if(!item.manager.world.pause) {
			// personNearby is kept so the following Get Up targets the seated person.
			_showButtonSit=false;
			Array<SignalInput> iList=new Array<SignalInput>();
			iList.add(input_sit);
			item.manager.world.controller.layout.removeInputs(iList);
		}
	}
	
	void hideButtonGetUp()
	{
		if(!item.manager.world.pause) {
			// Clearing the person stops update from polling either input until a button is offered
			// again.
			personNearby=null;
			_showButtonGetUp=false;
			Array<SignalInput> iList=new Array<SignalInput>();
			iList.add(input_up);
			item.manager.world.controller.layout.removeInputs(iList);
		}
	}

}
