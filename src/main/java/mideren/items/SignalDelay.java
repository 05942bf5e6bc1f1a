/*
 * Logic item that repeats its input signal on its output after an adjustable delay. The
 * constructor adds an input port and an output port as small circle bodies welded to the item and
 * registered both in the world's signal lists and on the item. It also adds a slider from 0 to 2
 * bound to delay. update advances a counter while the output disagrees with the input and switches
 * the output once the counter reaches delay. render draws the body, a bar showing that progress, a
 * cover and both port symbols; a click on the input toggles it, and a drag from the output starts
 * a wire.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;

/*
	One Input
	One Output
*/
public class SignalDelay extends ItemSuper {
	
	String render_layer = "normal";
	
	/**
	 * Sprite-center offset from the body, multiplied by scaleFactor in the constructor.
	 */
	Vector2 texture_offset = new Vector2(0, 0);
	Item item;
	
	SignalOutput output;
	SignalInput input;
	
	/**
	 * Last known output state; update resyncs it from output.on whenever input and output differ.
	 */
	boolean outputOn = false;
	boolean running = false;
	/**
	 * Counted in steps of 0.01 per unpaused update, so a delay of 1 takes about 100 updates.
	 */
	float delay = 1f;
	/**
	 * Progress toward delay; reset to 0 when the output switches and when the input is clicked.
	 */
	float delay_current = 0f;

	public SignalDelay (CustomClass customClass) {
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		texture_offset.x     =  item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y     =  item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		
		// Add Outputs
		output = new SignalOutput(item);
		// Output port is created at (0.25, -0.1) times scaleFactor with radius 0.1 times
		// scaleFactor. It is added after the main body, so bodies.get(0) is still the item body
		// that render and drawBar use.
		output.body = item.physics.createCircle(new Vector2(0.25f * item.scaleFactor, -0.1f * item.scaleFactor), 0.1f * item.scaleFactor, false, true, 0.01f * item.scaleFactor);
		item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());
		item.physics.bodies.add(output.body);
		item.manager.world.signals.signalOutputs.add(output);
		item.signal_outputs.add(output);
		
