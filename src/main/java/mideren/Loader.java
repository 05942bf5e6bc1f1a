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
        info = null;

        try {
            ArrayList<String> needs = world.expansionCheck(data);
            if (needs.size() > 0) {
                world.loading = false;
                world.loadingFile = false;
                world.messages.setMessage(world.mideren.translateIndex("This contraption needs") + " " + world.mideren.getSkuTitle(needs.get(0)), true, "middle");
                world.store.skuInfo.set(world.mideren.getSkuJson(needs.get(0)));
                world.store.show();
                return;
            }

            startId = world.items.loadState(data);
            world.toolManager.loadState(data, startId);
            world.signals.loadState(data, startId);
            if (data.has("controls")) {
                world.controller.layout.loadState(data, startId);
            }

            JsonValue settings = data.get("world_data");
            world.render.backgrounds.setupWorld(settings.getString("name", null), false);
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

        world.loadingFile = false;
    }
}
