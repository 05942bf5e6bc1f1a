/*
 * Models an inverter item that reads one signal input and drives one signal output to the opposite
 * state. The constructor gives the item two small circle bodies welded in place: the output on the
 * right and the input on the left. Each is registered in both the world's signal lists and the
 * item's own lists. Each update refreshes the input and then flips the output only when the two
 * states match. The touch handlers start a wire from the output or finish one on the input through
 * the world's shared signal state, and render draws the item texture plus both connector symbols.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.managers.CustomClass;
import mideren.managers.Item;

public class SignalInvert extends ItemSuper {

	/*
	A Signal Invert takes an input signal and outputs the opposite.
	If it's off it outputs on and vise-versa
	 */

	Item item;
	SignalOutput output;
	SignalInput input;
	/**
	 * Replaced by the customParams value in the constructor, then parsed as an int on every render
	 * call.
	 */
	String render_layer="normal";
	/**
	 * Scaled by scaleFactor once in the constructor, then rotated by the body angle on each
	 * render.
	 */
	Vector2 texture_offset = new Vector2(0,0);
	
	public SignalInvert(CustomClass customClass){
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		
		// Keeps the offset proportional to the item's size; for example, (0.1, 0) with scaleFactor
		// 2 becomes (0.2, 0).
		texture_offset.x  *= item.scaleFactor;
		texture_offset.y  *= item.scaleFactor;		

		output = new SignalOutput(item);
		// With scaleFactor 1 the connector circle is centred at local (0.25, -0.1) with radius
		// 0.1, so it grows with the item.
		output.body = item.physics.createCircle(new Vector2(0.25f * item.scaleFactor, -0.1f*item.scaleFactor), 0.1f*item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		// The weld at the connector's own position holds it fixed relative to the item.
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition() );
		item.physics.bodies.add(output.body);	
		
		item.manager.world.signals.signalOutputs.add(output);
		item.signal_outputs.add(output);
		
		input = new SignalInput(item);
		// Mirrors the output connector at x = -0.25 times scaleFactor.
		input.body = item.physics.createCircle(new Vector2(-0.25f * item.scaleFactor, -0.1f * item.scaleFactor), 0.1f * item.scaleFactor, false, true, 0.01f*item.scaleFactor);
		item.manager.world.signals.signalInputs.add(input);
		item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		
	}
	
	@Override
	public void action() {}

	@Override
	public void update() {
		// The input is refreshed first so the comparison below uses this frame's state.
		input.update();
		// Acts only when the states match: input on with output on calls turnOff, and input off
		// with output off calls turnOn; when they already differ, nothing is called.
		if(output.on == input.on){
			if(input.on){
				turnOff();
			}else{
				turnOn();
			}
		}
	}
	
	private void turnOn(){
		output.turnOn();
	}
	
	private void turnOff(){
		output.turnOff();
	}

	@Override
	public void pause() {}

	@Override
	public void unpause() {}

	@Override
	public void moveable() {}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {		
		// A press on the input sets the world's suppressControl flag and passes the event on to
		// the input.
		if(item.manager.testClick(current, input.body)){
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
		}
		
		// A press on the output starts a pending wire, recording the press point and this output
		// as the source in the shared signal state.
		if(item.manager.testClick(current, output.body)){
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item.manager.world.signals.currentSignalOut = output;
			item.manager.world.input.suspendSurpress = true;
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
		// Releasing on this input while a wire is pending joins the stored source output, which
		// may belong to another item, to this input; makeNewWire is not cleared here.
		if(item.manager.world.signals.makeNewWire == true){
			if(item.manager.testClick(current, input.body)){
				item.manager.world.signals.currentSignalOut.newWire(input);
		    }
		}
		
		// The release is passed to the input whether or not a wire was just made.
		if(item.manager.testClick(current, input.body)){
			input.touchUp(current, pointer, button);
		}
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody) {
		return false;
	}

	@Override
	public void dispose() {}

	@Override
	public void keyDown(int keycode) {}

	@Override
	public void keyUp(int keycode) {}

	@Override
	public void render(SpriteBatch batch, int renderLayer) {
				
		// Draws only on the layer named in customParams.
		if(renderLayer == Integer.parseInt(render_layer)){
		batch.enableBlending();
		
		// Copies the position so the offset additions below leave the body's vector unchanged.
		Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
		
		// Calculate texture offset based on angle
		Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
		// libGDX Vector2.rotate takes degrees, so the body angle is converted from radians first.
		offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		pos.x += offSet.x;
		pos.y += offSet.y;
		
		TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		item.processSprite(batch);

		// Because the draw origin is (0, 0), pos is shifted back by the rotated half size to
		// centre the texture; for example, a 64x32 region at t_scale 0.01 and angle 90 gives off
		// (0.32, 0.16) rotated to (-0.16, 0.32).
		Vector2 off = new Vector2(region.getRegionWidth() * item.t_scale /2, region.getRegionHeight() * item.t_scale/2);
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		batch.draw(
				region,
				pos.x - off.x,
				pos.y - off.y,
				0, 0,
				region.getRegionWidth(), //size
				region.getRegionHeight(), //size
				item.t_scale, item.t_scale, //scale
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())); //rotatation
		
		// Draw output connection
		Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth() /2, item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight() /2);
		// The connector symbols are drawn at half the item's texture scale.
		off2.x *= item.t_scale*.5f;
		off2.y *= item.t_scale*.5f;
		// The output symbol is turned 90 degrees less than the body.
		off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
		batch.draw(
				item.manager.world.mideren.assets.images.getRegion("symbols", output.region),
				output.body.getPosition().x - off2.x,
				output.body.getPosition().y - off2.y,
				0, 0,
				item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth(), //size
				item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight(), //size
				item.t_scale * .5f, item.t_scale * .5f,
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90); //rotatation
		
		Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth() /2, item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight() /2);
		off3.x *= item.t_scale*.5f;
		off3.y *= item.t_scale*.5f;
		// The input symbol is turned 180 degrees less than the body.
		off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 180);
		batch.draw(
				item.manager.world.mideren.assets.images.getRegion("symbols", input.region),
				input.body.getPosition().x - off3.x,
				input.body.getPosition().y - off3.y,
				0, 0,
				item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth(), //size
				item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight(), //size
				item.t_scale * .5f, item.t_scale * .5f,
				item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 180); //rotatation
		
		
		// Joints are drawn after the item, on the same layer.
		item.renderJoints(batch);
		}
		
	}

	@Override
	public void keepAlive() {}

	@Override
	public void letSleep() {}

	@Override
	public void impulse(Body ours, Body theirs, float force) {}
	
}
