/*
 * Builds a Yes/No pair of toggle-styled TextButtons in a Table for one item setting and mirrors
 * the choice into both this object and its ItemSettingOption. On press, each button's handler
 * unchecks the other button. On release, it sends the choice to the CustomChangeListener and
 * stores it. setToggle does the same from code and also sets both checked states explicitly.
 */
package mideren.managers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Toggle {

	ItemSettingOption option;
	String name;
	CustomChangeListener listener;
	boolean set = false;

	Button yes;
	Button no;
	
	public Table table;



	public Toggle(final ItemSettingOption itemSettingOption, final String name, boolean set, final CustomChangeListener listener) {
		this.option = itemSettingOption;
		this.name = name;
		this.listener = listener;

		// The skin and icon size are reached through the option's item, that item's manager and
		// the world, so the option must already be tied to an item.
		this.yes = new TextButton("Yes" , option.item.manager.world.mideren.assets.skin, "toggle");
		this.no = new TextButton("No", option.item.manager.world.mideren.assets.skin, "toggle");
		yes.setWidth(option.item.manager.world.iconSize);
		yes.setHeight(option.item.manager.world.iconSize);
		this.set = set;
		if (set) {
			yes.setChecked(true);
		} else {
			no.setChecked(true);
		}
		// Capture listeners run before the button's own click handling, so the opposite button is
		// cleared before this one changes state.
		yes.addCaptureListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				no.setChecked(false);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				listener.toggle(name, true);
				setValue(true);
				yes.setChecked(false);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		no.addCaptureListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				yes.setChecked(false);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				no.setChecked(false);
				listener.toggle(name, false);
				setValue(false);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		table = new Table(option.item.manager.world.mideren.assets.skin);
		table.add(yes).width(option.item.manager.world.iconSize/2f).height(option.item.manager.world.iconSize/2f);
		table.add(no).width(option.item.manager.world.iconSize/2f).height(option.item.manager.world.iconSize/2f).row();

	}

	/**
	 * The option's set flag is written too; ItemSettingData later reads it when the item is saved.
	 */
	protected void setValue(boolean b) {
		this.set = b;
		option.set = b;
	}

	public void setToggle(boolean set) {
		if(set) {
			no.setChecked(false);
			listener.toggle(name, true);
			yes.setChecked(true);
			setValue(true);
		}else {
			no.setChecked(true);
			listener.toggle(name, false);
			yes.setChecked(false);
			setValue(false);
		}
	}

}
