/*
 * Builds the Save screen: a file-name field, a Save button, and a scrollable list of existing
 * saves in "saves/"+type. Tapping a listed name copies it into the field. Saving closes this
 * screen and the menus, then, if a fileManager exists, writes world.saveState() as JSON text.
 * show() rebuilds the file list each time, so saves made since the last visit appear. show() and
 * close() swap this window with the contraptions menu window.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class SaveOptions {

    Window window;

    boolean open=false;

    /**
     * Read when Save is pressed and overwritten when a listed file is tapped.
     */
    TextField name_input;

    /**
     * Replaced with a freshly built pane on every show().
     */
    ScrollPane pane;

    Table input_table;

    SaveLoad saveload;
	public SaveOptions(final SaveLoad _saveload){
        saveload=_saveload;


        window = new Window("", saveload.options.world.mideren.assets.skinClear);
        window.setWidth(Gdx.graphics.getWidth());
        window.setHeight(Gdx.graphics.getHeight());
        window.setKeepWithinStage(false);
        window.setMovable(false);

        Vector2 dimensions = new Vector2(1,1);

        Button close = new Button(new Image(saveload.options.world.mideren.assets.images.getRegion("buttons", "restart")),saveload.options.world.mideren.assets.skinClear);
        close.setWidth(saveload.options.world.iconSize);
        close.setHeight(saveload.options.world.iconSize);
        close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
        close.addCaptureListener(new ClickListener() {
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                close();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        Label close_label = new Label("Back",saveload.options.world.mideren.assets.skinClear);
        close.add(close_label);
        window.addActor(close);


        input_table=new Table(saveload.options.world.mideren.assets.skinClear);

        Label name_label = new Label("File Name   ",saveload.options.world.mideren.assets.skinClear);
        name_label.setFontScale(2f);

        name_input=new TextField("",saveload.options.world.mideren.assets.skin);

        input_table.add(name_label);
        // setActorHeight sets the text field's own height to iconSize on the layout cell.
        input_table.add(name_input).setActorHeight(saveload.options.world.iconSize);

        TextButton button = new TextButton("Save",saveload.options.world.mideren.assets.skinClear);
        button.addCaptureListener(new ClickListener() {
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // close() first shows the contraptions window again; the next two calls then close
                // the menus before the save work starts.
                close();
                saveload.options.menuContraptions.close();
                saveload.options.close();
                // Without a fileManager the menus still close, but no message is shown and nothing
                // is written.
                if(saveload.options.world.mideren.fileManager!=null){
                    saveload.options.world.messages.setMessage("Saving As "+name_input.getText(),false,"middle");
                    JsonValue data = saveload.options.world.saveState();
                    // replaceAll strips every tab character in the serialized text, not only
                    // indentation.
                    String data_string = data.toString().replaceAll("\t","");
                    // The folder comes from the current type; with type "contraption" and the name
                    // "car", this calls saveAs(data, "saves/contraption", "car"). The name is
                    // passed exactly as typed.
                    saveload.options.world.mideren.fileManager.saveAs(data_string,"saves/"+saveload.type,name_input.getText());
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        button.setHeight(saveload.options.world.iconSize/3);
        button.setWidth(saveload.options.world.iconSize);
        button.getLabel().setFontScale(2);
        input_table.add(button).padLeft(10);

        // Position is taken from world.render's size rather than the window's.
        input_table.setX(saveload.options.world.render.width/2);
        input_table.setY(saveload.options.world.render.height-50);

        window.addActor(input_table);

        pane = getFilesPanel();
        // Overrides the height set in getFilesPanel; only this first pane gets half the render
        // height.
        pane.setHeight(saveload.options.world.render.height/2);

        window.addActor(pane);

        saveload.options.world.mideren.stageManager.add(window, null, "C", dimensions, 1, new Vector2(0, 0), false);


    }


    /**
     * Returns a new ScrollPane over a new Table each call. With no fileManager the table is left
     * empty. The pane spans the full window width and the window height minus iconSize, from the
     * bottom-left corner.
     */
    private ScrollPane getFilesPanel(){
        Table files_table = new Table(saveload.options.world.mideren.assets.skinClear);

        if(saveload.options.world.mideren.fileManager!=null){
            Array<String> list = saveload.options.world.mideren.fileManager.getList("saves/"+saveload.type);


            for(int f=0;f<list.size;f++){
                // The pattern is anchored at the end, so "car.ctrp" becomes "car", while a name
                // without that suffix is kept unchanged.
                String name=list.get(f).replaceAll("\\.ctrp$","");

                final Label f_label = new Label(name,saveload.options.world.mideren.assets.skinClear);
                f_label.setFontScale(2);
                f_label.addCaptureListener(new ClickListener() {
                    // Fires on press, not release, and copies the suffix-free name shown in the
                    // label into the input field.
                    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                        name_input.setText(f_label.getText().toString());
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });

                files_table.add(f_label).row();
            }

        }

        files_table.setHeight(window.getHeight()/2);

        ScrollPane panel = new ScrollPane(files_table,saveload.options.world.mideren.assets.skinClear);
        panel.setWidth(window.getWidth());
        panel.setHeight(window.getHeight()-saveload.options.world.iconSize);
        panel.setPosition(0,0);

        return panel;
    }



	/**
	 * The old pane is removed and cleared before the new one is added, so only one list sits in
	 * the window. The rebuilt pane keeps the height that getFilesPanel sets.
	 */
	public void show(){
        open=true;
        pane.remove();
        pane.clear();

        pane = getFilesPanel();
        window.addActor(pane);

        // Hides the contraptions window and shows this one with the same 0.15s pow2 timing;
        // close() reverses both.
        saveload.options.world.mideren.stageManager.hide(saveload.options.menuContraptions.window,0.15f,Interpolation.pow2);
        saveload.options.world.mideren.stageManager.show(window,0.15f,Interpolation.pow2);
	}
	public void close(){
        open=false;
        saveload.options.world.mideren.stageManager.show(saveload.options.menuContraptions.window,0.15f,Interpolation.pow2);
        saveload.options.world.mideren.stageManager.hide(window,0.15f,Interpolation.pow2);
	}

    /**
     * Returns true only when it closed this screen, which lets SaveLoad.back() decide whether to
     * close itself.
     */
    public boolean back() {
        boolean b=false;
        if(open){
            close();
            b=true;
        }
        return b;
    }
}
