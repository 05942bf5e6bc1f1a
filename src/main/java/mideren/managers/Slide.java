/*
 * Wraps a libGDX Slider in a one-cell Table and keeps a float value in step with it. A user drag
 * goes through the change listener into setValue and is then passed to the CustomChangeListener
 * under the given name. Callers can also use setRange and setValue to move the bounds and the
 * position from code.
 */
package mideren.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import mideren.GameWorld;
import zenlenia.settings.CustomChangeListener;

public class Slide {

	float value;
	float minValue;
	float maxValue;
	Slider slider;
	GameWorld world;
	CustomChangeListener listener;

	public Table table;

	public Slide(final GameWorld world, final String name, final float value, final float minValue, final float maxValue, final CustomChangeListener listener) {
		this.world = world;
		this.listener = listener;
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		// The range is split into 200 steps; for example, 0 to 10 gives a step of 0.05, and
		// setRange recomputes the step the same way.
		final float stepSize = (maxValue - minValue) / 200;
		slider = new Slider(minValue, maxValue, stepSize, false, world.mideren.assets.skin);
		slider.setValue(value);
		slider.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				final float newValue = slider.getValue();
				// Setting the slider to the value it already holds fires no change event, so this
				// call does not loop back into the listener.
				setValue(newValue);
				listener.adjust(name, newValue);
			}

		});

		table = new Table(world.mideren.assets.skin);
		table.add(slider).row();
	}

	public void setRange(float minValue, float maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		slider.setRange(minValue, maxValue);
		slider.setStepSize((maxValue - minValue) / 200);
	}

	public void setValue(final float value) {
		this.value = value;
		this.slider.setValue(value);
	}

}
