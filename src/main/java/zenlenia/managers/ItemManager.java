/*
 * Owns the world's list of items and routes per-item work through it: updates, pause state,
 * rendering by layer, clicks, damping and back presses. Item ids are 1-based list positions
 * rewritten by resetIds after removal, reordering and loading, and getItemById, moveForward and
 * moveBack depend on that. Placing an item is a two-step mode: newItem or duplicate stores a
 * template and sets adding, and the next touchDown builds the item at the tapped point. loadState
 * appends items read from a save and returns the earlier count, which afterLoad needs once the
 * rest of the load is in place.
 */
package zenlenia.managers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;
import zenlenia.managedobjects.Item;
import zenlenia.models.ItemDataList;
import zenlenia.models.ItemList;

public class ItemManager{
	public GameWorld world;
	public Array<Item> items = new Array<Item>();
	/**
	 * True while waiting for the tap that places addItem; touchDown checks it.
	 */
	public boolean adding = false;
	/**
	 * Keeps the adding mode on after each placement so several copies can be tapped in.
	 */
	public boolean addMany = false;
	public ItemList addItem;
	/**
	 * Source whose settings each newly added item inherits; set by duplicate, cleared by
	 * cancelAction or after a single placement.
	 */
	public Item copyItem = null;

	public ItemManager(GameWorld game_){
		world = game_; 
	}
	
	/**
	 * Assigns no id itself; ids change only through resetIds.
	 */
	public void addItem(Item item){
		world.suppressControl = true;
		items.add(item);
		
		if(copyItem != null){
			// Runs after the item is in the list and copies settings by option name from the
			// source item.
			item.inheritSettings(copyItem);
		}
	}
	
	public void update(float delta){
		// Items update even while paused.
		for(int i = 0; i < items.size; i++){
			items.get(i).update();
		}
	}
	
	//Finds the item that owns the given body (last match wins)
	public Item getItemByBody(Body body){
		Item item = null;
		// An exception from isPart ends the scan and returns whatever match was found before it.
		try{
			for(int i = 0; i < items.size; i++){
				if(items.get(i).isPart(body)){
					item = items.get(i);
				}
			}
		}catch(Exception e){
			System.out.println("Error" + e);
		}
		return item;
	}
	
	// === TOOLS ===
	
	public float radiansToDegrees(float rads){return rads * MathUtils.radiansToDegrees;}
	/**
	 * 90 degrees gives about 1.5708 radians.
	 */
	public float degreesToRadians(float degrees){return degrees * MathUtils.degreesToRadians;}
	
	public void pause(){
		for(int i = 0; i < items.size; i++){
			items.get(i).pause();
		}
	}
	
	public void unpause(){
		for(int i = 0; i < items.size; i++){
			items.get(i).unpause();
		}
	}

	/**
	 * Each item is killed with the given time; world.cleared() is called here only when the list
	 * was already empty, otherwise only remove() reports an empty list.
	 */
	public void clear(float time){
		for(int i = 0; i < items.size; i++){
			items.get(i).kill(time);
		}
		if(items.size == 0){
			world.cleared();
		}
	}
	
	/**
	 * Matches by identity, then renumbers: removing id 2 from ids 1, 2, 3 turns the former id 3
	 * into id 2.
	 */
	public void remove(Item item){
		items.removeValue(item, true);
		resetIds();
		if(items.size == 0){
			world.cleared();
		}
	}
	
	public void resetIds(){
		for(int i = 0; i < items.size; i++){
			// Ids are 1-based positions, so index 0 gets id 1.
			items.get(i).id = i + 1;
		}
	}
	
	public void render(SpriteBatch batch, ShapeRenderer lines){
		// All items draw layer 0 before any draws layer 1, so a higher layer of one item always
		// lands above a lower layer of every other; within a layer, list order decides overlap.
		drawItems(batch, lines, 0);
		drawItems(batch, lines, 1);
		drawItems(batch, lines, 2);
	}
	
	private void drawItems(SpriteBatch batch, ShapeRenderer lines, int renderLayer){
		for(int i = 0; i < world.items.items.size; i++){
			world.items.items.get(i).render(batch, lines, renderLayer);
		}
	}
	
