/*
 * Wraps a libGDX TextField in a Table and, after each key release, reports its text to a
 * CustomChangeListener under the given name, first cutting the text back if it has passed the
 * limit.
 */
package mideren.managers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;
import zenlenia.settings.CustomChangeListener;

public class Text {

	String message;
	String name;
	TextField input;
	GameWorld world;
	CustomChangeListener listener;

	public Table table;

	public Text(final GameWorld world, final String name, String message, final int limit, final CustomChangeListener listener) {
		this.world = world;
		this.listener = listener;
		this.name = name;
		this.message = message;
		this.input = new TextField(message, world.mideren.assets.skin);
		input.addListener(new ClickListener() {

			public boolean keyUp(InputEvent event, int keycode) {
				// Only the last character is dropped, and the cursor moves to the new end; with a
				// limit of 5 and 6 characters typed, 5 remain.
				if (input.getText().length() > limit) {
					String s = input.getText();
					s = s.substring(0, s.length() - 1);
					input.setText(s);
					input.setCursorPosition(s.length());
				}
				listener.setText(name, input.getText());
				return super.keyUp(event, keycode);
			}

		});

		table = new Table(world.mideren.assets.skin);
		table.add(input);
	}

	public void setText(String message) {
		this.message = message;
	}

}
