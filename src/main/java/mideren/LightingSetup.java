/*
 * Shows a full-screen window where the player sets the time of day with a slider and picks simple
 * or fancy lighting; each change goes to GameWorld as soon as it is made. resize() must run before
 * show(), because it creates the slider and buttons that show() reads, and it rebuilds the
 * window's contents on every call. show() and hide() hand the screen back and forth between this
 * window and the world's buttons, and back() closes the window on a back press.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Panel for the time of day and simple or fancy lighting. Like TimeControl, its window is built on
 * the first resize().
 */
public class LightingSetup {

    GameWorld world;

    Window window;
    /**
     * Set by show() and cleared by hide(); back() reads it to decide whether the back press was
     * used up.
     */
    boolean open = false;
    Slider time;
    TextButton simple, fancy;

    public LightingSetup(GameWorld world) {
        this.world = world;
    }

    public void show() {
        // Resyncs the controls with the world, whose time or lighting may have changed since the
        // window was built.
        time.setValue(world.timeOfDay);
        fancy.setChecked(world.render.lighting);
        simple.setChecked(!world.render.lighting);
        world.buttons.hideAll(0.25f);
        world.mideren.stageManager.setOverlay(true, true);
        world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
        open = true;
    }

    public void hide() {
        world.mideren.stageManager.setOverlay(false, true);
        world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
        open = false;
        world.buttons.refreshAll(0.25f);
    }

    /**
     * True only when the panel was open and is now closed.
     */
    public boolean back() {
        boolean b = false;
        if (open) {
            b = true;
            hide();
        }
        return b;
    }

    public void resize(int width, int height) {
        // The first call sizes the window from Gdx.graphics and registers it with the stage
        // manager; later calls reuse it, so it is added to the stage once.
        if (window == null) {
            window = new Window("", world.mideren.assets.skin);
            window.setWidth(Gdx.graphics.getWidth());
            window.setHeight(Gdx.graphics.getHeight());
            window.setPosition(world.iconSize, 0);
            window.setMovable(false);
            window.setKeepWithinStage(false);
            world.mideren.stageManager.add(window, null, "C", new Vector2(1f, 0.5f), 1.0f, new Vector2(0.0f, 0.0f), false);
        } else {
            // Removes the old close button and table so the rebuild below does not stack a second
            // copy.
            window.clear();
            window.setWidth(width);
            window.setHeight(height);
            window.setPosition(world.iconSize, 0);
        }

        Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")), world.mideren.assets.skin);
        close.setWidth(world.iconSize);
        close.setHeight(world.iconSize);
        close.setPosition(0, 0);
        // Closes the panel when the touch that began on the button is released.
        close.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hide();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        close.add(new Label(world.mideren.translateIndex("back"), world.mideren.assets.skin));
        window.addActor(close);

        // The range 0..1 in steps of 0.01 matches timeOfDay, where 0.5 is noon; every change calls
        // world.setTime at once, so the world follows the slider while it is dragged.
        time = new Slider(0f, 1f, 0.01f, false, world.mideren.assets.skin, "default-horizontal");
        time.setValue(world.timeOfDay);
        time.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                world.setTime(time.getValue());
            }
        });

        // The group keeps one of the two buttons checked at a time; the world's mode is changed by
        // the touchDown listeners, not by the check state.
        ButtonGroup<TextButton> group = new ButtonGroup<TextButton>();
        simple = new TextButton(world.mideren.translateIndex("Simple"), world.mideren.assets.skin, "simple");
        simple.addCaptureListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                world.setLighting(false);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        fancy = new TextButton(world.mideren.translateIndex("Fancy"), world.mideren.assets.skin, "simple");
        fancy.addCaptureListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                world.setLighting(true);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        group.add(simple);
        group.add(fancy);
        // setChecked does not trigger the touchDown listeners, so rebuilding the panel leaves the
        // world's lighting unchanged.
        fancy.setChecked(world.render.lighting);
        simple.setChecked(!world.render.lighting);

        Table options = new Table(world.mideren.assets.skin);
        Label timeLabel = new Label(world.mideren.translateIndex("Time of Day"), world.mideren.assets.skin);
        timeLabel.setFontScale(world.mideren.text_font_scale);
        options.add(timeLabel).colspan(2).row();
        // The slider spans half of the new width.
        options.add(time).colspan(2).width(width / 2f).pad(15f).row();
        Label lightingLabel = new Label(world.mideren.translateIndex("Lighting"), world.mideren.assets.skin);
        lightingLabel.setFontScale(world.mideren.text_font_scale);
        options.add(lightingLabel).colspan(2).row();
        options.add(simple).pad(15f);
        options.add(fancy).pad(15f).row();
        window.add(options);
    }
}
