/*
 * Builds a pressable item with two extra bodies welded to it: a polygon the user taps and a small
 * circle that serves as its signal output. A touchDown on the polygon flips the output, and a
 * touchDown on the circle starts a new wire from this output in the world's signal system. Any
 * touchUp turns the output off again, so a press on an off button keeps it on only until release.
 * render draws the on or off image over body 0, then the output symbol over the circle.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import mideren.managers.CustomClass;
import mideren.managers.Item;

public class TouchButton extends ItemSuper{
	String render_layer="normal";
	Vector2 texture_offset=new Vector2(0,0);
	
	Item item;
	Body buttonBody;
	
	SignalOutput output;
	
	public TouchButton(CustomClass customClass) {
		item=customClass.item;
		render_layer=item.customParams.getString("render_layer");
		texture_offset.x=item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y=item.customParams.get("texture_offset").getFloat("y");
		
		// The params offsets are scaled by scaleFactor once here, and render uses them as they
		// are.
		texture_offset.x=texture_offset.x*item.scaleFactor;
		texture_offset.y=texture_offset.y*item.scaleFactor;
		
		// The polygon is welded at its own position and appended after body 0, so body 0's pose
		// still drives all drawing.
		Array<Body> bodies=item.physics.loadPolygonBodies("data/item_data/bodies/touchSwitchButton.json", new Vector2(0,0), item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle());
		buttonBody=bodies.get(0);
		item.physics.createInternalJoint(buttonBody, "weld", buttonBody.getPosition());
		item.physics.bodies.add(buttonBody);
		
		output=new SignalOutput(item);
		// The circle sits at (0, 0.6) with radius 0.2, both multiplied by scaleFactor. It is
		// registered in both the world's signal list and the item's own list.
		output.body=item.physics.createCircle(new Vector2(0,0.6f*item.scaleFactor), 0.2f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());
		item.physics.bodies.add(output.body);
		item.manager.world.signals.signalOutputs.add(output);
		item.signal_outputs.add(output);
	}

	@Override
	public void action() {
		
	}

	@Override
	public void update() {
		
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
		// Both hit tests run, so a touch on both bodies toggles the output and also starts a wire.
		// The touch point becomes the wire's start.
		if(item.manager.testClick(current, buttonBody)){
			item.manager.world.suppressControl = true;
			if(output.on){
				off();
			}else{
				on();
			}			
		}
		
		if(item.manager.testClick(current, output.body)){
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item.manager.world.signals.currentSignalOut = output;
			item.manager.world.input.suspendSurpress = true;
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// Runs on every release this item receives, whichever body was touched.
		output.turnOff();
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
		
	}

	@Override
	public void keyDown(int keycode) {
		
	}

	@Override
	public void keyUp(int keycode) {
		
	}

	private void on(){	
		output.turnOn();
	}
	
	private void off(){
		output.turnOff();
	}
	
	@Override
	public void render(SpriteBatch batch, int renderLayer) {
		if(renderLayer==Integer.parseInt(render_layer)){
			batch.enableBlending();
			
			Vector2 pos=new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet=new Vector2(texture_offset.x,texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			TextureRegion region;
			if(output.on){
				region=item.manager.world.mideren.assets.images.getRegion("symbols", "touchButtonOn");
			}else{
				region=item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			}		
			
			item.processSprite(batch);
			
			Vector2 off=new Vector2(region.getRegionWidth()*item.t_scale/2,region.getRegionHeight()*item.t_scale/2);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			batch.draw(region, pos.x-off.x, pos.y-off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(),item.t_scale,item.t_scale,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			// The symbol is drawn at half of t_scale. off2 uses half its drawn width but only a
			// quarter of its drawn height, after integer halving. For example, a 64×64 symbol at
			// t_scale 0.01 is drawn 0.32 square with off2 = (0.16, 0.08), so it is centred across
			// the circle and its bottom edge sits 0.08 below the circle centre.
			Vector2 off2=new Vector2(item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth()/2,item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight()/2);
			
			off2.x=off2.x*item.t_scale*0.5f;
			off2.y=off2.y*item.t_scale*0.25f;
			
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
							
			batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols", output.region), output.body.getPosition().x - off2.x, output.body.getPosition().y - off2.y, 0f, 0f, item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight(),item.t_scale*0.5f, item.t_scale*0.5f,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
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
	public void impulse(Body ours, Body theirs, float force) {
		
	}

}
