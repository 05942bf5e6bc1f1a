/*
 * Builds a table with an optional title row spanning every column at twice the font scale, then
 * one toggle button per choice, wrapped after every columns buttons. A ButtonGroup keeps one
 * button checked. The listener is told on touch down, before the click that checks the button, and
 * setChoice checks a button without telling the listener.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.GameWorld;

/**
 * Titled row of toggle buttons, one per choice, laid out in the given number of columns. Exactly
 * one is checked; a press reports its text to the listener's choose.
 */
public class MultiOptionTable {
	public Table table;
	public Array<TextButton> buttons = new Array<TextButton>();
	SetListener listener;
	ButtonGroup<TextButton> group = new ButtonGroup<TextButton>();

	public MultiOptionTable(final GameWorld world, String title, SetListener listener, Array<String> choices, int columns, float fontScale){
		this.listener = listener;
		table = new Table(world.mideren.assets.skin);

		// An empty title adds no heading row.
		if(!title.equals("")){
			Label head = new Label(title, world.mideren.assets.skin);
			head.setFontScale(fontScale * 2);
			table.add(head).colspan(columns).row();
		}

		for(int c = 0; c < choices.size; c++){
			final String choice = choices.get(c);
			TextButton button = new TextButton(choice, world.mideren.assets.skin, "toggle");
			button.getLabel().setFontScale(fontScale);
			button.addCaptureListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
					choose(choice);
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			buttons.add(button);
			group.add(button);
			table.add(button).width(world.iconSize).height(world.iconSize/3.0f).pad(5);
			// For example, 5 choices in 2 columns wrap after the 2nd and 4th buttons, leaving the
			// 5th alone on the last row.
			if((c + 1) % columns == 0){
				table.row();
			}
		}
	}

	/**
	 * Checks the button with this text without calling the listener.
	 */
	public void setChoice(String choice){
		for(int b = 0; b < buttons.size; b++){
			// The match is on the button's shown text. Unknown text changes nothing, and if two
			// buttons share the text, the group keeps the last one checked.
			if(buttons.get(b).getText().toString().equals(choice)){
				buttons.get(b).setChecked(true);
			}
		}
	}

	/**
	 * Protected, so a subclass can act on a choice before or instead of the listener.
	 */
	protected void choose(String choice){
		listener.choose(choice);
	}
}
