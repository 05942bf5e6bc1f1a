/*
 * Keeps one loaded ParticleEffect per file path as a prototype. Each addEmitter copies the
 * prototype, so the file is read once while every emitter runs on its own. update steps every
 * emitter and disposes and removes the finished ones, and render draws the foreground or
 * background layer. checkIgnite takes the two bodies of a touch and their items. clear disposes
 * the running emitters and drops the fireballs; the cached prototypes stay.
 */
package zenlenia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import mideren.AssetHandler;
import zenlenia.managedobjects.Emitter;
import zenlenia.managedobjects.Item;

/**
 * The particle effects in the world (assets.emissions) and the fireballs that set items alight.
 */
public class EmitterManager {

	AssetHandler assets;
	public Array<Emitter> emitters = new Array<Emitter>();
	public Array<Fireball> fireballs = new Array<Fireball>();
	/**
	 * The cache is keyed by file path only, so the image folder of the first load is used for
	 * every later call with the same file.
	 */
	ObjectMap<String, ParticleEffect> loaded = new ObjectMap<String, ParticleEffect>();

	public EmitterManager(AssetHandler assets) {
		this.assets = assets;
	}

	/**
	 * Starts the effect of the particle file (its images are read from the file's folder) at the
	 * angle in radians and the given scale. imageDir "none" means the file's own folder.
	 */
	public Emitter addEmitter(String name, String file, String imageDir, float angle, float scale) {
		ParticleEffect proto = loaded.get(file);
		if (proto == null) {
			proto = new ParticleEffect();
			if (imageDir.equals("none")) {
				proto.load(Gdx.files.internal(file), Gdx.files.internal(file).parent());
			} else {
				proto.load(Gdx.files.internal(file), Gdx.files.internal(imageDir));
			}
			loaded.put(file, proto);
		}
		// The copy gets its own emitters, so scale and angle apply only to this effect, not to the
		// cached prototype.
		Emitter emitter = new Emitter(name, new ParticleEffect(proto), angle, scale);
		emitters.add(emitter);
		return emitter;
	}

	/**
	 * A fireball touching an item burns it.
	 */
	public void checkIgnite(Body bodyA, Item itemA, Body bodyB, Item itemB) {
		for (int f = 0; f < fireballs.size; f++) {
			// Both directions are checked because either body may be the flame; a null item is
			// skipped.
			if (fireballs.get(f).flamebody.equals(bodyA) && itemB != null) {
				itemB.burn(fireballs.get(f).power);
			}
			if (fireballs.get(f).flamebody.equals(bodyB) && itemA != null) {
				itemA.burn(fireballs.get(f).power);
			}
		}
	}

	public void update(float delta) {
		// The loop runs backwards so removeIndex does not skip the emitter that follows.
		for (int e = emitters.size - 1; e >= 0; e--) {
			emitters.get(e).update(delta);
			if (emitters.get(e).isDone()) {
				// removeIndex returns the removed emitter, which is disposed at once.
				emitters.removeIndex(e).dispose();
			}
		}
	}

	public void render(SpriteBatch batch, boolean foreground) {
		for (int e = 0; e < emitters.size; e++) {
			// Each emitter is drawn only in the pass whose foreground flag matches its own.
			if (emitters.get(e).foreground == foreground) {
				emitters.get(e).render(batch);
			}
		}
	}

	public void clear() {
		for (int e = 0; e < emitters.size; e++) {
			emitters.get(e).dispose();
		}
		emitters.clear();
		// Fireballs are only dropped from the list; their bodies are not destroyed here.
		fireballs.clear();
	}

	public static class Fireball {
		public Body flamebody;
		public float power;

		public Fireball(Body flamebody, float power) {
			this.flamebody = flamebody;
			this.power = power;
		}
	}

}
