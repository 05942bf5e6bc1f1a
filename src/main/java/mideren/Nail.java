/*
 * Joins several bodies at one point, with one joint from the first body to each other body, and
 * marks the point on each item. The constructor records the point in every body's own frame before
 * joining them, which lets getJointPosition and remove find the point as the bodies move. define
 * and symbol decide the joint type and the drawn mark. remove() takes the joints still alive in
 * the world, because Box2D destroys a body's joints along with the body.
 */
package mideren;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

/**
 * A screw: the first body is welded to every other body under the point. items holds each joined
 * item once; bodies holds the joined bodies of all of them.
 */
public class Nail {

    public Array<Item> items;
    public Array<Body> bodies;
    public Array<Joint> joints = new Array<Joint>();
    /** The point in each body's own frame, as bodies. */
    Array<Vector2> locals = new Array<Vector2>();

    public Nail(World bodyWorld, Vector2 point, Array<Item> items, Array<Body> bodies) {
        this.items = items;
        this.bodies = bodies;
        for (int b = 0; b < bodies.size; b++) {
            // libGDX's Body.getLocalPoint returns a reused vector, so each result is copied.
            locals.add(new Vector2(bodies.get(b).getLocalPoint(point)));
        }
        // Starts at 1 to build a star of joints from the first body: n bodies give n - 1 joints,
        // and a single body gets none.
        for (int b = 1; b < bodies.size; b++) {
            joints.add(bodyWorld.createJoint(define(bodies.get(0), bodies.get(b), point)));
        }
        for (int i = 0; i < items.size; i++) {
            items.get(i).addJoint(point, symbol());
        }
    }

    /** The symbol drawn on the items: "screw" or "wheel". */
    String symbol() {
        return "screw";
    }

    /** The joint between the first body and another at point. */
    JointDef define(Body first, Body other, Vector2 point) {
        WeldJointDef def = new WeldJointDef();
        def.initialize(first, other, point);
        // The first body does not collide with any body welded to it.
        def.collideConnected = false;
        return def;
    }

    /** Where the joint is now, in world coordinates (a new vector). */
    public Vector2 getJointPosition() {
        return new Vector2(bodies.get(0).getWorldPoint(locals.get(0)));
    }

    /** The largest reaction force of the joints at inverse time step invDt. */
    public float getForce(float invDt) {
        float max = 0;
        for (int j = 0; j < joints.size; j++) {
            // invDt is the inverse of the step, for example 60 for a step of 1/60 s; the largest
            // force magnitude is kept.
            max = Math.max(max, joints.get(j).getReactionForce(invDt).len());
        }
        return max;
    }

    /**
     * Destroys the joints that are still in the world and takes the symbols off the items, each at
     * the point where its own body holds the joint (a loaded joint stretches). Bodies already gone
     * from the world are not read.
     */
    public void remove(World bodyWorld, Array<Joint> alive) {
        Array<Body> inWorld = new Array<Body>();
        bodyWorld.getBodies(inWorld);
        for (int i = 0; i < items.size; i++) {
            for (int b = 0; b < bodies.size; b++) {
                // The first body that belongs to the item and is still in the world gives the
                // position; the break removes one symbol per item.
                if (inWorld.contains(bodies.get(b), true) && items.get(i).contains(bodies.get(b))) {
                    items.get(i).removeJoint(new Vector2(bodies.get(b).getWorldPoint(locals.get(b))));
                    break;
                }
            }
        }
        for (int j = 0; j < joints.size; j++) {
            // Joints that are no longer in alive, for example those destroyed with their bodies,
            // are skipped.
            if (alive.contains(joints.get(j), true)) {
                bodyWorld.destroyJoint(joints.get(j));
            }
        }
        // After this, getForce returns 0 and a second remove destroys nothing.
        joints.clear();
    }
}
