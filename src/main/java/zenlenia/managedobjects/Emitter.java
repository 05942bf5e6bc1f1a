package zenlenia.managedobjects;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * One running particle effect (smoke, flame). kill lets it finish and then EmitterManager drops it.
 */
public class Emitter {

	public ParticleEffect effect;
	public String name;
	public boolean foreground = false;
	public boolean alive = true;

	public Emitter(String name, ParticleEffect effect, float angle, float scale) {
		this.name = name;
		this.effect = effect;
		effect.scaleEffect(scale);
		rotate(angle * 57.295776f, 0, 0);
		effect.start();
	}

	/**
	 * Points every emitter at degrees, spreading its particles from degrees - low to degrees + high.
	 */
	public void rotate(float degrees, int low, int high) {
		for (int e = 0; e < effect.getEmitters().size; e++) {
			ParticleEmitter.ScaledNumericValue angle = effect.getEmitters().get(e).getAngle();
			angle.setLow(degrees);
			angle.setHigh(degrees - low, degrees + high);
		}
	}

	public void setPosition(float x, float y) {
		effect.setPosition(x, y);
	}

	public void kill() {
		alive = false;
		effect.allowCompletion();
	}

	public void update(float delta) {
		effect.update(delta);
	}

	public void render(SpriteBatch batch) {
		effect.draw(batch);
	}

	public boolean isDone() {
		return !alive && effect.isComplete();
	}

	public void dispose() {
		effect.dispose();
	}

}
