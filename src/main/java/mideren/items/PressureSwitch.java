/*
 * Builds a pressure plate: a sensor plate on a short limited prismatic joint over the item's base,
 * plus a signal output disc welded to the item. Each frame update measures how far the plate sits
 * from the base and turns the output on when it is pressed close, then, unless paused, applies a
 * spring force pair between plate and base. Touching the output disc starts a wire drag in the
 * world's signal state, which an input such as the piston's completes on release. render draws the
 * plate beneath the base, then the output symbol and the item's joints.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;

import mideren.managers.CustomClass;
import mideren.managers.Item;

public class PressureSwitch extends ItemSuper {
    Joint joint;

    String render_layer = "normal";
    public Body sensorBody;
    Vector2 texture_offset = new Vector2(0, 0);
    /**
     * Gates applySpring; nothing shown here changes it.
     */
    boolean spring = true;
    public Item item;
    public SignalOutput output;
    /**
     * Mirrors the output state set on the latest testPressureSwitch call.
     */
    boolean PressureSwitchOn = false;

    public PressureSwitch(CustomClass customClass, float rotation) {
        this.item = customClass.item;

        render_layer = item.customParams.getString("render_layer");
        texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
        texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
        // Offsets are scaled once here so render can use them directly.
        texture_offset.x *= item.scaleFactor;
        texture_offset.y *= item.scaleFactor;

        // The plate starts 0.05 scaled along the rotated up axis, e.g. 0.05 at scaleFactor 1 and
        // 0.025 at 0.5; rotation is in radians.
        Vector2 up = new Vector2(0, 0.05f);
        up.y *= item.scaleFactor;
        up.rotate(item.manager.radiansToDegrees(rotation));
        sensorBody = item.physics.loadPolygonBodies("data/item_data/bodies/switchPlate1.json", up,
                item.manager.world.render.getAspect(), false, rotation).get(0);

        output = new SignalOutput(item);
        // create output body
        output.body = item.physics.createCircle(new Vector2(0.5f * item.scaleFactor, -0.01f * item.scaleFactor), item.scaleFactor * 0.08f, false, true, item.scaleFactor * 0.01f);

        // The output disc, radius 0.08 and density 0.01 both scaled, is welded so it rides with
        // the item.
        item.physics.createInternalJoint(output.body, "weld", output.body.getPosition());

        item.physics.bodies.add(output.body);

        // Registered in both the world's and the item's output lists.
        item.manager.world.signals.signalOutputs.add(output);
        item.signal_outputs.add(output);

        // The joint is built before the plate joins bodies, so bodies.get(0) stays the base and
        // the plate ends up after the output disc in the list.
        createJoint(rotation);

        // A unit nudge along the rotated up axis is applied to the plate once at creation.
        Vector2 init = new Vector2(0, 1);
        init.rotate(item.manager.radiansToDegrees(rotation));
        sensorBody.applyForce(init, sensorBody.getPosition(), false);
        item.physics.bodies.add(sensorBody);
    }

    /**
     * Lets the plate slide only along the rotated up axis through the base centre. Translation is
     * zero where the plate was created and is limited to 0.05 scaled outward and 0.02 scaled
     * inward; at scaleFactor 1 that is -0.02 to 0.05. collideConnected false keeps plate and base
     * from colliding with each other.
     */
    private void createJoint(float rotation) {
        PrismaticJointDef jointDef = new PrismaticJointDef();
        jointDef.bodyA = item.physics.bodies.get(0);
        jointDef.bodyB = sensorBody;
        Vector2 axis = new Vector2(0, 0.1f * item.scaleFactor);
        axis.rotate(item.manager.radiansToDegrees(rotation));
        jointDef.initialize(item.physics.bodies.get(0), sensorBody, item.physics.bodies.get(0).getPosition(), axis);
        jointDef.collideConnected = false;
        jointDef.enableLimit = true;
        jointDef.upperTranslation = 0.05f * item.scaleFactor;
        jointDef.lowerTranslation = -0.02f * item.scaleFactor;
        joint = item.manager.world.bodyWorld.createJoint(jointDef);
    }

    @Override
    public void action() {
    }

    @Override
    public void update() {
        // The switch is tested before the spring is applied, so the output reflects where the last
        // physics step left the plate.
        testPressureSwitch();
        applySpring();
    }

    private void testPressureSwitch() {
        // despite applying forces, test every frame that we've pressed the PressureSwitch in
        // TODO: test for > .1 from midpoint in joint
        float ax, ay;
        // The output follows the origin distance every frame, even while paused, and turnOn or
        // turnOff is called each frame, not only on change. The threshold is 0.05 * scaleFactor, the
        // plate's place at creation: on only while pressed in past it, off at the 0.1 outer limit.
        float distance;
        // Distance is the straight-line gap between plate and base centres; at scaleFactor 1 a gap
        // of 0.04 turns the output on and 0.06 turns it off.
        Vector2 l = sensorBody.getPosition().sub(item.physics.bodies.get(0).getPosition());
        ax = l.x;
        ay = l.y;
        distance = (float) Math.sqrt(ax * ax + ay * ay);
        if (distance < (0.05 * item.scaleFactor)) {  // TODO: may not be 100% accurate, also recalc for smaller
            output.turnOn();
            PressureSwitchOn = true;
        } else {
            output.turnOff();
            PressureSwitchOn = false;
        }
    }

    /**
     * Force magnitude is 10, or 15 only when scaleFactor is exactly 0.5. The two getForceVector
     * calls take the bodies in opposite order, so plate and base each get a force relative to the
     * other.
     */
    private void applySpring() {
        if (spring) {
            if (!item.manager.world.pause) {
                // push out
                float f = 10.0f;
                if (item.scaleFactor == 0.5f) {
                    f = 15.0f;
                }
                Vector2 forceOnSensor = item.manager.getForceVector(sensorBody, item.physics.bodies.get(0), f, f);
                sensorBody.applyForce(forceOnSensor, sensorBody.getPosition(), false);
                Vector2 forceOnBase = item.manager.getForceVector(item.physics.bodies.get(0), sensorBody, f, f);
                item.physics.bodies.get(0).applyForce(forceOnBase, item.physics.bodies.get(0).getPosition(), false);
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void unpause() {
    }

    @Override
    public void moveable() {
    }

    @Override
    public void touchDown(Vector2 current, int pointer, int button) {
        // Pressing the output disc starts a wire: the world's signal state records that a wire is
        // being made, its start point and this output, which an input's touchUp reads to connect.
        if (item.manager.testClick(current, output.body)) {
            item.manager.world.signals.makeNewWire = true;
            item.manager.world.signals.newWire = current;
            item.manager.world.signals.currentSignalOut = output;
            item.manager.world.input.suspendSurpress = true;
        }
    }

    @Override
    public void touchUp(Vector2 current, int pointer, int button) {
    }

    @Override
    public void touchDrag(Vector2 current, int pointer) {
    }

    @Override
    public boolean suppressCollide(Body ourBody, Body theirBody) {
        // No contacts are filtered here; plate-to-base contacts are already disabled by the
        // joint's collideConnected.
        return false;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void keyDown(int keycode) {
    }

    @Override
    public void keyUp(int keycode) {
    }

    @Override
    public void render(SpriteBatch batch, int renderLayer) {
        if (renderLayer == Integer.parseInt(render_layer)) {
            batch.enableBlending();
            // The base is placed from item.position plus the scaled texture offset rotated by the
            // base angle.
            Vector2 pos = new Vector2(item.position.x, item.position.y);
            Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
            offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            pos.x += offSet.x;
            pos.y += offSet.y;

            TextureRegion region = item.manager.world.mideren.assets.images.getRegion("items", "switchBase1");
            item.processSprite(batch);
            // Plate and base both centre with the base region's half size and draw at its size;
            // the plate goes first so the base covers it.
            Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2,
                    (region.getRegionHeight() * item.t_scale) / 2);
            off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            batch.draw(item.manager.world.mideren.assets.images.getRegion("items", "switchPlate1"),
                    sensorBody.getPosition().x - off.x, sensorBody.getPosition().y - off.y, 0, 0,
                    region.getRegionWidth(), region.getRegionHeight(),
                    item.t_scale, item.t_scale,
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
            );  // plate

            batch.draw(region,
                    pos.x - off.x, pos.y - off.y, 0, 0,
                    region.getRegionWidth(), region.getRegionHeight(),
                    item.t_scale, item.t_scale,
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
            );  // base

            // draw output on base
            Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth() / 2,
                    item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight() / 2);
            // The output symbol is drawn at 0.2 of its size, so its centring offset is scaled by
            // 0.2 too; y is negated and the symbol is turned 90 degrees back from the base angle.
            off2.x = (off2.x * item.t_scale * 0.2f);
            off2.y = (off2.y * item.t_scale * 0.2f) * -1;
            off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols", output.region),
                    output.body.getPosition().x - off2.x, output.body.getPosition().y - off2.y, 0, 0,
                    item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionWidth(),
                    item.manager.world.mideren.assets.images.getRegion("symbols", output.region).getRegionHeight(),
                    0.2f * item.t_scale, 0.2f * item.t_scale,
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) - 90
            );
            // Joints are drawn last, over the switch.
            item.renderJoints(batch);
        }
    }

    @Override
    public void keepAlive() {
    }

    @Override
    public void letSleep() {
    }

    @Override
    public void impulse(Body ours, Body theirs, float force) {
    }
}
