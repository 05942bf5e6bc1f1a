/*
 * Holds the signal wires and torque wires between items, draws them, and tracks a wire that the
 * user is dragging out. touchDrag stores the projected world point that render uses as the loose
 * end, and touchUp drops that drag state. removeItem removes wires at once, while removeWire
 * defers removal through garbage_wires, which update empties. A per-wire alive flag keeps a wire
 * from being torn down twice. loadState rebuilds wires from saved item ids and port indices once
 * the items exist.
 */
package zenlenia.managers;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;
import zenlenia.managedobjects.Item;
import zenlenia.signals.TorqueOutput;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;
import zenlenia.models.SignalData;

public class SignalManager {
 
	public Array<SignalWire> wires = new Array<SignalWire>();
	public Array<SignalInput> signalInputs = new Array<SignalInput>();
	public Array<SignalOutput> signalOutputs = new Array<SignalOutput>();
	/**
	 * Wires queued by removeWire; update tears them down and then empties this list.
	 */
	public Array<SignalWire> garbage_wires = new Array<SignalWire>();
	public boolean makeNewWire = false;
	public SignalOutput currentSignalOut = null;
	ShapeRenderer wireShapeDebugger = new ShapeRenderer();
	GameWorld world;
	/**
	 * World point of the loose end while a signal wire is being dragged; touchUp sets it back to
	 * null.
	 */
	public Vector2 newWire = null;
	public Array<TorqueOutput> torqueoutputs = new Array<TorqueOutput>();
	public Array<TorqueWire> torqueWires = new Array<TorqueWire>();
	public boolean makeNewTorqueWire = false;
	public TorqueOutput currentTorqueOut = null;
	public Vector2 newTorqueWire = null;
	
	
	public SignalManager(GameWorld gameWorld) {
		this.world = gameWorld;
	}
	
	public void removeWire(SignalWire wire) {
		this.garbage_wires.add(wire);
	}
	
	public void render() {
		wireShapeDebugger.setProjectionMatrix(world.render.cam.combined);
		wireShapeDebugger.begin(ShapeRenderer.ShapeType.Line);
		wireShapeDebugger.setColor(0,.75f, 0, 1);
		
		
		// During a drag the line runs from the chosen output's body to the pointer, so
		// currentSignalOut must be set whenever makeNewWire is true.
		if(world.signals.makeNewWire) {
			wireShapeDebugger.line(
					currentSignalOut.body.getPosition().x,
					currentSignalOut.body.getPosition().y,
					world.signals.newWire.x,
					world.signals.newWire.y);
		}
		
		for(int w = 0; w < torqueWires.size; w++) {
			wireShapeDebugger.setColor(.75f, .4f, 0, 1);
			wireShapeDebugger.line(
					torqueWires.get(w).output.body.getPosition().x,
					torqueWires.get(w).output.body.getPosition().y,
					torqueWires.get(w).target.physics.getPosition().x,
					torqueWires.get(w).target.physics.getPosition().y);
		}
		// The null check covers a torque drag that has started but not yet moved, because only
		// touchDrag sets newTorqueWire.
		if(makeNewTorqueWire && newTorqueWire != null) {
			wireShapeDebugger.setColor(.75f, .4f, 0, 1);
			wireShapeDebugger.line(
					currentTorqueOut.body.getPosition().x,
					currentTorqueOut.body.getPosition().y,
					newTorqueWire.x,
					newTorqueWire.y);
		}
		wireShapeDebugger.setColor(0,.75f, 0, 1);
		
		for(int w = 0; w < wires.size;w++) {
			if(wires.get(w).input != null && wires.get(w).output != null) {
				// Control points sit one unit below each end, so the wire draws as a sagging cubic
				// curve in 10 segments; ends at (2,5) and (6,5) give controls at (2,4) and (6,4).
				float 
				cx1 = wires.get(w).output.body.getPosition().x,
				cy1 = wires.get(w).output.body.getPosition().y - 1,
				cx2 = wires.get(w).input.body.getPosition().x,
				cy2 = wires.get(w).input.body.getPosition().y - 1;
	
				wireShapeDebugger.curve(
						wires.get(w).output.body.getPosition().x,
						wires.get(w).output.body.getPosition().y,
						cx1,
						cy1,
						cx2,
						cy2,
						wires.get(w).input.body.getPosition().x,
						wires.get(w).input.body.getPosition().y, 
						10
						);
			}
		}
		wireShapeDebugger.end();	
	}
	
	public void touchUp (int screenX, int screenY, int pointer) {
		// Ends any signal or torque drag in progress and clears the world input's suspendSurpress
		// flag.
		world.signals.newWire = null;
		world.signals.makeNewWire = false;
		newTorqueWire = null;
		makeNewTorqueWire = false;
		currentTorqueOut = null;
		world.input.suspendSurpress = false;
	}
	
	public void touchDrag (int screenX, int screenY, int pointer) {
		// Screen coordinates are projected into world space; the same Vector2 serves as both loose
		// ends.
		Vector2 point = world.input.project(new Vector2(screenX, screenY));
		newWire = point;
		if(makeNewTorqueWire) {
			newTorqueWire = point;
		}
	}

