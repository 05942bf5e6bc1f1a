/*
 * Builds a titled Yes/No toggle pair in a table and forwards the player's choice to a SetListener.
 * Both buttons share one ButtonGroup, so checking one unchecks the other, and iset picks the
 * initial choice.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class OptionTable {
	Table table;
	SetListener listener;
	TextButton yes, no;
	public OptionTable(final GameWorld world, String title, SetListener listener, boolean iset){
		this.listener = listener;
		table = new Table(world.mideren.assets.skinClear);
		
		Label head = new Label(title, world.mideren.assets.skinClear);
		head.setFontScale(2);
		table.add(head).colspan(2).row();
		
		yes = new TextButton("Yes", world.mideren.assets.skinClear, "toggle");
		yes.setHeight(world.iconSize/3.0f);
		yes.setWidth(world.iconSize);
		yes.addCaptureListener(new ClickListener() {
			// Fires on press, before release, and fires again even when Yes is already checked.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				set(true);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		no = new TextButton("No", world.mideren.assets.skinClear, "toggle");
		no.setHeight(world.iconSize/3.0f);
		no.setWidth(world.iconSize);
		no.addCaptureListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				set(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		no.setChecked(true);
		ButtonGroup group = new ButtonGroup();
		group.add(yes);
		group.add(no);
		
		table.add(yes).width(world.iconSize).height(world.iconSize/3.0f);
		table.add(no).width(world.iconSize).height(world.iconSize/3.0f).row();
		
		// Applied after both buttons are in the group, so the group unchecks the other one and
		// exactly one stays checked.
		if(iset)
			yes.setChecked(true);
		else
			no.setChecked(true);
	}
	/**
	 * Shows a choice made elsewhere without calling the listener.
	 */
	public void check(boolean b){
		if(b)
			yes.setChecked(true);
		else
			no.setChecked(true);
	}
	/**
	 * Both button listeners and nothing else call this, so only a player press reaches the
	 * listener.
	 */
	protected void set(boolean b){
		listener.set(b);
	}
}
