/*
 * Connects two items with a Box2D rope joint that limits the distance between two anchors and
 * otherwise leaves the bodies free; the joint is created in the constructor and kept in joint.
 */
package mideren;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import zenlenia.managedobjects.Item;

/**
 * A rope from a point on one item to a point on another; it keeps them at most max_dist apart.
 */
public class Rope {

    public Item item_A;
    public Item item_B;
    public float max_dist;
    public Joint joint;

    public Rope(World bodyWorld, Item item_A, Body bodyA, Vector2 anchorA, Item item_B, Body bodyB, Vector2 anchorB, float max_dist) {
        this.item_A = item_A;
        this.item_B = item_B;
        this.max_dist = max_dist;

        RopeJointDef def = new RopeJointDef();
        def.bodyA = bodyA;
        def.bodyB = bodyB;
        // The anchors arrive in world coordinates and are stored in each body's own frame, so they
        // move with the bodies.
        def.localAnchorA.set(bodyA.getLocalPoint(anchorA));
        def.localAnchorB.set(bodyB.getLocalPoint(anchorB));
        def.maxLength = max_dist;
        // Unlike the welds in Nail, the two bodies still collide with each other.
        def.collideConnected = true;
        joint = bodyWorld.createJoint(def);
    }
}
