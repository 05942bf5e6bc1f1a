/*
 * Collects corner points while the player draws and shows them as an outline. On confirm it thins,
 * centres and triangulates them, and creates a wood item that holds the triangles as JSON.
 * addPoint and render run during drawing, and makeShape ends it. Once world.drawShape is off,
 * render drops any leftover points.
 */
package mideren;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ShortArray;

import zenlenia.managedobjects.Item;

/**
 * Draws a polygon from the points GameInput passes while world.drawShape is on; Confirm turns it
 * into an item whose triangles are kept in its customParams ("polygons", in metres around the
 * item position), so the shape is saved with the contraption.
 */
public class ShapeCreator {

    /** Box2D polygons need distinct corners; more corners than this are thinned out. */
    static final int MAX_POINTS = 16;
    /**
     * Triangles with less area than this, in squared world units, are left out of the saved shape.
     */
    static final float MIN_AREA = 0.0001f;

    GameWorld world;
    /**
     * Corners in drawing order, in world coordinates. addPoint stores copies, so later changes to
     * the caller's vector do not move them.
     */
    public Array<Vector2> points = new Array<Vector2>();

    public ShapeCreator(GameWorld world) {
        this.world = world;
    }

    /**
     * Adds a corner in world coordinates; one closer than 10 pixels to the last is skipped.
     */
    public void addPoint(Vector2 point) {
        // zoom is world units per pixel, so 10 * zoom is ten screen pixels. At the starting 100
        // pixels to the metre, that is 0.1 metre.
        if (points.size == 0 || points.peek().dst(point) > 10 * world.render.zoom) {
            points.add(new Vector2(point));
        }
    }

    public void reset() {
        points.clear();
    }

    /**
     * Makes the drawn polygon an item (after an undo snapshot) and ends drawing. Fewer than three
     * corners, or a polygon with no area, makes nothing and drawing goes on.
     */
    public void makeShape() {
        Array<Vector2> corners = new Array<Vector2>();
        // step is points.size / MAX_POINTS rounded up. For example, 40 points give step 3 and
        // corners 0, 3, ..., 39, fourteen in all. With no points step is 0, which is why the loop
        // steps by at least 1.
        int step = (points.size + MAX_POINTS - 1) / MAX_POINTS;
        for (int p = 0; p < points.size; p += Math.max(step, 1)) {
            corners.add(points.get(p));
        }

        // The centre is the plain average of the corners; it becomes the item position, and the
        // vertices are stored relative to it.
        Vector2 centre = new Vector2();
        for (int p = 0; p < corners.size; p++) {
            centre.add(corners.get(p));
        }
        if (corners.size > 0) {
            centre.scl(1f / corners.size);
        }

        float[] verts = new float[corners.size * 2];
        for (int p = 0; p < corners.size; p++) {
            verts[p * 2] = corners.get(p).x - centre.x;
            verts[p * 2 + 1] = corners.get(p).y - centre.y;
        }

        StringBuilder polygons = new StringBuilder();
        if (corners.size >= 3) {
            // ensureCCW reverses the vertex order in place when the drawing went clockwise.
            GeometryUtils.ensureCCW(verts);
            ShortArray triangles = new EarClippingTriangulator().computeTriangles(verts);
            for (int t = 0; t + 2 < triangles.size; t += 3) {
                // Triangle entries are vertex indices, so each is doubled to reach its x in verts,
                // and +1 reaches its y.
                int a = triangles.get(t) * 2, b = triangles.get(t + 1) * 2, c = triangles.get(t + 2) * 2;
                float area = Math.abs(GeometryUtils.triangleArea(verts[a], verts[a + 1], verts[b], verts[b + 1], verts[c], verts[c + 1]));
                if (area < MIN_AREA) {
                    continue;
                }
                if (polygons.length() > 0) {
                    polygons.append(",");
                }
                polygons.append("[").append(corner(verts, a)).append(",").append(corner(verts, b)).append(",").append(corner(verts, c)).append("]");
            }
        }

        // Fewer than three corners, or only slivers, leave the string empty; drawing stays on so
        // the player can keep adding points.
        if (polygons.length() == 0) {
            world.messages.setMessage(world.mideren.translateIndex("Draw a shape first"), true, "middle");
            return;
        }

        // The undo snapshot is taken only once an item is sure to be made.
        world.action();

        // the material's picture is scaled to cover the shape's larger side
        float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
        // low and high range over x and y together, so high - low is the largest coordinate span.
        // For example, corners from (-1, -0.5) to (1, 0.5) give 2, which is then divided by the
        // region width.
        for (int v = 0; v < verts.length; v++) {
            low = Math.min(low, verts[v]);
            high = Math.max(high, verts[v]);
        }
        TextureRegion region = world.mideren.assets.images.getRegion("materials", "wood");
        float t_scale = region == null ? 1f : (high - low) / region.getRegionWidth();

        JsonValue params = world.jsonread.parse("{\"polygons\":[" + polygons + "],\"render_layer\":\"1\","
                + "\"texture_offset\":{\"x\":0,\"y\":0},\"has_handle\":false}");
        Item item = new Item(world.items, "mideren.expansion.basic.1", "", "Shape", "materials", "wood", "Basic",
                centre.x, world.render.height - centre.y, world.render.getAspect(), 4f, t_scale, 1f,
                1f, 0.2f, 100f, 0f, false, false, false, false, 0f,
                "Wood", "collide1.ogg", 0.5f, 1f, params);
        world.items.addItem(item);

        // Clearing the points and turning drawShape off ends drawing.
        reset();
        world.drawShape = false;
        world.messages.letFade = true;
        world.buttons.refreshAll(0.25f);
    }

    /**
     * Writes the vertex that starts at index i of verts as a JSON object with x and y.
     */
    String corner(float[] verts, int i) {
        return "{\"x\":" + verts[i] + ",\"y\":" + verts[i + 1] + "}";
    }

    /**
     * Draws the outline while drawing; once drawing has stopped the points are dropped.
     */
    public void render(ShapeRenderer lines) {
        if (!world.drawShape) {
            if (points.size > 0) {
                reset();
            }
            return;
        }
        if (points.size < 2) {
            return;
        }
        lines.setProjectionMatrix(world.render.cam.combined);
        lines.begin(ShapeRenderer.ShapeType.Line);
        lines.setColor(Color.WHITE);
        // Drawn edges are white; the grey edge from the last point back to the first shows where
        // the polygon will close.
        for (int p = 1; p < points.size; p++) {
            lines.line(points.get(p - 1), points.get(p));
        }
        lines.setColor(Color.GRAY);
        lines.line(points.peek(), points.first());
        lines.end();
    }
}
