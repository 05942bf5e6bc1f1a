/*
 * Wraps one toggle button for choosing a save type. Pressing it calls SaveLoad.setType with the
 * internal name and the shown label, and the button is added to the caller's ButtonGroup.
 */
package zenlenia.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RadioButton {
	TextButton button;
	boolean checked;
	Skin skin;
	SaveLoad saveLoad;
	String label_string;
	String name_string;
	ButtonGroup group;
	public RadioButton(final SaveLoad saveLoad, final String label_string, final String name_string, Skin skin, ButtonGroup group, boolean checked){
		this.saveLoad = saveLoad;
		this.label_string = label_string;
		this.name_string = name_string;
		this.skin = skin;
		this.checked = checked;

		button = new TextButton(label_string, skin, "toggle");
		button.setChecked(checked);
		button.getLabel().setFontScale(2);
		button.pad(10);
		

		button.addCaptureListener(new ClickListener(){
			// Calls setType on press, even when this button is already checked.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				saveLoad.setType(name_string, label_string);
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		group.add(button);
	}
}
