/*
 * Pairs two touching Box2D bodies. Once Box2D has solved their contact, it turns the impulse into
 * a collision sound placed at one of the bodies. evaluated records that this pair has been through
 * Evaluate.
 */
package mideren;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

import zenlenia.managedobjects.Item;

/**
 * Two bodies in contact. The first solved impulse of the contact is turned into one collision
 * sound, so a resting contact sounds only once.
 */
public class TouchingBodies {

    GameWorld world;
    public Body bodyA;
    public Body bodyB;
    public boolean evaluated = false;

    public TouchingBodies(GameWorld world, Body bodyA, Body bodyB) {
        this.world = world;
        this.bodyA = bodyA;
        this.bodyB = bodyB;
    }

    /**
     * Runs inside the physics step: it only plays a sound. The force is the summed normal impulse
     * over one step (entries past getCount() are not set by Box2D). The sound is the first item's.
     */
    public void Evaluate(ContactImpulse impulse, Item itemA, Item itemB) {
        // This is set before any early return, so the pair counts as evaluated whether or not it
        // makes a sound.
        evaluated = true;

        float[] impulses = impulse.getNormalImpulses();
        float sum = 0;
        for (int i = 0; i < impulse.getCount() && i < impulses.length; i++) {
            sum += impulses[i];
        }
        // For example, normal impulses of 0.1 and 0.3 sum to 0.4, giving a force of 0.4 * 61 *
        // stepRatio.
        float force = sum * 61f * world.stepRatio;

        Item item = itemA != null && itemA.sound != null ? itemA : itemB;
        if (item == null || item.sound == null) {
            return;
        }
        // The sound plays at the body that belongs to the chosen item; when that item does not
        // contain bodyA, bodyB is used.
        Body body = item.contains(bodyA) ? bodyA : bodyB;

        Sound sound = world.mideren.assets.getSound(item.sound);
        if (sound != null) {
            // The position is copied because Body.getPosition returns a vector that is reused on
            // later calls.
            world.collideSound(force, new Vector2(body.getPosition()), sound, world.VOLUME_COLLISIONS, 0.2f);
        }
    }
}