	public void setLighting(boolean b){
		for(int i = 0; i < items.size; i++){
			items.get(i).brain.setLighting(b);
		}
	}
	
	public void poke(){
		for(int i = 0; i < items.size; i++){
			items.get(i).poke();
		}
	}
	
	public void newItem(ItemList item, boolean multiple){
		// Enters placing mode: the template and the multiple flag wait for the next touchDown, and
		// control stays suppressed meanwhile.
		world.messages.setMessage("Tap where to add new " + item.name, false, "middle");
		adding = true;
		world.suppressControl = true;
		addItem = item;
		addMany = multiple;
		world.buttons.show("Cancel / Stop");
		world.buttons.show("Add Multiple");
	}
	
	// === CLICKS ===

	public void touchDown(int x, int y, int pointer, int button){
		if(adding){
			// The raw screen point is projected and then flipped against the render height: with a
			// height of 480, a projected y of 100 becomes 380.
			Vector2 point = world.input.project(new Vector2(x, y));
			float durability = addItem.durability;
			float flex = addItem.flex;
			
			//Flip to world coordinates
			point.y = world.render.height - point.y;
						
			// Goes through addItem, so control is suppressed and any copyItem settings are
			// inherited.
			addItem(new Item(world.items, addItem.sku, addItem.fileName, addItem.name, addItem.atlas, addItem.region, addItem.customClass, point.x, point.y, new Vector2(world.render.width, world.render.height), addItem.scale, addItem.t_scale, addItem.scaleFactor, addItem.density, addItem.restitution, durability, flex, addItem.fixed, addItem.circle, addItem.flipX, addItem.flipY, addItem.rotation, addItem.material, addItem.sound_name, addItem.sound_min, addItem.sound_max, addItem.customParams));
			// A single placement ends the mode and clears copyItem; with addMany both stay, so
			// each further tap adds another item with the same inherited settings.
			if(!addMany){
				world.messages.setMessage(addItem.name + " Added!", true, "middle");
				adding = false;
				world.buttons.refreshAll(0.25f);
				copyItem = null;
			}
		}
		// Every item still receives the click, in unprojected screen coordinates, even right after
		// a placement.
		for(int i = 0; i < items.size; i++){
			items.get(i).control.click(new Vector2(x, y));
		}
	}
	
	public void touchUp(int x, int y, int pointer, int button){
		for(int i = 0; i < world.items.items.size; i++){
			// Unlike touchDown, items receive the projected point here, without the height flip.
			world.items.items.get(i).touchUp(world.input.project(new Vector2(x, y)), pointer, button);
		}
	}
	
	public void cancelAction(){
		// copyItem is cleared even when no placement is pending.
		copyItem = null;
		if(adding){
			adding = false;
			addMany = false;
			world.messages.letFade = true;
			world.buttons.refreshAll(0.25f);
		}
	}
	
	public void duplicate(Item item){
		// Set before newItem so that the copy placed by the next tap inherits this item's
		// settings.
		copyItem = item;
		item.manager.world.buttons.hideAll(0.25f);
		// Template taken from the live item: position 0,0 since the tap supplies the real one, the
		// scale times four, the first body's angle as rotation and the item's sound settings.
		ItemList ilist = new ItemList(world.book, item.sku, item.fileName, item.name, item.material, item.atlas, 
							      item.region, "A copy", item.customClass, 0, 0, item.scale * 4.0f, 
							      item.t_scale, item.scaleFactor, item.physics.density, item.physics.restitution, 
							      item.physics.durability, 1.0f, item.physics.flex, 1.0f, false, item.physics.circle, 
							      item.customParams, item.physics.bodies.get(0).getAngle(), item.sound, item.sound_min_impulse, 
							      item.sound_max_impulse);
		
		newItem(ilist, false);
		world.suppressControl = true;
	}
	
	public void duplicateAll(Item item){
		
	}
	
	//===SAVE===
	
	public ItemDataList saveState(){
		return new ItemDataList(this);
	}
	
	//===LOAD===

