/*
 * Basic is a generic item that draws one texture region at its first physics body. The region is
 * shifted by a texture offset taken from the catalog model, or from the item's own params if the
 * model is absent. The item can also weld on extra handle bodies. render draws only on the layer
 * whose number is stored in render_layer, and it adds a material overlay to burnt
 * construction-atlas items. The remaining callbacks are empty or return false or null.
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

public class Basic extends ItemSuper {

	/**
	 * render parses this string as an integer on every call, so it must hold a layer number.
	 */
	String render_layer = "normal";
	Vector2 texture_offset = new Vector2(0,0);
	boolean hasHandle = false;
	Array<Body> handleBodies = new Array<Body>();

	Item item;
	TextureRegion region;
	
	public Basic(CustomClass customClass) {
		
		item = customClass.item;

		render_layer = item.customParams.getString("render_layer");
		 
		ItemList model = item.manager.world.book.getItem(item.name);
		
		// When the catalog knows this item, the model's offset is used in preference to the item's
		// own custom params.
		if (model != null){
			texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
		} else {
			texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
			texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		}
		// The offset is scaled by scaleFactor once here, and render then only rotates it.
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;

		hasHandle = item.customParams.getBoolean("has_handle");

		if (hasHandle){

			// Handle polygons are built at the item's current angle and scale.
			handleBodies = item.physics.loadPolygonBodies(item.customParams.getString("handle"), 
					new Vector2(0,0), 
					item.manager.world.render.getAspect(), true, item.physics.bodies.get(0).getAngle(), item.scale);
			
			// Each handle body is welded at its own position and added to the item's bodies, so it
			// moves with the item.
			for (int h = 0; h < handleBodies.size; h ++){
				item.physics.createInternalJoint(handleBodies.get(h), "weld", handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}
		}
				
		// The region is looked up once, and render fills it in from the construction atlas if this
		// lookup returns null.
		region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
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

	@Override
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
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
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {

		if (renderLayer == Integer.parseInt(render_layer)){
			// The draw anchor is the first body's position, not item.position.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);		

			// A copy of the offset is rotated by the body angle, so it stays fixed relative to the
			// sprite. For example, (10,0) at 90 degrees becomes (0,10).
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			// This fallback region is cached in the field, so the construction lookup happens only
			// once.
			if (region == null){
				region = item.manager.world.mideren.assets.images.getRegion("construction", item.region);		
			}

			// The half-size offset is rotated the same way so the region is centred on the shifted
			// anchor, because the draw below rotates about the bottom-left origin.
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2f, (region.getRegionHeight() * item.t_scale) / 2f);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
			// processSprite runs before the draw, so anything it sets on the batch applies to this
			// sprite.
			item.processSprite(batch);
			
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0f, 0f, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			// The overlay is drawn only for construction-atlas items with burnt above 0, at the
			// same bottom-left corner as the sprite.
			if (item.atlas.equals("construction")){			
				if (item.burnt > 0f){
						item.processMaterialChange(batch, new Vector2(pos.x - off.x, pos.y - off.y));									
					}
			}			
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
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
	}

	@Override
	public void aiIntent(int direct_intent) {
		
	}

	@Override
	public void setId(int oldId, int newId) {
		
	}

	@Override
	public void scaleItem(float scaleSave) {
		
	}

	@Override
	public void setLighting(boolean b) {
		
	}

	@Override
	public void awake() {
		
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
	public void sendMessage(Item sender, String header, String content) {
		
	}

	@Override
	public void burn(float flamePower) {
		
	}

	@Override
	public Person GetPerson() {
		
		return null;
	}

	@Override
	public Chair GetChair() {
		
		return null;
	}

	

}
