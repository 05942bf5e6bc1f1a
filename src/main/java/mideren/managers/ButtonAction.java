/*
 * Builds a one-button table whose button is labelled with id. When a press on the button is
 * released, it passes that id to the listener's action method.
 */
package mideren.managers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class ButtonAction{
	ItemSettingOption option;
	String name;
	public Table table;
	public ButtonAction(ItemSettingOption itemSettingOption, String id, final CustomChangeListener listener) {
		option = itemSettingOption;
		name = id;
		final TextButton button = new TextButton(name,option.item.manager.world.mideren.assets.skin);
		button.addCaptureListener(new ClickListener() {
			// This is added as a capture listener, so it runs before listeners on the button
			// itself. The listener is told before super.touchUp updates the click state.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				listener.action(name);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		table = new Table(option.item.manager.world.mideren.assets.skin);
		// The button is iconSize wide and half as tall, so an iconSize of 64 gives 64 by 32.
		table.add(button).width(option.item.manager.world.iconSize).height(option.item.manager.world.iconSize/2f).row();
	}
}
