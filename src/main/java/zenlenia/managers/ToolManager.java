/*
 * The cycle is: using arms a tool and sets active. A screw or wheel is placed on touchDown, while
 * a rope spans a drag from touchDown to touchUp, and a non-null ropeStart marks a drag in
 * progress. The joints made are kept in three arrays. updateAndBreak, removeItem and removeAll
 * check them against the world's live joint list, so a joint is never destroyed twice. loadState
 * rebuilds the saved tools from JSON, shifting item ids by startId and mapping positions through
 * the saved aspect.
 */
package zenlenia.managers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.models.ToolData;

import mideren.GameWorld;
import mideren.Nail;
import mideren.Rope;
import mideren.Wheel;

/**
 * The joining tools of the tool panel: screws (nails), wheels and ropes. While a tool is active,
 * GameInput passes touches here in world coordinates.
 */
public class ToolManager{
	public GameWorld world;
	public boolean active = false;
	public String tool = null;
	/**
	 * When on, anchors move to body world centres.
	 */
	public boolean snap = false;

	public Array<Nail> nails = new Array<Nail>();
	public Array<Wheel> wheels = new Array<Wheel>();
	public Array<Rope> ropes = new Array<Rope>();

	/**
	 * Drag state: the item and body under the start point, plus the start and current points. A
	 * null ropeStart means no drag is running.
	 */
	Item ropeItem;
	Body ropeBody;
	Vector2 ropeStart;
	Vector2 ropeEnd = new Vector2();

	public ToolManager(GameWorld world){
		this.world = world;
	}

	/**
	 * Starts placing "screw", "wheel" or "rope"; the tool stays on until cancelAction.
	 */
	public void using(String tool){
		this.tool = tool;
		active = true;
		// Drops a half-made rope left by an earlier tool.
		ropeStart = null;
		if(tool.equals("rope")){
			world.messages.setMessage(world.mideren.translateIndex("Drag from one item to another"), false, "middle");
		}else{
			world.messages.setMessage(world.mideren.translateIndex("Tap where two items overlap"), false, "middle");
		}
		world.buttons.refreshAll(0.25f);
	}

	public void toggleSnap(){
		snap = !snap;
	}

	public boolean touchDown(Vector2 point){
		if(!active){
			return false;
		}
		if(tool.equals("rope")){
			Array<Item> its = new Array<Item>();
			Array<Body> bods = new Array<Body>();
			collect(point, its, bods);
			if(its.size > 0){
				// peek takes the last item collected, the one latest in the world's item list;
				// touching where items 2 and 5 overlap starts the rope on 5.
				ropeItem = its.peek();
				ropeBody = bods.peek();
				ropeStart = new Vector2(point);
				if(snap){
					ropeStart.set(ropeBody.getWorldCenter());
				}
				// A touch on empty space leaves ropeStart null, so touchDragged and touchUp then
				// do nothing.
				ropeEnd.set(point);
			}
		}else{
			place(point);
		}
		// Reports the touch as handled whenever a tool is active, even if nothing was hit.
		return true;
	}

	public void touchDragged(Vector2 point){
		if(active && ropeStart != null){
			ropeEnd.set(point);
		}
	}

	public void touchUp(Vector2 point){
		if(!active || ropeStart == null){
			return;
		}
		Array<Item> its = new Array<Item>();
		Array<Body> bods = new Array<Body>();
		collect(point, its, bods);
		Vector2 end = new Vector2(point);
		// Searches from the last item backwards and skips the start body, so a drop on the start
		// body makes no rope; the first other body found is used.
		for(int i = its.size - 1; i >= 0; i--){
			if(bods.get(i) != ropeBody){
				if(snap){
					end.set(bods.get(i).getWorldCenter());
				}
				world.action();
				// The maximum length is the straight distance at creation; a start at (0,0) and an
				// end at (3,4) give 5.
				ropes.add(new Rope(world.bodyWorld, ropeItem, ropeBody, ropeStart, its.get(i), bods.get(i), end, ropeStart.dst(end)));
				break;
			}
		}
		// Cleared whether or not a rope was made, which ends the drag.
		ropeStart = null;
	}

	/**
	 * Joins the items under the point with the active tool. With snap on, the point moves to the
	 * centre of the top body when that centre is still over two items.
	 */
	void place(Vector2 point){
		Array<Item> its = new Array<Item>();
		Array<Body> bods = new Array<Body>();
		collect(point, its, bods);
		// A copy, so snapping never changes the caller's vector.
		Vector2 p = new Vector2(point);

		if(snap && bods.size > 0){
			Vector2 centre = new Vector2(bods.peek().getWorldCenter());
			Array<Item> its2 = new Array<Item>();
			Array<Body> bods2 = new Array<Body>();
			collect(centre, its2, bods2);
			// The snapped point is used only if the centre still lies over two bodies; otherwise
			// the tap point and its bodies are kept.
			if(bods2.size >= 2){
				p = centre;
				its = its2;
				bods = bods2;
			}
		}

		// With fewer than two bodies, a message is shown and no joint is made; world.action is not
		// called.
		if(bods.size < 2){
			world.messages.setMessage(world.mideren.translateIndex("Tap where two items overlap"), true, "middle");
			return;
		}

		world.action();
		if(tool.equals("wheel")){
			wheels.add(new Wheel(world.bodyWorld, p, its, bods));
		}else{
			nails.add(new Nail(world.bodyWorld, p, its, bods));
		}
	}

