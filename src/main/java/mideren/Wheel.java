/*
 * Supplies Nail with the symbol "wheel" and a revolute joint definition, so the bodies are pinned
 * together at the point but turn freely.
 */
package mideren;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

/**
 * An axle: like a Nail, but the bodies turn freely about the point.
 */
public class Wheel extends Nail {

    public Wheel(World bodyWorld, Vector2 point, Array<Item> items, Array<Body> bodies) {
        super(bodyWorld, point, items, bodies);
    }

    @Override
    String symbol() {
        return "wheel";
    }

    @Override
    JointDef define(Body first, Body other, Vector2 point) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.initialize(first, other, point);
        // With collideConnected false, the two joined bodies do not collide with each other, so
        // overlapping shapes on an axle are not pushed apart.
        def.collideConnected = false;
        return def;
    }
}