	/**
	 * Called when the item is killed: its wires go at once, while the bodies of both ends still
	 * exist (turning an input off pokes its item's bodies, which are gone once it is disposed).
	 */
	public void removeItem(Item item) {
		// A wire with both ends on this item is listed twice; the alive flag makes the second
		// visit do nothing.
		Array<SignalWire> wireList = getWires(item);
		for(int w = 0; w < wireList.size; w++) {
			if(wireList.get(w).alive) {
				wireList.get(w).destroyWire();
				wires.removeValue(wireList.get(w), true);
				wireList.get(w).alive = false;
			}
		}
		// Walking backwards keeps removeIndex from shifting entries that are still to be checked.
		for(int w = torqueWires.size - 1; w >= 0; w--) {
			if(torqueWires.get(w).target.equals(item) || torqueWires.get(w).output.item.equals(item)) {
				torqueWires.get(w).alive = false;
				torqueWires.removeIndex(w);
			}
		}
	}
	
	public void removeTorqueOutput(TorqueOutput output) {
		torqueoutputs.removeValue(output, true);
		// The backward walk works as in removeItem, and the identity comparison matches only wires
		// that start at this exact output.
		for(int w = torqueWires.size - 1; w >= 0; w--) {
			if(torqueWires.get(w).output == output) {
				torqueWires.get(w).alive = false;
				torqueWires.removeIndex(w);
			}
		}
	}

	private Array<SignalWire> getWires(Item item) {
		Array<SignalWire> wireList = new Array<SignalWire>();
		for(int w = 0; w < wires.size; w++) {
			if(wires.get(w).input.item.equals(item)) {
				wireList.add(wires.get(w));
			}
			if(wires.get(w).output.item.equals(item)) {
				wireList.add(wires.get(w));
			}
		}
		return wireList;
	}

	/**
	 * Returns the last wire in the list whose input equals the given one, or null when none does.
	 */
	public SignalWire getWire(SignalInput signalInput) {
		SignalWire wire = null;
		for(int w = 0; w < wires.size; w++) {
			if(wires.get(w).input.equals(signalInput)) {
				wire = wires.get(w);
			}
		}
		
		return wire;
	}

	public SignalData saveState() {
		return new SignalData(this);
	}

	/**
	 * Adds the saved wires to the current ones. Items must already be loaded, so that a saved id
	 * plus startId names the loaded item.
	 */
	public void loadState(JsonValue info, int startId) {
		
		// Nothing is loaded unless versionCheck accepts the saved data against 0.005 in its gte
		// mode.
		if(world.versionCheck(info, 0.005f,"gte")){
			for(int w = 0; w < info.get("signals").get("wires").size; w++) {
			
				// Item ids are shifted by startId, while port ids stay as saved because they are
				// indices into the item's signal_inputs and signal_outputs.
				int input_item =  info.get("signals").get("wires").get(w).getInt("input_item") + startId;
				int input_id =  info.get("signals").get("wires").get(w).getInt("input_id");
				int output_item =  info.get("signals").get("wires").get(w).getInt("output_item") + startId;
				int output_id =  info.get("signals").get("wires").get(w).getInt("output_id");
				SignalOutput out = getOutput(output_item,output_id);
				SignalInput in = getInput(input_item,input_id);
				wires.add(new SignalWire(this,out,in));
			}
			JsonValue torque = info.get("signals").get("torque_wires");
			// When a save has no torque_wires entry, torque is null and the loop is skipped.
			for(int w = 0; torque != null && w < torque.size; w++) {
				Item output = world.items.getItemById(torque.get(w).getInt("output_item") + startId);
				Item target = world.items.getItemById(torque.get(w).getInt("input_item") + startId);
				// The output id indexes the source item's torque_outputs, matching what WireData
				// writes for torque wires.
				output.torque_outputs.get(torque.get(w).getInt("output_id")).newTorqueWire(target);
			}
		}
		
	}

	private SignalOutput getOutput(int item_id, int output_id) {
		return world.items.getItemById(item_id).signal_outputs.get(output_id);
	}

	private SignalInput getInput(int item_id, int input_id) {
		return world.items.getItemById(item_id).signal_inputs.get(input_id);
	}

	public void update() {
		// A wire queued twice is torn down only once because of the alive check, and null entries
		// are skipped.
		for(int g = 0; g < garbage_wires.size; g++) {
			if(garbage_wires.get(g) != null) {
				if(garbage_wires.get(g).alive) {
					garbage_wires.get(g).destroyWire();
					wires.removeValue(garbage_wires.get(g), false);
					garbage_wires.get(g).alive = false;
				}
			}
		}
		garbage_wires.clear();
	}
	
	/**
	 * Empties every wire and port list but leaves any drag state untouched.
	 */
	public void clear() {
		wires.clear();
		garbage_wires.clear();
		signalInputs.clear();
		signalOutputs.clear();
		torqueoutputs.clear();
		torqueWires.clear();
	}


	
}