	/** One body of each item under the point, in item order. */
	void collect(Vector2 point, Array<Item> its, Array<Body> bods){
		for(int i = 0; i < world.items.items.size; i++){
			Item item = world.items.items.get(i);
			Body body = item.getBody(point);
			if(body != null){
				its.add(item);
				bods.add(body);
			}
		}
	}

	/**
	 * A fresh list of every joint now in the Box2D world, used as the liveness check.
	 */
	public Array<Joint> alive(){
		Array<Joint> joints = new Array<Joint>();
		world.bodyWorld.getJoints(joints);
		return joints;
	}

	/**
	 * Breaks every joint whose reaction force passes its strength. A joint already gone from the
	 * world (its body was destroyed) counts as broken, and is never read.
	 */
	public void updateAndBreak(){
		Array<Joint> alive = alive();
		// All three kinds read their force with this same inverse step, which scales with
		// world.stepRatio, so each reading is compared on one scale against its strength constant.
		float invDt = 61f * world.stepRatio;

		// The loops run backwards so removeIndex keeps the remaining indices valid.
		for(int n = nails.size - 1; n >= 0; n--){
			Nail nail = nails.get(n);
			if(!intact(nail.joints, alive) || nail.getForce(invDt) > GameWorld.NAIL_STRENGTH){
				nail.remove(world.bodyWorld, alive);
				nails.removeIndex(n);
			}
		}
		for(int w = wheels.size - 1; w >= 0; w--){
			Wheel wheel = wheels.get(w);
			if(!intact(wheel.joints, alive) || wheel.getForce(invDt) > GameWorld.WHEEL_STRENGTH){
				wheel.remove(world.bodyWorld, alive);
				wheels.removeIndex(w);
			}
		}
		for(int r = ropes.size - 1; r >= 0; r--){
			Rope rope = ropes.get(r);
			// A rope whose joint is already gone is only dropped, while one over strength has its
			// joint destroyed first.
			if(!alive.contains(rope.joint, true)){
				ropes.removeIndex(r);
			}else if(rope.joint.getReactionForce(invDt).len() > GameWorld.ROPE_STRENGTH){
				world.bodyWorld.destroyJoint(rope.joint);
				ropes.removeIndex(r);
			}
		}
	}

