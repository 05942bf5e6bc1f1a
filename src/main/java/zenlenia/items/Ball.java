/*
 * Ball is an ItemSuper whose only behaviour is drawing. The Item bound in the constructor or in
 * init supplies its position, scale and alpha, and its first physics body supplies the angle.
 * Every other callback is empty, returns false, or returns null, so Ball adds no forces, input
 * handling or contact handling of its own.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;

public class Ball extends ItemSuper {

	/**
	 * Set by the constructor from customClass.item and replaced if init is called later with
	 * another item.
	 */
	Item item;
	
	public Ball(CustomClass customClass) {
		item = customClass.item;
	}
	
	@Override
	public void init(Item item) {
		this.item = item;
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
	public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) {
		
		// The ball draws only on render layer 1; other layers draw nothing.
		if (renderLayer == 1){
		Vector2 pos = new Vector2(item.position.x, item.position.y);		
		TextureRegion region = item.manager.world.mideren.assets.images.getRegion("items", item.region);
		batch.setColor(1f, 1f, 1f, item.alpha);
		
		// off is half the scaled region size, rotated by the body angle, so that subtracting it
		// centres the sprite on the item position. For example, a 64x32 region at t_scale 0.5
		// gives (16,8), which at 90 degrees rotates to (-8,16).
		Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2f, (region.getRegionHeight() * item.t_scale) / 2f);
		off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		
		// The draw origin is (0,0), so the sprite rotates about its bottom-left corner. That is
		// why the centring offset above must be rotated by the same angle.
		batch.draw(region, pos.x - off.x, pos.y - off.y, 0f, 0f, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
		item.renderJoints(batch);
		}
	}
	
	public float radiansToDegrees(float angle){
        
        // 1.5708 rad gives about 90 degrees.
        return angle * MathUtils.radiansToDegrees;
   }

	@Override
	public void impulse(Body ours, Body theirs, Item theirItem, float force) {
		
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
	public void keyDown(int keycode) {
		
	}

	@Override
	public void keyUp(int keycode) {
		
	}

	@Override
	public void keepAlive() {
		
	}

	@Override
	public void letSleep() {
		
	}

	@Override
	public boolean suppressCollide(Body ourBody, Body theirBody, float speed) {		
		// Returning false never suppresses a collision for this item.
		return false;
	}

	@Override
	public void beginContact(Item i, Contact c) {
		
	}

	@Override
	public void endContact(Item i, Contact c) {
		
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
	public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {
		// Returning false means this class adds no collision rule of its own.
		return false;
	}

	@Override
	public void sendMessage(Item sender, String header, String content) {
		
	}

	@Override
	public void burn(float flamePower) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public Person GetPerson() {
		
		// A ball is neither a Person nor a Chair, so both getters return null.
		return null;
	}

	@Override
	public Chair GetChair() {
		
		return null;
	}

	

}
