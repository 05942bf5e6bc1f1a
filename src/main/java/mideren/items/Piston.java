/*
 * Builds a two-body piston: a base (the item's first body) and a shaft joined by a limited
 * prismatic joint, plus a signal input disc welded to the base. The constructor reads scaled
 * offsets, the power range and the shaft travel from the item's custom params. It registers the
 * input in both the world's and the item's signal lists, and adds a settings slider that rewrites
 * power. Each frame, update reads the input and, unless the world is paused, pushes the shaft out
 * while the signal is on or pulls it back while it is off, applying opposing forces to shaft and
 * base. Touch handlers forward clicks on the input disc and finish a wire being dragged from an
 * output.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.utils.Array;

import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;

public class Piston extends ItemSuper {
    Joint joint;

    String render_layer = "normal";
    Vector2 texture_offset = new Vector2(0, 0);
    Vector2 shaft_texture_offset = new Vector2(0, 0);
    float shaft_scale;
    /**
     * Shaft travel along the base's local y axis, in world units after scaling; it sets the joint
     * axis, the joint's upper limit and the scale of both force laws.
     */
    float max = 0;
    float min_power;
    float max_power;
    /**
     * Force magnitude applied each unpaused frame, already multiplied by scaleFactor; public and
     * overwritten by the settings slider, whose range is min_power to max_power.
     */
    public float power = 0;
    public SignalInput input;
    Body shaft;
    Item item;

    public Piston(CustomClass customClass) {
        this.item = customClass.item;

        render_layer = item.customParams.getString("render_layer");
        texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
        texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
        // Offsets are multiplied by scaleFactor once here, so render uses them directly as world
        // units.
        texture_offset.x *= item.scaleFactor;
        texture_offset.y *= item.scaleFactor;

        shaft_scale = item.customParams.getFloat("shaft_texture_scale");
        shaft_texture_offset.x = item.customParams.get("shaft_texture_offset").getFloat("x");
        shaft_texture_offset.y = item.customParams.get("shaft_texture_offset").getFloat("y");
        shaft_texture_offset.x *= item.scaleFactor;
        shaft_texture_offset.y *= item.scaleFactor;

        // default switch position, used when the item data has none
        Vector2 switchPosition = new Vector2(-0.22f, -0.05f);
        // switch_position is optional: a missing entry throws, the catch keeps the default, and
        // either value is scaled below.
        try {
            switchPosition = new Vector2(item.customParams.get("switch_position").getFloat("x"), item.customParams.get("switch_position").getFloat("y"));
        } catch (Exception e) {
        }
        switchPosition.x *= item.scaleFactor;
        switchPosition.y *= item.scaleFactor;

        min_power = item.customParams.getFloat("min_power");
        max_power = item.customParams.getFloat("max_power");
        power = item.customParams.getFloat("power");

        min_power *= item.scaleFactor;
        max_power *= item.scaleFactor;
        power *= item.scaleFactor;

        input = new SignalInput(item);
        // Input disc of radius 0.15 scaled; it is added to the physics bodies and to both input
        // lists so wiring and signal updates can reach it.
        input.body = item.physics.createCircle(switchPosition, .15f * item.scaleFactor, false, true, item.physics.density);
        item.physics.bodies.add(input.body);
        item.manager.world.signals.signalInputs.add(input);
        item.signal_inputs.add(input);

        // Welding keeps the disc fixed to the item so it moves with the base.
        item.physics.createInternalJoint(input.body, "weld", input.body.getPosition());

        Vector2 shaft_position = new Vector2((item.customParams.get("shaft_limit").getFloat("x") * item.scaleFactor),
                (item.customParams.get("shaft_limit").getFloat("y") * item.scaleFactor));
        // Only the y of shaft_limit becomes the travel; e.g. a y of 1.0 with scaleFactor 0.5 gives
        // max 0.5.
        max = shaft_position.y;
        shaft_position.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
        // The shaft is loaded at the base's angle so it starts aligned with the joint axis built
        // next.
        Array<Body> bodies = item.physics.loadPolygonBodies(item.customParams.getString("shaft_json"), new Vector2(0, 0),
                item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle());
        shaft = bodies.get(0);
        // The shaft is appended after the base, so bodies.get(0) still refers to the base
        // everywhere below.
        item.physics.independent_bodies.add(shaft);
        item.physics.bodies.add(shaft);

        // The joint needs both shaft and max, so it must come after both are set.
        createJoint(item.physics.bodies.get(0).getAngle());

        // simple slider for sliding power
        CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
            // Slider changes write straight into power, which push and pull read on the next
            // unpaused frame.
            @Override
            public void adjust(String name, float value) {
                Piston.this.power = value;
                super.adjust(name, value);
            }
        };
        ItemSettingOption slider = new ItemSettingOption(item, "slider", "Power", "Piston Power",
                power, min_power, max_power, listener);
        slider.setValue(power);

        item.poke();

        item.settings.options.add(slider);
    }

    /**
     * Joins base and shaft with a prismatic joint whose axis is the base's local y turned by the
     * given angle, anchored at the base centre, so the shaft can only slide along that line.
     * Travel is limited to 0.01 through max - 0.01, e.g. 0.01 to 0.49 for max 0.5, stopping the
     * shaft just short of either end; collideConnected false stops base and shaft from colliding
     * with each other.
     */
    private void createJoint(float angle) {
        PrismaticJointDef jointDef = new PrismaticJointDef();
        jointDef.bodyA = item.physics.bodies.get(0);
        jointDef.bodyB = shaft;
        Vector2 axis = new Vector2(0, max);
        axis.rotate(item.manager.radiansToDegrees(angle));
        jointDef.initialize(item.physics.bodies.get(0), shaft, item.physics.bodies.get(0).getPosition(), axis);
        jointDef.collideConnected = false;
        jointDef.enableLimit = true;
        jointDef.upperTranslation = max - 0.01f;
        jointDef.lowerTranslation = 0.01f;
        joint = item.manager.world.bodyWorld.createJoint(jointDef);
    }

    @Override
    public void action() {

    }

    @Override
    public void update() {
        // The input is refreshed before its state is read, so this frame's force follows the
        // current signal; while paused neither force is applied.
        input.update();
        if (input.on) {
            if (!item.manager.world.pause) {
                push();
            }
        } else {
            if (!item.manager.world.pause) {
                pull();
            }
        }
    }

    private void pull() {
        // TODO: might want to modify this somehow so we don't get things stuck as they're pulled into and slide along the piston head
        // TODO: also maybe give the piston a maximum force to keep it from yanking things in too hard?
        // pull shaft, and therefore connected objects towards base
        Vector2 force;
        // Pull strength grows with extension: with power 10, max 0.5 and the shaft 0.25 from the
        // base, the shaft gets a force of 5 toward the base along the base's local y.
        float distance = item.physics.bodies.get(0).getPosition().dst(shaft.getPosition());
        force = new Vector2(0, -power * (distance / max));
        force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
        shaft.applyForce(force, shaft.getPosition(), false);

        // pull base towards shaft
        distance = item.physics.bodies.get(0).getPosition().dst(shaft.getPosition());
        // The base gets the same magnitude in the opposite sense, but rotated by the shaft's
        // angle; applyForce only accumulates until the world steps, so the recomputed distance
        // equals the first.
        force = new Vector2(0, power * (distance / max));
        force.rotate(item.manager.radiansToDegrees(shaft.getAngle()));
        item.physics.bodies.get(0).applyForce(force, item.physics.bodies.get(0).getPosition(), false);
    }

    private void push() {
        // push shaft, and therefore attached objects, away from the base
        Vector2 force;
        float distance = item.physics.bodies.get(0).getPosition().dst(shaft.getPosition());
        // Push strength falls as the shaft extends, with a 0.15 floor at full travel and a cap of
        // 1: for max 0.5, a distance of 0 gives 1.15 capped to 1, 0.25 gives 0.65, and 0.5 gives
        // 0.15.
        float power_factor = 1 - (distance / max) + 0.15f;
        if (power_factor > 1) power_factor = 1;
        force = new Vector2(0, (power) * power_factor);
        force.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
        shaft.applyForce(force, shaft.getPosition(), false);

        // push base away from shaft
        distance = item.physics.bodies.get(0).getPosition().dst(shaft.getPosition());
        // The base takes the reaction along the shaft's angle, using the same power_factor
        // computed before either force was applied.
        force = new Vector2(0, -(power * power_factor));
        force.rotate(item.manager.radiansToDegrees(shaft.getAngle()));
        item.physics.bodies.get(0).applyForce(force, item.physics.bodies.get(0).getPosition(), false);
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
        // A click on the input disc claims the gesture by setting suppressControl before
        // forwarding it to the input.
        if (item.manager.testClick(current, input.body)) {
            item.manager.world.suppressControl = true;
            input.touchDown(current, pointer, button);
        }
    }

    @Override
    public void touchUp(Vector2 current, int pointer, int button) {
        // While a wire is being dragged from an output (started in PressureSwitch.touchDown),
        // releasing over this input connects that output to it.
        if (item.manager.world.signals.makeNewWire) {
            if (item.manager.testClick(current, input.body)) {
                item.manager.world.signals.currentSignalOut.newWire(input);
            }
        }
        // The release is forwarded to the input whether or not a wire was made.
        if (item.manager.testClick(current, input.body)) {
            input.touchUp(current, pointer, button);
        }
    }

    @Override
    public void touchDrag(Vector2 current, int pointer) {

    }

    @Override
    public boolean suppressCollide(Body ourBody, Body theirBody) {
        // Contacts are suppressed when either body is the shaft or the base and the other belongs
        // to any item from getJointList; the four checks cover both argument orders, so which body
        // comes first does not matter. An empty joint list gives false.
        boolean suppress = false;
        if (ourBody.equals(shaft)) {
            Array<Item> list = item.physics.getJointList();
            for (int i = 0; i < list.size; i++) {
                if (list.get(i).isPart(theirBody)) {
                    suppress = true;
                }
            }
        }
        if (ourBody.equals(item.physics.bodies.get(0))) {
            Array<Item> list = item.physics.getJointList();
            for (int i = 0; i < list.size; i++) {
                if (list.get(i).isPart(theirBody)) {
                    suppress = true;
                }
            }
        }
        if (theirBody.equals(shaft)) {
            Array<Item> list = item.physics.getJointList();
            for (int i = 0; i < list.size; i++) {
                if (list.get(i).isPart(ourBody)) {
                    suppress = true;
                }
            }
        }
        if (theirBody.equals(item.physics.bodies.get(0))) {
            Array<Item> list = item.physics.getJointList();
            for (int i = 0; i < list.size; i++) {
                if (list.get(i).isPart(ourBody)) {
                    suppress = true;
                }
            }
        }
        return suppress;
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
        // render_layer must hold an integer string from the params; the field's initial value
        // would throw NumberFormatException here.
        if (renderLayer == Integer.parseInt(render_layer)) {
            batch.enableBlending();
            // The base is drawn at its body centre plus the texture offset rotated by the base
            // angle.
            Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
            Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
            offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            pos.x += offSet.x;
            pos.y += offSet.y;

            Vector2 shaft_pos = new Vector2(shaft.getPosition().x, shaft.getPosition().y);
            Vector2 shaft_offSet = new Vector2(shaft_texture_offset.x, shaft_texture_offset.y);
            shaft_offSet.rotate(item.manager.radiansToDegrees(shaft.getAngle()));
            shaft_pos.x += shaft_offSet.x;
            shaft_pos.y += shaft_offSet.y;

            TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
            TextureRegion shaftRegion = item.manager.world.mideren.assets.images.getRegion("items", item.customParams.getString("shaft_region"));
            item.processSprite(batch);
            // SpriteBatch rotates about the given origin, here the lower-left corner, so the half
            // size is rotated by the same angle and subtracted to put the region's centre on
            // shaft_pos. The shaft is drawn first so the base covers it, and it uses the base's
            // angle rather than the shaft's.
            Vector2 off2 = new Vector2((shaftRegion.getRegionWidth() * item.t_scale) * shaft_scale / 2,
                    (shaftRegion.getRegionHeight() * item.t_scale) * shaft_scale / 2);
            off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            batch.draw(shaftRegion,
                    shaft_pos.x - off2.x, shaft_pos.y - off2.y, 0, 0,
                    shaftRegion.getRegionWidth(), shaftRegion.getRegionHeight(),
                    item.t_scale * shaft_scale, item.t_scale * shaft_scale,
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
            );  // shaft

            Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2,
                    (region.getRegionHeight() * item.t_scale) / 2);
            off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            batch.draw(region,
                    pos.x - off.x, pos.y - off.y, 0, 0,
                    region.getRegionWidth(), region.getRegionHeight(),
                    item.t_scale, item.t_scale,
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
            );  // base

            // draw input symbol
            Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth() / 2,
                    item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight() / 2);
            // manually set offset to off2, but * 0.5
            off3.x = (off2.x * item.t_scale * 0.5f) + (0.1f * item.scaleFactor);
            off3.y = (off2.y * item.t_scale * 0.5f) + (0.15f * item.scaleFactor);
            // rotate off3 180 from the current angle of the base
            off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180);
            // The symbol is drawn at half its region size, turned 180 degrees from the base,
            // placed by off3 from the input disc's centre.
            batch.draw(item.manager.world.mideren.assets.images.getRegion("symbols", input.region),
                    input.body.getPosition().x - off3.x, input.body.getPosition().y - off3.y, 0, 0,
                    item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionWidth() * 0.5f,
                    item.manager.world.mideren.assets.images.getRegion("symbols", input.region).getRegionHeight() * 0.5f,
                    item.t_scale, item.t_scale,
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()) + 180
            );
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
