/*
 * Wraps one ParticleEffect. The constructor scales it, aims every emitter in the given direction
 * (converted from radians to degrees) and starts it. update advances the effect only after
 * setPosition has placed it, and render draws it. kill turns off continuous emission through
 * allowCompletion, so isDone turns true once the last particles die, and the manager then disposes
 * the effect.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * One running particle effect (smoke, flame). EmitterManager drops it once it is complete; kill lets a
 * continuous one finish.
 */
public class Emitter {

	public ParticleEffect effect;
	public String name;
	public boolean foreground = false;
	/**
	 * Cleared by kill; the emitter still updates and draws until isDone.
	 */
	public boolean alive = true;
	// set by the first setPosition; an effect emits nothing before it has a place
	boolean placed = false;

	public Emitter(String name, ParticleEffect effect, float angle, float scale) {
		this.name = name;
		this.effect = effect;
		effect.scaleEffect(scale);
		// Passing low and high of 0 collapses the spread to the exact direction; for example, an
		// angle of π/2 sets the low and both high values to 90 degrees.
		rotate(angle * MathUtils.radiansToDegrees, 0, 0);
		effect.start();
	}

	/**
	 * Points every emitter at degrees, spreading its particles from degrees - low to degrees + high.
	 */
	public void rotate(float degrees, int low, int high) {
		for (int e = 0; e < effect.getEmitters().size; e++) {
			// The low value is set to the direction and the high range spans the spread; for
			// example, degrees 90, low 10 and high 20 give a high range of 80 to 110.
			ParticleEmitter.ScaledNumericValue angle = effect.getEmitters().get(e).getAngle();
			angle.setLow(degrees);
			angle.setHigh(degrees - low, degrees + high);
		}
	}

	public void setPosition(float x, float y) {
		effect.setPosition(x, y);
		placed = true;
	}

	public void kill() {
		alive = false;
		effect.allowCompletion();
	}

	public void update(float delta) {
		// An effect that is never placed never advances, so isDone stays false and the manager
		// keeps it.
		if (placed) {
			effect.update(delta);
		}
	}

	public void render(SpriteBatch batch) {
		effect.draw(batch);
	}

	/** A burst is done once its particles are gone; a continuous effect only after kill. */
	public boolean isDone() {
		return effect.isComplete();
	}

	public void dispose() {
		effect.dispose();
	}

}