	public int loadState(JsonValue data){
		// Loaded items are appended after any existing ones, so the earlier count is returned for
		// afterLoad to tell them apart.
		int startId = items.size;
		//loop thru loaded items json
		//add each item to the array
		
		Vector2 aspect = new Vector2(data.get("render").get("aspect").getFloat("x"), data.get("render").get("aspect").getFloat("y"));
		
		// Reads render.aspect once, then item_data.items entries with fields such as fileName,
		// position, physics, inputs and settings; custom_params is stored as a JSON string and
		// parsed again here.
		for(int i = 0; i < data.get("item_data").get("items").size; i++){
			JsonValue customParams = world.jsonread.parse(data.get("item_data").get("items").get(i).getString("custom_params"));
			
			// Every loaded item gets this fixed sku, whatever was saved.
			String sku = "mideren.expansion.basic.1";
			
			float scaleFactor = 1;
			// Saves at version 0.0099 or later may hold scaleFactor; if the field is missing, the
			// exception is swallowed and 1 is kept.
			if(world.versionCheck(data, 0.0099f, "gte")){
				try{
					scaleFactor = data.get("item_data").get("items").get(i).getFloat("scaleFactor");
				}catch(Exception e){}
			}
			
			Item newItem;
			
			// Sound name and impulse bounds are read only from saves at 0.0096 or later; flipX and
			// flipY always load as false.
			if(world.versionCheck(data, 0.0096f, "gte")){
				// The saved scale is multiplied by four, the same factor duplicate applies to a
				// live item's scale.
				newItem = new Item(this, sku, data.get("item_data").get("items").get(i).getString("fileName"), data.get("item_data").get("items").get(i).getString("name"), data.get("item_data").get("items").get(i).getString("atlas"), data.get("item_data").get("items").get(i).getString("region"), data.get("item_data").get("items").get(i).getString("customClass"), data.get("item_data").get("items").get(i).get("position").getFloat("x", 0), data.get("item_data").get("items").get(i).get("position").getFloat("y", 0), aspect, data.get("item_data").get("items").get(i).getFloat("scale") * 4, data.get("item_data").get("items").get(i).getFloat("t_scale"), scaleFactor, data.get("item_data").get("items").get(i).get("physics").getFloat("density"), data.get("item_data").get("items").get(i).get("physics").getFloat("restitution"), data.get("item_data").get("items").get(i).get("physics").getFloat("durability"), data.get("item_data").get("items").get(i).get("physics").getFloat("flex"), data.get("item_data").get("items").get(i).getBoolean("fixed"), data.get("item_data").get("items").get(i).getBoolean("circle"), false, false, data.get("item_data").get("items").get(i).getFloat("rotation"), data.get("item_data").get("items").get(i).getString("material"), data.get("item_data").get("items").get(i).getString("sound_name"), data.get("item_data").get("items").get(i).getFloat("sound_min_impulse"), data.get("item_data").get("items").get(i).getFloat("sound_max_impulse"), customParams);
			}else{
				//Older saves carry no sound data, use defaults
				newItem = new Item(this, sku, data.get("item_data").get("items").get(i).getString("fileName"), data.get("item_data").get("items").get(i).getString("name"), data.get("item_data").get("items").get(i).getString("atlas"), data.get("item_data").get("items").get(i).getString("region"), data.get("item_data").get("items").get(i).getString("customClass"), data.get("item_data").get("items").get(i).get("position").getFloat("x", 0), data.get("item_data").get("items").get(i).get("position").getFloat("y", 0), aspect, data.get("item_data").get("items").get(i).getFloat("scale") * 4, data.get("item_data").get("items").get(i).getFloat("t_scale"), scaleFactor, data.get("item_data").get("items").get(i).get("physics").getFloat("density"), data.get("item_data").get("items").get(i).get("physics").getFloat("restitution"), data.get("item_data").get("items").get(i).get("physics").getFloat("durability"), data.get("item_data").get("items").get(i).get("physics").getFloat("flex"), data.get("item_data").get("items").get(i).getBoolean("fixed"), data.get("item_data").get("items").get(i).getBoolean("circle"), false, false, data.get("item_data").get("items").get(i).getFloat("rotation"), data.get("item_data").get("items").get(i).getString("material"), "collide1.wav", 0.5f, 1, customParams);
			}
			
			// update runs before the body restore, and both restore calls receive the same
			// physics.inertia node.
			newItem.update();
			newItem.restoreBodyPosition(data.get("item_data").get("items").get(i).get("physics").get("inertia"), aspect);
			newItem.restoreBodyInertia(data.get("item_data").get("items").get(i).get("physics").get("inertia"));
			
			//set input data
			for(int s = 0; s < data.get("item_data").get("items").get(i).get("inputs").size; s++){
				// Each input entry carries a set flag and an id.
				newItem.setInput(data.get("item_data").get("items").get(i).get("inputs").get(s).getBoolean("set"), data.get("item_data").get("items").get(i).get("inputs").get(s).getInt("id"));
			}
			//set output data
			if(world.versionCheck(data, 0.0094f, "gte")){
				for(int s = 0; s < data.get("item_data").get("items").get(i).get("outputs").size; s++){
					newItem.setOutput(data.get("item_data").get("items").get(i).get("outputs").get(s).getBoolean("set"), data.get("item_data").get("items").get(i).get("outputs").get(s).getInt("id"));
				}
			}
			//set settings data
			for(int s = 0; s < data.get("item_data").get("items").get(i).get("settings").size; s++){
				String name = data.get("item_data").get("items").get(i).get("settings").get(s).getString("name");
				String type = data.get("item_data").get("items").get(i).get("settings").get(s).getString("type");
				boolean set = data.get("item_data").get("items").get(i).get("settings").get(s).getBoolean("set");
				float value = data.get("item_data").get("items").get(i).get("settings").get(s).getFloat("value");
				String msg = "";
				String choice = "";
				// Before 0.0097, text and choice settings receive empty strings.
				if(world.versionCheck(data, 0.0097f, "gte")){
					msg = data.get("item_data").get("items").get(i).get("settings").get(s).getString("message");
					choice = data.get("item_data").get("items").get(i).get("settings").get(s).getString("choice");
				}
				newItem.settings.setOption(name, type, set, value, msg, choice);
			}
			
			// Added straight to the list rather than through addItem, so copyItem is not
			// inherited, control is not suppressed, and ids are left to afterLoad.
			items.add(newItem);
		}
		
		return startId;
	}
	
