/*
 * Draws an item as one sprite centred on the item's position and rotated with its first body, on
 * the layer named by its render_layer parameter; every other hook does nothing and suppressCollide
 * returns false. init rebinds the item and rereads that layer.
 */
package mideren.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.managers.CustomClass;
import mideren.managers.Item;

public class Liquid extends ItemSuper {
	String render_layer = "normal";
	Item item;
	
	public Liquid(CustomClass customClass) {
		super();
		item =customClass.item;
		render_layer = item.customParams.getString("render_layer");
	}

	@Override
	public void action() {

	}
	
	@Override
	public void init(Item new_item) {
		// Sets this class's own item field, the one render reads, not only the base class's.
		item =new_item;
		render_layer = item.customParams.getString("render_layer");	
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
	public boolean suppressCollide(Body ourBody, Body theirBody) {
		return false;
	}

	@Override
	public void keepAlive() {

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
		// Layers other than the parsed render_layer number draw nothing.
		if(renderLayer != Integer.parseInt(render_layer)) return;
		batch.enableBlending();
		Vector2 pos = new Vector2(item.position.x ,item.position.y);
		Vector2 offSet = new Vector2(0,0);
		offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		pos.x=pos.x+offSet.x;
		pos.y=pos.y+offSet.y;
		
		TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
		item.processSprite(batch);
		
		// batch.draw rotates about the lower-left corner, so half the scaled size is rotated with
		// the body and subtracted; a 64 by 64 region at t_scale 0.05 gives (1.6, 1.6) before
		// rotation.
		Vector2 off = new Vector2(region.getRegionWidth()*item.t_scale/2f, region.getRegionHeight()*item.t_scale/2f);
		
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

    	batch.draw(region, pos.x-off.x, pos.y-off.y, // x,y position of the body
    			0, 0,
    			region.getRegionWidth(),
    			region.getRegionHeight(),
    			item.t_scale,
    			item.t_scale,
		// rotate in degrees
    			item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
    	

		item.renderJoints(batch);
		batch.disableBlending();
		
	}

	@Override
	public void letSleep() {

	}

	@Override
	public void impulse(Body ours, Body theirs, float force) {
		
	}

}
