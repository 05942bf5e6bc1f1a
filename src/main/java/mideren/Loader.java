/*
 * Delays loading a saved contraption by one frame and then rebuilds the world from the JSON.
 * load() only stores the data. updateAndRender, which draws a black clear in place of the world
 * for that frame, takes the data and checks expansion ownership. It then adapts positions to this
 * screen and loads items, tools, signals and controls in that order, so the later parts can refer
 * to items by offset ids. A failure at any step shows a corrupt-file message and stops the load.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * Loads a saved contraption. load() may be reached from inside the item update (ItemManager.remove
 * calls world.cleared()), so it only records the request; updateAndRender builds everything on the
 * next frame, while GameWorld neither draws nor steps the world.
 */
public class Loader {

    GameWorld world;
    JsonValue info;
    public int startId = 0;

    public Loader(GameWorld world) {
        this.world = world;
    }

    public void load(JsonValue info) {
        this.info = info;
    }

    /**
     * Adds the saved items after those already in the world (startId of them), then the tools,
     * wires and controls, whose saved item ids are offset by startId, and then the world settings.
     * A contraption with expansion items that were not bought is not loaded: the store shows the
     * first expansion it needs.
     */
    public void updateAndRender(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        JsonValue data = info;
        // Cleared before anything else, so a failure below does not make the next frame retry the
        // same data.
        info = null;

        try {
            ArrayList<String> needs = world.expansionCheck(data);
            // Only the first entry of needs is named in the message and shown in the store, even
            // when several packs are missing.
            if (needs.size() > 0) {
                world.loading = false;
                world.loadingFile = false;
                world.messages.setMessage(world.mideren.translateIndex("This contraption needs") + " " + world.mideren.getSkuTitle(needs.get(0)), true, "middle");
                world.store.skuInfo.set(world.mideren.getSkuJson(needs.get(0)));
                world.store.show();
                return;
            }

            // Must run before items.loadState, which reads the positions it rewrites.
            sameScreen(data);
            startId = world.items.loadState(data);
            world.toolManager.loadState(data, startId);
            world.signals.loadState(data, startId);
            if (data.has("controls")) {
                world.controller.layout.loadState(data, startId);
            }

            JsonValue settings = data.get("world_data");
            // A missing or unknown name leaves the current world in place, because setupWorld
            // returns early in both cases.
            world.render.backgrounds.setupWorld(settings.getString("name", null), false);
            // Each setting keeps its current value when the file does not have it.
            world.settings.useAccelerometer = settings.getBoolean("useAccelerometer", world.settings.useAccelerometer);
            world.settings.fixedPan = settings.getBoolean("fixedPan", world.settings.fixedPan);
            world.settings.fixedZoom = settings.getBoolean("fixedZoom", world.settings.fixedZoom);
            world.settings.suppressInternal = settings.getBoolean("suppressCollisions", world.settings.suppressInternal);

            world.worldChanged(data);
            world.items.afterLoad(startId);
        } catch (Exception e) {
            world.loading = false;
            world.messages.setMessage(world.mideren.translateIndex("File is corrupt"), true, "middle");
        }

        // Reached after success and after a corrupt file; the expansion branch clears this flag
        // itself before it returns.
        world.loadingFile = false;
    }

    /**
     * Positions are in metres, but a save keeps the screen size it was made on (render.aspect, in
     * pixels) and item y as render.height - y, and GameWorld.translate shifts by half the size
     * difference. So that a contraption loads where it was saved on any screen, the file is
     * rewritten for this screen first: its aspect becomes this screen's and each item y moves by
     * the height difference.
     */
    void sameScreen(JsonValue data) {
        JsonValue aspect = data.get("render") == null ? null : data.get("render").get("aspect");
        if (aspect == null) {
            return;
        }
        // Example: saved on a screen 480 high and loaded on one 720 high, dy is 240 and every item
        // y grows by 240; a missing aspect y gives dy 0.
        float dy = world.render.height - aspect.getFloat("y", world.render.height);
        JsonValue items = data.get("item_data").get("items");
        for (int i = 0; i < items.size; i++) {
            JsonValue position = items.get(i).get("position");
            if (position != null) {
                set(position, "y", position.getFloat("y", 0) + dy);
            }
        }
        set(aspect, "x", world.render.width);
        set(aspect, "y", world.render.height);
    }

    /**
     * Writes value under name, adding the child when it is absent and overwriting it otherwise.
     */
    void set(JsonValue object, String name, float value) {
        if (object.get(name) == null) {
            object.addChild(name, new JsonValue(value));
        } else {
            object.get(name).set(value, null);
        }
    }
}
