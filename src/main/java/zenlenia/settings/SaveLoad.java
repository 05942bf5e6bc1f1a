/*
 * Owns the Save and Load sub-screens and the selected game type that SaveOptions appends to
 * "saves/". The sub-screens are built before the menu widgets and read the parent GameOptions
 * through this object. show() and close() swap this window with the main options screen. back()
 * lets an open sub-screen take the back action before this menu closes itself.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Contraptions menu. It picks the game type that names the save folder, and it opens the save or
 * load screen or the in-game examples.
 */
public class SaveLoad{
	
	ButtonGroup group;
	/**
	 * Holds the game-type radio buttons; they are laid out in a single row under the heading, in
	 * insertion order.
	 */
	Array<RadioButton> buttons = new Array<RadioButton>();

	/**
	 * Used as the save-folder suffix, so by default saves go to "saves/contraption"; only setType
	 * changes it.
	 */
	String type="contraption";
	String typeName="Basic Contraption";
	
	boolean open=false;


	Window window;

	SaveOptions saveOptions;
	public LoadOptions loadOptions;
	
	GameOptions options;
	
	public SaveLoad(final GameOptions _options){
		options=_options;

		window = new Window("", options.world.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);

		// Both sub-screens reach the world through saveload.options, so options must be assigned
		// before this point.
		saveOptions = new SaveOptions(this);
		loadOptions = new LoadOptions(this);

		Vector2 dimensions = new Vector2(1,1);
		
		Table option_table = new Table(options.world.mideren.assets.skinClear);
		
		ButtonGroup group=new ButtonGroup();
		
		// Only one game type is offered, and its name and key match the defaults of typeName and
		// type.
		buttons.add(new RadioButton(this,"Basic Contraption","contraption",options.world.mideren.assets.skinClear,group, true));		

		Label label = new Label("Choose Game Type",options.world.mideren.assets.skinClear);
		label.setFontScale(3);
		// colspan(3) lets the heading span the row of radio buttons below it.
		option_table.add(label).colspan(3).row();
		for(int b=0;b<buttons.size;b++){
			option_table.add(buttons.get(b).button);
		}

		Table saveload_table = new Table(options.world.mideren.assets.skinClear);

		TextButton sopt = new TextButton("Save",options.world.mideren.assets.skinClear);
		sopt.getLabel().setFontScale(3f);
			sopt.pad(10);
		// Each of the three buttons opens another screen on release; this menu's own window is
		// left to the screen being opened.
		sopt.addCaptureListener(new ClickListener() {
	    	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				saveOptions.show();
				
				super.touchUp(event, x, y, pointer, button);
			}

	    });
		saveload_table.add(sopt).pad(20);

		TextButton lopt = new TextButton("Load",options.world.mideren.assets.skinClear);
		lopt.getLabel().setFontScale(3f);
		lopt.pad(10);
		lopt.addCaptureListener(new ClickListener() {
	    	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
	    		loadOptions.show();
				
				super.touchUp(event, x, y, pointer, button);
			}
	    });
		saveload_table.add(lopt).pad(20);

		TextButton eopt = new TextButton("Examples",options.world.mideren.assets.skinClear);
		eopt.getLabel().setFontScale(3f);
		eopt.pad(10);
		eopt.addCaptureListener(new ClickListener() {
	    	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
	    		options.world.examples.show();
				
				super.touchUp(event, x, y, pointer, button);
			}
	    });
		saveload_table.add(eopt).pad(20);

		// These rows use the window's table layout, while the Back button below is placed with
		// addActor at a fixed position outside that layout.
		window.add(option_table).row();
		window.add(saveload_table).row();


		Button close = new Button(new Image(options.world.mideren.assets.images.getRegion("buttons", "restart")),options.world.mideren.assets.skinClear);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		Label close_label = new Label("Back",options.world.mideren.assets.skinClear);
		close.add(close_label);
		window.addActor(close);


		
		// Registered once here; every later show or hide works on this same window.
		options.world.mideren.stageManager.add(window, null, "C", dimensions, 1, new Vector2(0,0), false);
	}
	
	public void show(){
		open=true;
		options.hide();
		options.world.mideren.stageManager.show(window,0.15f,Interpolation.pow2);
	}
	/**
	 * The one-argument form always brings the main options back.
	 */
	public void close(){
		close(true);
	}
	/**
	 * showParent false leaves the main options hidden, for a screen that takes this one's place.
	 */
	public void close(boolean showParent){
		open=false;
		
		if(showParent){
			options.unhide();
		}
		options.world.mideren.stageManager.hide(window,0.15f,Interpolation.pow2);
	}
	/**
	 * Both values are stored as given; type goes straight into the save folder path.
	 */
	public void setType(String type_string,String name_string){
		type=type_string;
		typeName=name_string;
	}

	/**
	 * Both sub-screen back() calls always run, so any open sub-screen closes. This menu closes
	 * itself only when neither sub-screen was open. For example, with Save open,
	 * saveOptions.back() returns true and this menu stays open.
	 */
	public boolean back() {
		boolean b=false;
		if(saveOptions.back()){
			b=true;
		}
		if(loadOptions.back()){
			b=true;
		}
		if(!b){
			if(open){
				close();
				b=true;
			}else{
				b=false;
			}
		}
		return b;
	}
}
