/*
 * Builds a full-screen window that lists the example contraptions named in an index JSON, one row
 * per example with a name button and a description label. Clicking a button calls load, which
 * closes the window and the options menu and hands the parsed example file to the world as its new
 * state. show and close swap this window with the contraptions menu, and both keep the open flag
 * current. back reads that flag so that a back action closes the window only while it is showing.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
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
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;

public class Examples {

    GameWorld world;
    Window window;
    /**
     * Set by show and cleared by close; back uses it to decide whether it consumed the event.
     */
    boolean open = false;

    public Examples(GameWorld gameWorld) {
        world = gameWorld;

        window = new Window("", world.mideren.assets.skin);
        window.setWidth(Gdx.graphics.getWidth());
        window.setHeight(Gdx.graphics.getHeight());
        window.setKeepWithinStage(false);
        window.setMovable(false);

        Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")), world.mideren.assets.skin);
        close.setWidth(world.iconSize);
        close.setHeight(world.iconSize);
        close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
        close.addCaptureListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Passing true reopens the contraptions menu that show closed.
                close(true);

                super.touchUp(event, x, y, pointer, button);
            }
        });
        close.add(new Label("Back", world.mideren.assets.skin));
        window.addActor(close);

        Table examplesTable = new Table(world.mideren.assets.skin);

        FileHandle listFile = Gdx.files.internal("data/examples/index.json");
        JsonValue info = world.mideren.jsonread.parse(listFile);

        // The index must hold an "examples" array whose entries each have name, location and
        // description strings; a missing key makes getString throw and stops the constructor.
        for (int e = 0; e < info.get("examples").size; e++) {
            String name = info.get("examples").get(e).getString("name");
            // These are final because the click listener below captures them; each button keeps
            // its own location.
            final String location = info.get("examples").get(e).getString("location");
            String description = info.get("examples").get(e).getString("description");
            final TextButton button = new TextButton(name, world.mideren.assets.skin, "simple");
            button.getLabel().setFontScale(world.mideren.text_font_scale);
            button.setHeight(world.iconSize / 3);
            button.setWidth(world.iconSize * 3);
            button.addCaptureListener(new ClickListener() {
                public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
                    load(location);
                    // Leaves the pressed button checked after its example has loaded.
                    button.setChecked(true);
                    super.touchUp(event, x, y, pointer, b);
                }
            });

            Label label = new Label(description, world.mideren.assets.skin);
            label.setFontScale(world.mideren.text_font_scale);
            // Table cell sizes override the setWidth and setHeight calls above, so with iconSize
            // 90 the button's cell is 270 by 45.
            examplesTable.add(button).width(world.iconSize * 3).height(world.iconSize / 2);
            examplesTable.add(label).row();
        }

        ScrollPane panel = new ScrollPane(examplesTable, world.mideren.assets.skin);
        panel.setWidth(window.getWidth());
        // Leaves a strip of iconSize height at the top of the window for the Back button.
        panel.setHeight(window.getHeight() - world.iconSize);
        panel.setPosition(0, 0);

        window.addActor(panel);

        world.mideren.stageManager.add(window, null, "C", new Vector2(1, 1), 1, new Vector2(0, 0), false);
    }


    public void show() {
        open = true;
        // Passing false hides the contraptions menu without reopening a parent in turn.
        world.options.menuContraptions.close(false);
        world.mideren.stageManager.show(window, 0, Interpolation.pow2);
    }

    public void close(boolean showParent) {
        open = false;
        if (showParent) {
            world.options.menuContraptions.show();
        }
        world.mideren.stageManager.hide(window, 0, Interpolation.pow2);
    }

    /**
     * Does nothing for an empty location; otherwise it closes every menu without reopening the
     * parent.
     */
    protected void load(String location) {
        world.debugTxt("Loading " + location);
        if (!location.equals("")) {
            close(false);
            world.options.close();
            FileHandle infoFile = Gdx.files.internal(location);
            if (infoFile != null) {
                JsonValue data = world.mideren.jsonread.parse(infoFile);
                if (data != null) {
                    // state and load_state are set before world.clear(0), so they are already in
                    // place when the clear runs.
                    world.signals.clear();
                    world.load_state = true;
                    world.state = data;
                    world.messages.letFade = true;
                    world.clear(0);
                }
            }
        }
    }

    /**
     * Returns true when it closed the window and false when it was already hidden, so the caller
     * can pass an unhandled back action on.
     */
    public boolean back() {
        boolean consumed = true;
        if (open) {
            close(true);
        } else {
            consumed = false;
        }
        return consumed;
    }

}
