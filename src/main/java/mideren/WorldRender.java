/*
 * Owns the camera, sprite batch and shape renderer, and draws each frame in a fixed order. It
 * follows the tracked item and clamps the camera, then clears to the sky colour. Backgrounds,
 * emissions and items go in one batch, followed by tools, signals, the shape being drawn, lighting
 * and, in debug, the Box2D outlines. Input and gestures change the zoom and camera position and
 * then call correctBounds. getDiffernce turns a world position into sound volume and pan.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

import zenlenia.managedobjects.Ground;
import zenlenia.managedobjects.Item;
import zenlenia.models.RenderData;

/**
 * Draws the world. The camera viewport is the screen in pixels and the world is in Box2D metres, so
 * zoom is metres per pixel: 100 pixels to the metre at first, from 400 down to 12.5.
 */
public class WorldRender {

    public static final float MIN_ZOOM = GameWorld.WORLD_TO_BOX;
    public static final float MAX_ZOOM = GameWorld.WORLD_TO_BOX * 32f;

    GameWorld world;

    public OrthographicCamera cam;
    /**
     * Starts at 4 * WORLD_TO_BOX. correctBounds keeps it between MIN_ZOOM and MAX_ZOOM and copies
     * it to cam.zoom.
     */
    public float zoom = GameWorld.WORLD_TO_BOX * 4f;
    public int width;
    public int height;
    /**
     * When not null, render centres the camera on this item each frame, before clamping.
     */
    public Item track = null;
    public String worldName;

    public Backgrounds backgrounds;
    public LightingSetup setupLighting;
    public Box2DDebugRenderer box2drender;

    SpriteBatch batch;
    ShapeRenderer lines;
    boolean lighting;

    public WorldRender(GameWorld world) {
        this.world = world;
        this.lighting = world.lighting;

        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        cam = new OrthographicCamera(width, height);
        cam.zoom = zoom;
        // The ground line (y = 0) starts a fifth of the way up the screen.
        cam.position.set(0, height * zoom * 0.3f, 0);
        cam.update();

        batch = new SpriteBatch();
        lines = new ShapeRenderer();

        if (!world.checkDevice("gwt")) {
            // Not made on the gwt device, so every later use checks it for null.
            box2drender = new Box2DDebugRenderer(world.debug, world.debug, false, true, false, false);
        }

        backgrounds = new Backgrounds(this);
        setupLighting = new LightingSetup(world);
    }

    /**
     * Follows the item, or stops following when follow is false.
     */
    public void trackItem(Item item, boolean follow) {
        if (follow) {
            track = item;
        } else if (track == item) {
            track = null;
        }
    }

    /**
     * Clamps the zoom and keeps the camera over the world: the ground never rises above the lower
     * fifth of the screen, the camera never passes boundsHigh.y or the ends of the ground, and x is
     * held between boundsLow.x and boundsHigh.x when those differ.
     */
    public void correctBounds(float z) {
        zoom = MathUtils.clamp(z, MIN_ZOOM, MAX_ZOOM);
        cam.zoom = zoom;

        float halfW = width * zoom / 2f;
        float halfH = height * zoom / 2f;

        // For example, halfH 3.6 (720 pixels at zoom 0.01) and boundsLow.y 0 give lowY 2.16. The
        // centre then sits 0.3 of the visible height above the ground, which puts the ground a
        // fifth of the way up.
        float lowY = world.boundsLow.y + halfH * 0.6f;
        if (cam.position.y < lowY) {
            cam.position.y = lowY;
        }
        // The top limit applies only when it lies above lowY, so the lower limit wins when the two
        // conflict.
        if (cam.position.y > world.boundsHigh.y && world.boundsHigh.y > lowY) {
            cam.position.y = world.boundsHigh.y;
        }

        if (world.boundsHigh.x > world.boundsLow.x) {
            cam.position.x = MathUtils.clamp(cam.position.x, world.boundsLow.x, world.boundsHigh.x);
        }
        // halfW is subtracted so the screen edge, not just its centre, stays within the ground's
        // ends.
        cam.position.x = MathUtils.clamp(cam.position.x, -Ground.HALF_WIDTH + halfW, Ground.HALF_WIDTH - halfW);

        cam.update();
    }

    public Vector2 getAspect() {
        return new Vector2(width, height);
    }

    /**
     * Volume (x, 0..1) and pan (y, -1..1) of a sound at pos, heard from the camera centre. The
     * volume fades to 0 at three half-screen widths.
     */
    public Vector2 getDiffernce(Vector2 pos) {
        // halfW falls back to 1 so the divisions below never divide by zero.
        float halfW = width * cam.zoom / 2f;
        if (halfW <= 0) {
            halfW = 1;
        }
        float dx = pos.x - cam.position.x;
        float dy = pos.y - cam.position.y;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);

        // For example, width 800 at zoom 0.01 gives halfW 4. A sound 6 to the right then has
        // volume 1 - 6 / 12 = 0.5, and its pan of 1.5 is clamped to 1.
        float volume = MathUtils.clamp(1f - dist / (3f * halfW), 0f, 1f);
        float pan = MathUtils.clamp(dx / halfW, -1f, 1f);
        return new Vector2(volume, pan);
    }

    public void setLighting(boolean b) {
        lighting = b;
        backgrounds.updateLights();
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        cam.viewportWidth = width;
        cam.viewportHeight = height;
        // The visible half-size depends on the viewport, so the camera limits are applied again.
        correctBounds(zoom);
    }

    public void render(float delta) {
        if (track != null) {
            cam.position.x = track.position.x;
            cam.position.y = track.position.y;
        }
        correctBounds(zoom);

        Gdx.gl.glClearColor(backgrounds.sky.r, backgrounds.sky.g, backgrounds.sky.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Emissions advance by delta here, so a delta of 0 draws them without moving them on.
        world.mideren.assets.emissions.update(delta);

        batch.setProjectionMatrix(cam.combined);
        batch.begin();
        backgrounds.render(batch, cam);
        // Emissions are drawn twice in the batch: with false before the items and with true after
        // them.
        world.mideren.assets.emissions.render(batch, false);
        world.items.render(batch, lines);
        world.mideren.assets.emissions.render(batch, true);
        // The batch colour is reset, as drawing the items may leave a tint on it.
        batch.setColor(1, 1, 1, 1);
        batch.end();

        // These run after batch.end; shapeCreator.render begins and ends lines itself.
        world.toolManager.render(batch, lines);
        world.signals.render();
        world.shapeCreator.render(lines);

        if (lighting) {
            backgrounds.renderLight(lines, cam);
        }

        if (world.debug && box2drender != null) {
            box2drender.render(world.bodyWorld, cam.combined);
        }
    }

    public RenderData saveState() {
        return new RenderData(this);
    }

    public void dispose() {
        batch.dispose();
        lines.dispose();
        if (box2drender != null) {
            box2drender.dispose();
        }
    }
}
