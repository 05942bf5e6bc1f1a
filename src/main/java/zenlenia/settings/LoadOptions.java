/*
 * Lets the player choose a saved file of the SaveLoad's current type and load it into the game
 * world. A scrollable list of names is built from the file manager; pressing a name copies it into
 * the file label, and the Load button passes that label's text to load. The list and title are
 * rebuilt on every show, so newly saved files and a changed type appear. show and close swap this
 * window with the contraption menu's window, and a load with a name also closes that menu and the
 * options menu.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class LoadOptions {
	SaveLoad saveload;
	ScrollPane pane;
	Label label;
	Window window;
	boolean open = false;
	/**
	 * Holds the chosen save name; its text is the only input load reads, and getFilesPanel resets
	 * it to empty.
	 */
	Label file;
	Table files_table;
	public LoadOptions(SaveLoad saveLoad){

		saveload = saveLoad;
		window = new Window("", saveload.options.world.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);

		Vector2 dimensions = new Vector2(1,1);

		Button close = new Button(new Image(saveload.options.world.mideren.assets.images.getRegion("buttons", "restart")), saveload.options.world.mideren.assets.skinClear);
		close.setWidth(saveload.options.world.iconSize);
		close.setHeight(saveload.options.world.iconSize);
		close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
		close.addCaptureListener(new ClickListener(){
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label("Back", saveload.options.world.mideren.assets.skinClear));
		window.addActor(close);

		label = new Label("Load "+saveLoad.typeName, saveload.options.world.mideren.assets.skinClear);
		label.setFontScale(3);
		// Centered against the render width with the same 3x scale estimate used for the title,
		// e.g. render width 800 and label width 120 give x = 400 - 180 = 220.
		label.setPosition(saveload.options.world.render.width/2-label.getWidth()*3/2, saveload.options.world.render.height - label.getHeight()*3);
		window.addActor(label);

		Table input_table = new Table(saveload.options.world.mideren.assets.skinClear);
		file = new Label("", saveload.options.world.mideren.assets.skinClear);
		file.setFontScale(2);

		TextButton load = new TextButton("Load", saveload.options.world.mideren.assets.skinClear);

		load.addCaptureListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				// Reads the selected name at release time, so with nothing selected load receives
				// "" and does nothing.
				load(file.getText().toString());
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		load.getLabel().setFontScale(3);
		input_table.add(load);
		input_table.add(file).row();
		input_table.setPosition(saveload.options.world.render.width/2 - (load.getWidth()*1.5f)/2, saveload.options.world.render.height - load.getHeight()*3 - label.getHeight()*1.5f);
		window.addActor(input_table);


		pane = getFilesPanel();
		// This half-height applies only to the first panel; panels rebuilt in show keep the height
		// set inside getFilesPanel.
		pane.setHeight(saveload.options.world.render.height/2);
		window.addActor(pane);

		saveload.options.world.mideren.stageManager.add(window, null, "C", dimensions, 1, new Vector2(0,0), false);
	}
	/**
	 * An empty name does nothing. Otherwise the file is read from saves/<type> and parsed, the
	 * parsed state and the load_state flag are handed to the world, and world.clear is called; the
	 * menus close even when there is no file manager and nothing was read.
	 */
	protected void load(String f) {

		if(!f.equals("")){
			if(saveload.options.world.mideren.fileManager!=null){
				String data_string = saveload.options.world.mideren.fileManager.getFile("saves/"+saveload.type, f); 
				JsonValue data = saveload.options.world.jsonread.parse(data_string);
				saveload.options.world.signals.clear();
				// The flag and the state are assigned before world.clear is called, so both are
				// already set when clear runs.
				saveload.options.world.load_state = true;
				saveload.options.world.state = data;
				saveload.options.world.messages.letFade = true;
				saveload.options.world.clear(0f);
				saveload.options.world.messages.setMessage("Loading "+f, true, "middle");
			}
			// Closes from the innermost outward: this window, then the contraption menu, then the
			// options menu.
			close();
			saveload.options.menuContraptions.close();
			saveload.options.close();
		}
	}
	/**
	 * Clears the selection and retitles with the current type name, since setType may have changed
	 * it since the last build; with no file manager the list is simply empty.
	 */
	private ScrollPane getFilesPanel() {
		final Table files_table = new Table(saveload.options.world.mideren.assets.skinClear);
		file.setText("");
		label.setText("Load "+saveload.typeName);
		label.setPosition(saveload.options.world.render.width/2-label.getWidth()*3/2, saveload.options.world.render.height - label.getHeight()*3);
		
		if(saveload.options.world.mideren.fileManager!=null){
			Array<String> list = saveload.options.world.mideren.fileManager.getList("saves/"+saveload.type);
			for(int f = 0; f < list.size; f++){
				// Only the trailing ".ctrp" is stripped: "level.ctrp" becomes "level". The
				// stripped name is what later goes to getFile.
				final String name = list.get(f).replaceAll("\\.ctrp$", "");
				Label f_label = new Label(name, saveload.options.world.mideren.assets.skinClear);
				f_label.setFontScale(2);
				// Uses touchDown, so a name is selected as soon as it is pressed, without waiting
				// for release.
				f_label.addCaptureListener(new ClickListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
						file.setText(name);
						return super.touchDown(event, x, y, pointer, button);
					}
				});
				files_table.add(f_label).row();
			}
		}
		files_table.setHeight(window.getHeight()/2);
		ScrollPane panel = new ScrollPane(files_table, saveload.options.world.mideren.assets.skinClear);

		panel.setWidth(window.getWidth());
		// Fills the window from the bottom up to one icon height below the top, the band where the
		// Back button sits.
		panel.setHeight(window.getHeight()-saveload.options.world.iconSize);
		panel.setPosition(0,0);
		
		
		return panel;
	}
	public void show(){
		open = true;
		
		// The old pane is detached and emptied before a new one is built, so the list includes
		// files saved since the last show.
		pane.remove();
		pane.clear();
		pane = getFilesPanel();
		
		window.addActor(pane);
		// The contraption menu is hidden as this window is shown; close does the reverse pair.
		saveload.options.world.mideren.stageManager.hide(saveload.options.menuContraptions.window, 0.15f, Interpolation.pow2);
		saveload.options.world.mideren.stageManager.show(window, 0.15f, Interpolation.pow2);		
	}
	public void close(){
		open = false;
		saveload.options.world.mideren.stageManager.show(saveload.options.menuContraptions.window, 0.15f, Interpolation.pow2);
		saveload.options.world.mideren.stageManager.hide(window, 0.15f, Interpolation.pow2);		
	}
	public boolean back() {
		boolean r = false;
		if(open){
			close();
			r = true;
		}
		return r;
	}
}
