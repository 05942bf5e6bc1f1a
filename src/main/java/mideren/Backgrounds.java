/*
 * Draws the backdrop behind the world and the darkening in front of it, both following the time of
 * day. The constructor picks the first index entry whose visible flag is not false and passes it
 * to setupWorld, which fetches the three regions and recomputes the light. updateLights must run
 * again whenever the time or the lighting mode changes. render() draws sky, hills and ground
 * relative to the camera, and renderLight() is drawn afterwards over the scene as a translucent
 * overlay.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Ground;

/**
 * The backdrop of the chosen world (data/textures/backgrounds/index.json): the "sky", "hills" and
 * "ground" regions of the world's atlas, lit by the time of day.
 */
public class Backgrounds {

    static final Color DAY_SKY = new Color(0.55f, 0.78f, 0.95f, 1);
    static final Color NIGHT_SKY = new Color(0.04f, 0.05f, 0.15f, 1);

    WorldRender render;
    String world;

    /**
     * Copied from DAY_SKY so that set and lerp in updateLights change this instance and not the
     * shared constant.
     */
    public Color sky = new Color(DAY_SKY);
    /** 1 at noon, down to 0.2 at midnight. */
    public float light = 1;

    /**
     * render() skips any of these that is null.
     */
    TextureRegion skyRegion, hillsRegion, groundRegion;

    public Backgrounds(WorldRender render) {
        this.render = render;
        JsonValue worlds = index();
        String first = null;
        for (int i = 0; i < worlds.size; i++) {
            if (worlds.get(i).getBoolean("visible", true)) {
                first = worlds.get(i).getString("name");
                break;
            }
        }
        // If no entry is visible, first stays null and setupWorld returns at once, so the regions
        // stay null.
        setupWorld(first, false);
    }

    JsonValue index() {
        return render.world.jsonread.parse(Gdx.files.internal("data/textures/backgrounds/index.json")).get("worlds");
    }

    /**
     * Switches to the named world; a name that is not in the index keeps the current one.
     */
    public void setupWorld(String name, boolean userChoice) {
        if (name == null) {
            return;
        }
        boolean known = false;
        JsonValue worlds = index();
        for (int i = 0; i < worlds.size; i++) {
            if (worlds.get(i).getString("name").equals(name)) {
                known = true;
            }
        }
        if (!known) {
            return;
        }

        // The old world's atlas is unloaded before the new regions are fetched; choosing the
        // current world again keeps its atlas loaded.
        if (world != null && !world.equals(name)) {
            render.world.mideren.assets.images.unload(world);
        }
        world = name;
        render.worldName = name;

        skyRegion = render.world.mideren.assets.images.getRegion(name, "sky");
        hillsRegion = render.world.mideren.assets.images.getRegion(name, "hills");
        groundRegion = render.world.mideren.assets.images.getRegion(name, "ground");
        updateLights();
    }

    public String getWorld() {
        return world;
    }

    /**
     * Daylight follows a sine over the day: timeOfDay 0.5 is noon, 0 and 1 are midnight. With
     * simple lighting the sky stays at day.
     */
    public void updateLights() {
        if (render.lighting) {
            // Example: timeOfDay 0.5 gives sin(PI/2)*1.5 = 1.5, clamped to 1; timeOfDay 0.1 gives
            // about 0.31*1.5 = 0.46; close to 0 the value falls below 0.2 and is clamped to 0.2.
            light = MathUtils.clamp(MathUtils.sin(MathUtils.PI * render.world.timeOfDay) * 1.5f, 0.2f, 1f);
        } else {
            light = 1;
        }
        // Maps light 0.2..1 to a lerp amount of 0..1, so light 0.6 gives a sky halfway between
        // night and day.
        sky.set(NIGHT_SKY).lerp(DAY_SKY, (light - 0.2f) / 0.8f);
    }

    public void render(SpriteBatch batch, OrthographicCamera cam) {
        // The visible area in world units, with zoom applied, so each layer covers exactly what
        // the camera sees.
        float w = cam.viewportWidth * cam.zoom;
        float h = cam.viewportHeight * cam.zoom;
        float left = cam.position.x - w / 2f;
        float bottom = cam.position.y - h / 2f;

        batch.setColor(sky);
        if (skyRegion != null) {
            batch.draw(skyRegion, left, bottom, w, h);
        }

        batch.setColor(light, light, light, 1);
        if (hillsRegion != null) {
            // The hills scroll at half the camera speed and repeat every screen width.
            float hw = w;
            float hh = w / 8f;
            // Example: with hw 10, left 3 and camera x 8, (3 - 4) % 10 is -1, adding 10 and taking
            // % 10 gives 9, so start is -6. The double modulo keeps the offset in [0, hw) even
            // when Java's remainder is negative.
            float start = left - ((left - cam.position.x * 0.5f) % hw + hw) % hw;
            for (float x = start; x < left + w; x += hw) {
                batch.draw(hillsRegion, x, 0, hw, hh);
            }
        }
        if (groundRegion != null) {
            float tile = 1f;
            // Snaps to the metre grid at or below left so ground tiles line up from frame to
            // frame; the tiles fill the band from -Ground.DEPTH up to y 0.
            float start = MathUtils.floor(left / tile) * tile;
            for (float x = start; x < left + w; x += tile) {
                batch.draw(groundRegion, x, -Ground.DEPTH, tile, Ground.DEPTH);
            }
        }
        // Resets the batch tint so later draws are not tinted by the light.
        batch.setColor(1, 1, 1, 1);
    }

    /**
     * Darkens the drawn world by the missing daylight.
     */
    public void renderLight(ShapeRenderer lines, OrthographicCamera cam) {
        // At full light the overlay would have alpha 0, so nothing is drawn.
        if (light >= 1) {
            return;
        }
        float w = cam.viewportWidth * cam.zoom;
        float h = cam.viewportHeight * cam.zoom;
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        lines.setProjectionMatrix(cam.combined);
        lines.begin(ShapeRenderer.ShapeType.Filled);
        // At the lowest light of 0.2, alpha reaches (1 - 0.2) * 0.6 = 0.48.
        lines.setColor(0, 0, 0.1f, (1 - light) * 0.6f);
        lines.rect(cam.position.x - w / 2f, cam.position.y - h / 2f, w, h);
        lines.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }
}