	/**
	 * Runs once the tools, wires and controls of a load are in place: the loaded items (ids after
	 * startId) restore what they keep by id, then the world's pause state reaches every item.
	 */
	public void afterLoad(int startId){
		// After resetIds a loaded item's id is its index plus one. With startId 3, the items at
		// indices 3 and 4 get ids 4 and 5, and brain.setId receives (1, 4) and (2, 5): the place
		// within this load and the global id.
		resetIds();
		for(int i = startId; i < items.size; i++){
			items.get(i).brain.setId(items.get(i).id - startId, items.get(i).id);
			items.get(i).brain.positionsRestored();
			items.get(i).brain.awake();
		}
		
		// Runs last so every item, old or newly loaded, matches the world's pause state.
		if(world.pause){
			pause();
		}else{
			unpause();
		}
	}

	/**
	 * Uses exact vector equality, so only an item at precisely pos is found; the last match is
	 * returned and each comparison is printed.
	 */
	public Item getItemByLocation(Vector2 pos){
		Item ret = null;
		boolean found = false;
		for(int i = 0; i < items.size; i++){
			System.out.println("I:" + items.get(i).position + "\nO:" + pos);
			if(items.get(i).position.equals(pos)){
				found = true;
				ret = items.get(i);
			}
		}if(found){
			System.out.println("Found " + ret.name);
		}
		return ret;
	}
	
	/**
	 * Collects at most one body per item, the one checkClick reports at point, and keeps it only
	 * if it is non-null and belongs to one of the selected items.
	 */
	public Array<Body> getBodiesByPoint(Vector2 point, Array<Item> selected){
		boolean part = false;
		Body body;
		Array<Body> bodies = new Array<Body>();
		for(int i = 0; i < items.size; i++){
			body = items.get(i).physics.checkClick(point, 0);
			part = false;
			for(int k = 0; k < selected.size; k++){
				if(selected.get(k).contains(body)){
					part = true;
				}
			}
			if(body != null && part){
				bodies.add(body);
			}
		}
		return bodies;
	}
	