		//Add Inputs
		input = new SignalInput(item);
		// Input port mirrors the output's position on the other side (x -0.25).
		input.body = item.physics.createCircle(new Vector2(-0.25f * item.scaleFactor, -0.1f * item.scaleFactor), 0.1f * item.scaleFactor, false, true, 0.01f * item.scaleFactor);
		item.manager.world.signals.signalInputs.add(input);
        item.signal_inputs.add(input);
		item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());
		item.physics.bodies.add(input.body);
		
		CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
            public void adjust (String name, float value) {
            	delay = value;
            	super.adjust(name, value);
            }
        };
        
        // Slider from 0 to 2, starting at delay's value of 1; at 0, a pending change fires on the
        // next update.
        ItemSettingOption slider = new ItemSettingOption (item, "slider", "Delay", "Delay Time", delay, 0f, 2.0f, listener);
        slider.setValue(delay);
        item.settings.options.add(slider);
	}

	@Override
	public void action() {
		
	}

	@Override
	public void update() {
		// Recomputes input.on from the connected outputs; with none connected, a state set by
		// clicking stays.
		input.update();
		
		// While input and output differ, outputOn is resynced to the output's real state, so a
		// change made to the output elsewhere is seen before the timer check.
		if(input.on != output.on) {
			outputOn = output.on;
		}
		
		// A change is pending while outputOn differs from input.on. E.g. with delay 0.5 and the
		// input just turned on, delay_current climbs 0.01 per unpaused update until it reaches
		// 0.5; then the output turns on and the count resets. If the input flips back before that,
		// nothing fires and delay_current keeps its partial count for the next change.
		if(outputOn != input.on) {
			if(delay_current >= delay) {
				if(input.on) {
					turnOn();
				} else {
					turnOff();
				}
				delay_current = 0f;
			} else if(!item.manager.world.pause) {
				delay_current += 0.01f;
			}
		}
	}
	
	/**
	 * Sets outputOn together with the output so that the pending check sees no difference right
	 * after the switch.
	 */
	private void turnOn() {
		output.turnOn();
		outputOn = true;
	}
	
	private void turnOff() {
		output.turnOff();
		outputOn = false;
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
		// A click on the input body blocks other control, lets SignalInput drop its wire and
		// toggle its state, and restarts the delay count.
		if(item.manager.testClick(current, input.body)) {
			item.manager.world.suppressControl = true;
			input.touchDown(current, pointer, button);
			delay_current = 0f;
		}
		// Pressing on the output body starts a wire drag from this output at the touch point.
		if(item.manager.testClick(current, output.body)) {
			item.manager.world.signals.makeNewWire = true;
			item.manager.world.signals.newWire = current;
			item.manager.world.signals.currentSignalOut = output;
			item.manager.world.input.suspendSurpress = true;
		}
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		// Releasing over this input while a wire drag is active connects the dragged output to it;
		// this runs before the input's own touchUp.
		if(item.manager.world.signals.makeNewWire && item.manager.testClick(current, input.body)) {
			item.manager.world.signals.currentSignalOut.newWire(input);
		}
		if (item.manager.testClick(current, input.body)) {
			input.touchUp(current, pointer, button);
		}
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	@Override
	public boolean suppressCollide (Body ourBody, Body theirBody) {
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

	@Override
	public void render(SpriteBatch batch, int renderLayer) {
		if(renderLayer == Integer.parseInt(render_layer)) {
			batch.enableBlending();
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			
			item.processSprite(batch);
			
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2, (region.getRegionHeight() * item.t_scale) / 2);
		
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
			batch.draw(region,
						pos.x - off.x, pos.y - off.y, //offset x and y
						0, 0,
			            region.getRegionWidth(), region.getRegionHeight(),
			            item.t_scale, item.t_scale,
			            item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
			            );
			
			// The bar is drawn between the base sprite and the cover, anchored at the base's
			// bottom-left corner.
			drawBar(batch, new Vector2(pos.x - off.x, pos.y - off.y), item.physics.bodies.get(0).getAngle());
			
			TextureRegion cover = item.manager.world.mideren.assets.images.getRegion("items", "signalDelayDisplayCover");
			
			batch.draw(cover,
					pos.x - off.x, pos.y - off.y, //offset x and y
					0, 0,
		            cover.getRegionWidth(), cover.getRegionHeight(),
		            item.t_scale, item.t_scale,
		            item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
		            );
			
			// Port symbols are drawn at half scale, centered on each port body. The output symbol
			// is rotated -90 degrees and the input symbol -180 degrees from the body angle, and
			// each image name comes from the port's region field.
			Vector2 off2 = new Vector2((item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth()) / 2, (item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight()) / 2);
			off2.x = off2.x * item.t_scale * 0.5f;
			off2.y = off2.y * item.t_scale * 0.5f;
			
			off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90);
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols", output.region),
					output.body.getPosition().x - off2.x, output.body.getPosition().y - off2.y, //offset x and y
					0, 0,
					item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight(),
						item.t_scale * 0.5f, item.t_scale * 0.5f,
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90
			);
			
			Vector2 off3 = new Vector2((item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth()) / 2, (item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight()) / 2);
			off3.x = off3.x * item.t_scale * 0.5f;
			off3.y = off3.y * item.t_scale * 0.5f;
			
			off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 180);
			
			batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols", input.region),
					input.body.getPosition().x - off3.x, input.body.getPosition().y - off3.y, //offset x and y
					0, 0,
					item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth(), item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight(),
						item.t_scale * 0.5f, item.t_scale * 0.5f,
						item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 180
			);
			item.renderJoints(batch);
		}
	}
	
	/**
	 * Full width while the output is steadily on, zero while it is off. While turning on, width is
	 * W * delay_current / delay, centered: W 40 at half the delay gives width 20 at x 10. While
	 * turning off, width is W * (ratio - 1), which is negative, so the quad extends back from
	 * position.x. At half the delay that is width -20 at x 30, covering 10 to 30, so the bar
	 * shrinks toward the center.
	 */
	private void drawBar(SpriteBatch batch, Vector2 pos, float ang) {
		TextureRegion bar = item.manager.world.mideren.assets.images.getRegion("items", "signalDelayDisplay");
		float width;
		Vector2 position = new Vector2(0,0);
		if(outputOn != input.on) {
			if(input.on) {
				width = bar.getRegionWidth() * (delay_current / delay);
				position.x = (bar.getRegionWidth() - width) / 2;
			} else {
				width = bar.getRegionWidth() * ((delay_current / delay) - 1);
				position.x += (bar.getRegionWidth() - width) / 2;
			}
		} else {
			if(outputOn) {
				width = bar.getRegionWidth();
			} else {
				width = 0;
			}
		}
		// Pixel offset along the bar, scaled by t_scale and rotated with the body so that it
		// follows the sprite's tilted x axis.
		Vector2 off3 = new Vector2(position.x, 0);
		off3.x = off3.x * item.t_scale;
		off3.y = off3.y * item.t_scale;
		
		off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		batch.draw(bar,
				pos.x + off3.x, pos.y + off3.y, //offset x and y
				0, 0,
	            width, bar.getRegionHeight(),
	            item.t_scale, item.t_scale,
	            item.manager.radiansToDegrees(ang)
	            );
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
