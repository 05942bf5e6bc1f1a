/*
 * Item behaviour that only draws: on render layer 1 it draws the "items" atlas region centred on
 * the item position and rotated with the item's first physics body, then the item's joints. Every
 * other hook is empty, and suppressCollide always returns false, so this item never suppresses a
 * contact.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.managers.CustomClass;
import mideren.managers.Item;

public class Ball extends ItemSuper {

	Item item;

	/**
	 * Takes its Item from the CustomClass wrapper; init can swap it for another Item later.
	 */
	public Ball(CustomClass customClass) {
		this.item = customClass.item;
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
	public void render(SpriteBatch batch, int renderLayer) {
		if (renderLayer == 1) {
			Vector2 pos = new Vector2(item.position.x, item.position.y);

			// The atlas name "items" is fixed here, while Balloon and Basic use item.atlas.
			TextureRegion region = item.manager.world.mideren.assets.images
					.getRegion("items", item.region);
			batch.setColor(1, 1, 1, item.alpha);

			// Half the scaled region size, rotated by the body angle. For a 64x32 region at
			// t_scale 0.5 this gives (16,8); at 90° it becomes (-8,16), so the corner is drawn at
			// pos+(8,-16), and rotating the sprite about that corner brings its centre back to
			// pos.
			Vector2 off = new Vector2(item.t_scale * region.getRegionWidth()
					/ 2f, item.t_scale * region.getRegionHeight() / 2f);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0)
					.getAngle()));

			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0,
					region.getRegionWidth(), region.getRegionHeight(),
					item.t_scale, item.t_scale, item.manager
							.radiansToDegrees(item.physics.bodies.get(0)
									.getAngle()));
			item.renderJoints(batch);
		}
	}

	/**
	 * This helper is not used by render, which converts angles with item.manager.radiansToDegrees
	 * instead.
	 */
	public float radiansToDegrees(float angle) {
		return angle * MathUtils.radiansToDegrees;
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
	public void impulse(Body ours, Body theirs, float force) {

	}

	@Override
	public void letSleep() {

	}

	@Override
	public void keepAlive() {

	}

	@Override
	public void keyUp(int keycode) {

	}

	@Override
	public void keyDown(int keycode) {

	}

	@Override
	public void dispose() {

	}

}
