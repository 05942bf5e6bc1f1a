/*
 * Builds a column of toggle buttons, one per entry of available, joined in a ButtonGroup so that
 * checking one unchecks the others. Pressing a button reports the id and that entry's label to the
 * listener's choose method, and choose(String) lets code set the checked entry directly.
 */
package mideren.managers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.GameWorld;
import zenlenia.settings.CustomChangeListener;

public class Choose{
	String choice;
	GameWorld world;
	String name;
	Array<String> choices;
	CustomChangeListener listener;
	public Table table;
	ButtonGroup group;
	public Choose(GameWorld gameWorld, String id, Array<String> available,final CustomChangeListener cc) {
		world = gameWorld;
		name = id;
		choices = available;
		listener = cc;
		table = new Table(world.mideren.assets.skin);
		group = new ButtonGroup();
		for (int i = 0; i < available.size; i++) {
			TextButton button = new TextButton(choices.get(i),world.mideren.assets.skin,"toggle");
			// Each pass copies the label into its own final local, so every listener reports its
			// own button's label.
			final String choice = choices.get(i);
			button.addCaptureListener(new ClickListener() {
				// This reports on touchDown, so the choice is sent as the press starts rather than
				// on release.
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					listener.choose(name, choice);
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			group.add(button);
			// Each row is iconSize wide and a quarter as tall, so an iconSize of 64 gives 64 by
			// 16.
			table.add(button).width(world.iconSize).height(world.iconSize/4f).row();
		}
	}
	/**
	 * Sets choice without triggering listener events
	 */
	public void choose(String option) {
		choice = option;
			// ButtonGroup.setChecked matches by button text, so option must equal one of the
			// labels for any button to change.
			group.setChecked(option);
	}
}
