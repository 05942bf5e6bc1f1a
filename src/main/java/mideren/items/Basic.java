/*
 * General item behaviour: it draws the item texture on the render layer named in customParams,
 * shifted by a texture offset that turns with the first body. It can add handle bodies welded to
 * the item. Contacts are suppressed between this item's bodies and items in its joint list.
 * Impacts above sound_min_impulse play a clink whose volume grows with the impulse.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import mideren.managers.CustomClass;
import mideren.managers.Item;

public class Basic extends ItemSuper {

	Item item;
	/**
	 * This is kept as text and parsed on every render, so customParams must hold an integer string
	 * here or parseInt throws.
	 */
	String render_layer = "normal";
	/**
	 * Offset from the first body's position to the texture centre, scaled by scaleFactor and
	 * rotated with the body at draw time.
	 */
	Vector2 texture_offset = new Vector2(0, 0);
	boolean hasHandle = false;
	Array<Body> handleBodies = new Array<Body>();

	public Basic(CustomClass customClass) {
		this.item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		hasHandle = item.customParams.getBoolean("has_handle");
		if (hasHandle) {
			// The handle polygons are loaded at the body's current angle, then each is welded to
			// the item and joined to its body list.
			handleBodies = item.physics.loadPolygonBodies(item.customParams
					.getString("handle"), new Vector2(0, 0),
					item.manager.world.render.getAspect(), true,
					item.physics.bodies.get(0).getAngle());
			for (int h = 0; h < handleBodies.size; h++) {
				item.physics.createInternalJoint(handleBodies.get(h), "weld",
						handleBodies.get(h).getPosition());
				item.physics.bodies.add(handleBodies.get(h));
			}
		}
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
	public boolean suppressCollide(Body ourBody, Body theirBody) {
		// Returns true when either body belongs to this item and the other body is part of any
		// item in its joint list; the loops keep scanning after a match, but the result is the
		// same.
		Array<Item> list;
		boolean suppress = false;
		for (int b = 0; b < item.physics.bodies.size; b++) {
			if (ourBody.equals(item.physics.bodies.get(b))) {
				list = item.physics.getJointList();
				for (int i = 0; i < list.size; i++) {
					if (list.get(i).isPart(theirBody)) {
						suppress = true;
					}
				}
			}
			if (theirBody.equals(item.physics.bodies.get(b))) {
				list = item.physics.getJointList();
				for (int i = 0; i < list.size; i++) {
					if (list.get(i).isPart(ourBody)) {
						suppress = true;
					}
				}
			}
		}
		return suppress;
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
		if (renderLayer == Integer.parseInt(render_layer)) {
			batch.enableBlending();
			// Unlike Ball and Balloon, the anchor is the first body's live position rather than
			// item.position.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			// Rotating the offset with the body keeps the texture fixed to it; an offset of (10,0)
			// at 90° becomes (0,10).
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies
					.get(0).getAngle()));
			pos.x += offSet.x;
			pos.y += offSet.y;
			TextureRegion region = item.manager.world.mideren.assets.images
					.getRegion(item.atlas, item.region);
			// If the item's own atlas has no such region, the same region name is looked up in the
			// "construction" atlas.
			if (region == null) {
				region = item.manager.world.mideren.assets.images
						.getRegion("construction", item.region);
			}

			item.processSprite(batch);
			// Half the scaled size, rotated like the sprite, is subtracted so that rotating the
			// region about its lower-left corner puts its centre on pos.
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

	@Override
	public void keepAlive() {

	}

	@Override
	public void letSleep() {

	}

	@Override
	public void impulse(Body ours, Body theirs, float force) {
		// Impulses at or below the minimum are silent, and larger ones are capped at the maximum,
		// so the volume is linear in [0,1]; for example, with min 2 and max 10, a force of 6 gives
		// 0.5 and a force of 15 gives 1.
		if (force > item.sound_min_impulse) {
			if (force > item.sound_max_impulse) {
				force = item.sound_max_impulse;
			}
			float range = item.sound_max_impulse - item.sound_min_impulse;
			float volume = (force - item.sound_min_impulse) / range;
			item.manager.world.mideren.assets.sounds.play("clink1",
					1f, volume);
			System.out.println(item.name + " F:" + force);
		}
	}

}
