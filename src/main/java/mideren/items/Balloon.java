/*
 * Balloon behaviour: each physics step it pushes the item's main bodies upward with a buoyancy
 * force and leaves out the tie bodies welded to it. The constructor builds the tie (one circle or
 * a set of polygons), sets an optional random tint, and adds a "Buoyancy" slider whose changes
 * write straight into force. The pause flag starts from the world's pause state and is then
 * toggled by pause and unpause; update applies no force while it is set.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;
import mideren.notebook.ItemList;

public class Balloon extends ItemSuper {

	Item item;
	/**
	 * The tie bodies are also appended to item.physics.bodies, so update must skip them by
	 * identity to keep the lift off the tie.
	 */
	Array<Body> tie = new Array<Body>();
	boolean pause = false;
	boolean random_color = false;
	float r = 1.0f;
	float g = 1.0f;
	float b = 1.0f;
	float force = 0;
	float force_min = 0;
	float force_max = 1f;

	public Balloon(CustomClass customClass) {
		this.item = customClass.item;
		random_color = item.customParams.getBoolean("random_color");
		if (random_color) {
			// Math.random() lies in [0,1), so each channel lands in (0.1, 1] and the tint never
			// goes fully dark.
			r = (float) (1f - (Math.random() * .9f));
			g = (float) (1f - (Math.random() * .9f));
			b = (float) (1f - (Math.random() * .9f));
		}
		if (item.customParams.getBoolean("tie_circle")) {
			Vector2 tiePos = new Vector2(item.customParams
					.get("tie_position").getFloat("x"), item.customParams
					.get("tie_position").getFloat("y"));
			// The tie position and size from customParams are in unscaled units and are multiplied
			// by scaleFactor, like the force below.
			tiePos.x *= item.scaleFactor;
			tiePos.y *= item.scaleFactor;

			Body t = item.physics.createCircle(tiePos,
					item.customParams.getFloat("tie_size") * item.scaleFactor,
					false, false, item.customParams.getFloat("tie_density"));
			tie.add(t);
		} else {
			// physics.density is swapped for tie_density around the polygon load and restored
			// afterwards, so the item's own density setting is left as it was.
			float d = item.physics.density;
			item.physics.density = item.customParams.getFloat("tie_density");
			tie = item.physics.loadPolygonBodies(item.customParams
					.getString("tie_body"), new Vector2(0, 0),
					item.manager.world.render.getAspect(), false,
					item.physics.bodies.get(0).getAngle());
			item.physics.density = d;
		}
		// Each tie body is welded at its own position and added after the main bodies, so
		// bodies.get(0), used for drawing, is still the balloon itself.
		for (int t = 0; t < tie.size; t++) {
			item.physics.createInternalJoint(tie.get(t), "weld",
					tie.get(t).getPosition());
			item.physics.bodies.add(tie.get(t));
		}
		if (item.manager.world.pause) {
			pause = true;
		}
		force = item.customParams.getFloat("up_force");
		// The stored force is already scaled, and slider values are assigned to force without
		// further scaling.
		force = force * item.scaleFactor;

		// When the slider moves, the new value replaces force, the item is poked, and then the
		// base listener's adjust runs.
		CustomChangeListener listener = new CustomChangeListener(
				item.settings, item) {
			@Override
			public void adjust(String setting, float value) {
				Balloon.this.force = value;
				Balloon.this.item.poke();
				super.adjust(setting, value);
			}
		};
		// The slider bounds come from the book entry for this item's name and are scaled by this
		// item's scaleFactor; for example, force_min 0.5 and force_max 2 at scaleFactor 2 give a
		// range of 1 to 4.
		ItemList base = item.manager.world.book
				.getItem(item.name);
		float min = base.customParams.getFloat("force_min");
		min = min * item.scaleFactor;
		float max = base.customParams.getFloat("force_max");
		max = max * item.scaleFactor;
		ItemSettingOption slider = new ItemSettingOption(
				item, "slider", "Buoyancy", "Balloon Buoyancy", force,
				min, max, listener);
		slider.setValue(force);
		item.settings.options.add(slider);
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
		if (pause == false) {

			float F = force;
			// Lift follows gravity relative to 9.86. With gravity.y -9.86, F is unchanged; with
			// -19.72 it doubles; with positive gravity it reverses. The result is then multiplied
			// by the world resistance.
			F = (float) (F * (-item.manager.world.gravity.y / 9.86));
			F = F
					* item.manager.world.resistance;
			for (int b = 0; b < item.physics.bodies.size; b++) {
				if (tie.contains(item.physics.bodies.get(b), false) == false) {
					Vector2 f_angle = new Vector2(0, F);
					// The upward vector is tilted through the world settings before it is applied
					// at each body's centre of mass.
					f_angle = item.manager.world.settings
							.tiltAngle(f_angle);
					item.physics.bodies.get(b).applyForce(f_angle,
							item.physics.bodies.get(b).getWorldCenter(),
							false);
				}
			}
		}
	}

	@Override
	public void render(SpriteBatch batch, int renderLayer) {
		if (renderLayer == 1) {
			batch.enableBlending();
			Vector2 pos = new Vector2(item.position.x, item.position.y);

			TextureRegion region = item.manager.world.mideren.assets.images
					.getRegion(item.atlas, item.region);
			batch.setColor(r, g, b, item.alpha);
			Vector2 off = new Vector2(item.t_scale * region.getRegionWidth()
					/ 2f, item.t_scale * region.getRegionHeight() / 2f);
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0)
					.getAngle()));
			batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0,
					region.getRegionWidth(), region.getRegionHeight(),
					item.t_scale, item.t_scale, item.manager
							.radiansToDegrees(item.physics.bodies.get(0)
									.getAngle()));
			// The colour is reset to white so the random tint does not carry into the joints or
			// later draws.
			batch.setColor(1, 1, 1, 1);
			item.renderJoints(batch);
		}
	}

	public float radiansToDegrees(float angle) {
		return angle * MathUtils.radiansToDegrees;
	}

	@Override
	public void pause() {
		pause = true;

	}

	@Override
	public void unpause() {
		pause = false;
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