	/**
	 * Returns true only if every joint is still alive; an empty list counts as intact.
	 */
	boolean intact(Array<Joint> joints, Array<Joint> alive){
		for(int j = 0; j < joints.size; j++){
			if(!alive.contains(joints.get(j), true)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes off every tool that holds the item. Runs before the item's bodies are destroyed.
	 */
	public void removeItem(Item item){
		Array<Joint> alive = alive();
		// A nail or wheel that includes the item is removed whole, even if it also joins other
		// items.
		for(int n = nails.size - 1; n >= 0; n--){
			if(nails.get(n).items.contains(item, true)){
				nails.get(n).remove(world.bodyWorld, alive);
				nails.removeIndex(n);
			}
		}
		for(int w = wheels.size - 1; w >= 0; w--){
			if(wheels.get(w).items.contains(item, true)){
				wheels.get(w).remove(world.bodyWorld, alive);
				wheels.removeIndex(w);
			}
		}
		for(int r = ropes.size - 1; r >= 0; r--){
			Rope rope = ropes.get(r);
			if(rope.item_A == item || rope.item_B == item){
				// The joint is destroyed only if it is still in the world, so it is not destroyed
				// twice.
				if(alive.contains(rope.joint, true)){
					world.bodyWorld.destroyJoint(rope.joint);
				}
				ropes.removeIndex(r);
			}
		}
	}

	public void removeAll(){
		Array<Joint> alive = alive();
		for(int n = 0; n < nails.size; n++){
			nails.get(n).remove(world.bodyWorld, alive);
		}
		for(int w = 0; w < wheels.size; w++){
			wheels.get(w).remove(world.bodyWorld, alive);
		}
		for(int r = 0; r < ropes.size; r++){
			if(alive.contains(ropes.get(r).joint, true)){
				world.bodyWorld.destroyJoint(ropes.get(r).joint);
			}
		}
		nails.clear();
		wheels.clear();
		ropes.clear();
		ropeStart = null;
	}

	public void cancelAction(){
		// Does nothing when no tool is active, so letFade is left alone then.
		if(active){
			active = false;
			tool = null;
			ropeStart = null;
			world.messages.letFade = true;
		}
	}

	/**
	 * Draws the ropes and the rope being dragged. The batch is not drawing when this is called.
	 */
	public void render(SpriteBatch batch, ShapeRenderer lines){
		// Returns early when there is nothing to draw, which skips the joint query and the begin
		// and end calls.
		if(ropes.size == 0 && ropeStart == null){
			return;
		}
		Array<Joint> alive = alive();
		// Lines are drawn in world coordinates with the render camera.
		lines.setProjectionMatrix(world.render.cam.combined);
		lines.begin(ShapeRenderer.ShapeType.Line);
		lines.setColor(Color.BROWN);
		for(int r = 0; r < ropes.size; r++){
			Joint joint = ropes.get(r).joint;
			// Skips a rope whose joint is gone but which updateAndBreak has not yet removed.
			if(alive.contains(joint, true)){
				lines.line(joint.getAnchorA(), joint.getAnchorB());
			}
		}
		if(ropeStart != null){
			lines.setColor(Color.WHITE);
			lines.line(ropeStart, ropeEnd);
		}
		lines.end();
	}

	public ToolData saveState(){
		return new ToolData(this);
	}

	/**
	 * Rebuilds the saved tools on the items loaded after startId (saved item ids are offset by it).
	 * Tools whose items or bodies are missing are skipped.
	 */
	public void loadState(JsonValue info, int startId){
		JsonValue tools = info.get("tools");
		if(tools == null){
			return;
		}
		// The current render aspect is the default; a saved aspect replaces it, and
		// world.translate uses it to map saved positions.
		Vector2 aspect = world.render.getAspect();
		if(info.get("render") != null && info.get("render").get("aspect") != null){
			aspect = read(info.get("render").get("aspect"));
		}

		if(tools.get("nails") != null){
			for(int n = 0; n < tools.get("nails").size; n++){
				loadJoint(tools.get("nails").get(n), startId, aspect, false);
			}
		}
		if(tools.get("wheels") != null){
			for(int w = 0; w < tools.get("wheels").size; w++){
				loadJoint(tools.get("wheels").get(w), startId, aspect, true);
			}
		}
		if(tools.get("ropes") != null){
			for(int r = 0; r < tools.get("ropes").size; r++){
				JsonValue data = tools.get("ropes").get(r);
				// Saved ids are shifted by startId; saved id 3 with startId 10 looks up item 13.
				Item itemA = world.items.getItemById(data.getInt("item_A") + startId);
				Item itemB = world.items.getItemById(data.getInt("item_B") + startId);
				if(itemA == null || itemB == null){
					continue;
				}
				Vector2 anchorA = world.translate(read(data.get("anchorA")), aspect, false);
				Vector2 anchorB = world.translate(read(data.get("anchorB")), aspect, false);
				Body bodyA = itemA.getBody(anchorA);
				Body bodyB = itemB.getBody(anchorB);
				// If an anchor is not over its item, the item's first body is used.
				if(bodyA == null){
					bodyA = itemA.physics.bodies.get(0);
				}
				if(bodyB == null){
					bodyB = itemB.physics.bodies.get(0);
				}
				// Without a saved max_length, the straight distance between the anchors is used.
				ropes.add(new Rope(world.bodyWorld, itemA, bodyA, anchorA, itemB, bodyB, anchorB, data.getFloat("max_length", anchorA.dst(anchorB))));
			}
		}
	}

	void loadJoint(JsonValue data, int startId, Vector2 aspect, boolean wheel){
		Vector2 p = world.translate(read(data.get("joint_position")), aspect, false);
		Array<Item> its = new Array<Item>();
		Array<Body> bods = new Array<Body>();
		JsonValue list = data.get("items");
		// A missing items list gives no entries, so no joint is made.
		for(int i = 0; list != null && i < list.size; i++){
			JsonValue entry = list.get(i);
			Item item = world.items.getItemById(entry.getInt("item_id") + startId);
			if(item != null){
				its.add(item);
				for(int b = 0; b < entry.get("body_ids").size; b++){
					// Body ids are looked up within each item and are not shifted by startId.
					bods.add(item.physics.getBodyById(entry.get("body_ids").getInt(b)));
				}
			}
		}
		// The count is of bodies, not items, so two bodies of one item are enough to pass.
		if(bods.size < 2){
			return;
		}
		if(wheel){
			wheels.add(new Wheel(world.bodyWorld, p, its, bods));
		}else{
			nails.add(new Nail(world.bodyWorld, p, its, bods));
		}
	}

	/** x and y of a saved vector; Json leaves out a component that is 0. */
	Vector2 read(JsonValue v){
		// A missing vector reads as (0,0).
		if(v == null){
			return new Vector2();
		}
		return new Vector2(v.getFloat("x", 0f), v.getFloat("y", 0f));
	}
}