	/**
	 * Ids are 1-based, so id 1 reads index 0; an out-of-range id is caught, printed, and gives
	 * null.
	 */
	public Item getItemById(int id){
		Item found = null;
		if(items.size >= 0){
			try{
				found = items.get(id - 1);
			}catch(Exception e){
				System.out.println("Lookup up invalid id " + id);
			}
		}
		return found;
	}
	
	public boolean isReal(Item item){
		return items.contains(item, true);
	}
	
	public void resize(int width, int height){}
	
	/**
	 * True if any fixture of the body contains the point; current must be in the body's world
	 * units.
	 */
	public boolean testClick(Vector2 current, Body body){
		boolean touching = false;
		for(int f = 0; f < body.getFixtureList().size; f++){
			if(body.getFixtureList().get(f).testPoint(current.x, current.y)){
				touching = true;
			}
		}
		return touching;
	}
	
	/**
	 * The direction is the unit vector from A toward B, and the magnitude grows with both masses
	 * and density and falls with distance. The negation turns the force to point from B back
	 * toward A.
	 */
	public Vector2 getForceVector(Body A, Body B, float density, float MAX){
		Vector2 FORCE = new Vector2(0, 0);
		Vector2 forcePoint = A.getPosition();
		Vector2 target = B.getPosition();
		//Some masses
		float massA = A.getMass();
		float massB = B.getMass();
		Vector2 setA = target.sub(forcePoint);
		float x = setA.x;
		float y = setA.y;
		float l = (float) Math.sqrt(x * x + y * y);
		float init_a = x / l;
		float init_b = y / l;
		Vector2 result = new Vector2(init_a, init_b);
		// Example: masses 2 and 3, B 4 units right of A, density 1. Then l=4 and magnitude=1.5,
		// which after the negation gives (-1.5, 0).
		float magnitude = ((massA * massB) / l) * density;
		FORCE = result.scl(magnitude);
		FORCE.x *= -1;
		FORCE.y *= -1;
		// Each component is clamped to plus or minus MAX on its own, so clamping can change
		// direction: with MAX 1, (-1.5, 0) becomes (-1, 0), but (-3, 1) becomes (-1, 1).
		if(FORCE.x > MAX){
			FORCE.x = MAX;
		}
		if(FORCE.x < -MAX){
			FORCE.x = -MAX;
		}
		if(FORCE.y > MAX){
			FORCE.y = MAX;
		}
		if(FORCE.y < -MAX){
			FORCE.y = -MAX;
		}
		return FORCE;
	}

	/**
	 * Swaps the item with the next one in the list (index id holds the following item), so it
	 * draws later within each layer: id 2 of 3 becomes id 3. The last item stays put.
	 */
	public void moveForward(Item item){
		if(item.id < items.size){
			items.swap(item.id, item.id - 1);
			resetIds();
		}
	}
	
	/**
	 * Swaps the item with the previous one: id 2 swaps indices 0 and 1 and becomes id 1, while id
	 * 1 stays put.
	 */
	public void moveBack(Item item){
		if(item.id > 1){
			items.swap(item.id - 2, item.id - 1);
			resetIds();
		}
	}
	
	public void setDamp(float value){
		for(int i = 0; i < items.size; i++){
			items.get(i).physics.setDamp(value);
			items.get(i).poke();
		}
	}
	
	public void hideSettings(){
		for(int i = 0; i < items.size; i++){
			if(items.get(i).control.on){
				items.get(i).control.hide();
			}
		}
	}
	
	public boolean back(){
		boolean b = false;
		
		// Every item is asked without stopping at the first hit, so one back press closes every
		// open control and settings window; returns true if any closed.
		for(int i = 0; i < items.size; i++){
			if(items.get(i).control.back()){
				b = true;
			}
			if(items.get(i).settings.back()){
				b = true;
			}
		}
		
		return b;
	}
	
}
