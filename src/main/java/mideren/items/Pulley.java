/*
 * Builds a pulley: the item's base plus a wheel disc joined to it by a wheel joint, each drawn
 * from its own texture. The constructor creates the wheel and caches its texture region. init only
 * rebinds the item and rereads the render layer and texture offset, leaving the wheel and region
 * as the constructor made them. Apart from render, the item callbacks do nothing and no contacts
 * are filtered.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.managers.CustomClass;
import mideren.managers.Item;

public class Pulley extends ItemSuper {
    String render_layer = "normal";
    Vector2 texture_offset = new Vector2(0, 0);
    Item item;
    Body wheel;
    private TextureRegion wheel_region;

    public Pulley(CustomClass customClass) {
        this.item = customClass.item;

        render_layer = item.customParams.getString("render_layer");
        texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
        // The texture offset is not multiplied by scaleFactor, so it keeps the same size whatever
        // the item's scale.
        texture_offset.y = item.customParams.get("texture_offset").getFloat("y");

        // The wheel sits 0.1 below the item origin with radius 0.125 and density 10; none of these
        // follow scaleFactor.
        wheel = item.physics.createCircle(new Vector2(0, -0.1f), 0.125f, false, false, 10);
        item.physics.bodies.add(wheel);
        // The wheel joint is anchored at the wheel's own centre, so the wheel turns about its
        // centre on the base.
        item.physics.createWheelJoint(item.physics.bodies.get(0), wheel, wheel.getPosition());

        // The region is looked up once here and reused every frame.
        wheel_region = item.manager.world.mideren.assets.images.getRegion("items", "pulleyWheel");
    }

    @Override
    public void init(Item item) {
        this.item = item;

        render_layer = item.customParams.getString("render_layer");
        texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
        texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
    }

    @Override
    public void action() {

    }

    @Override
    public void update() {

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

    }

    @Override
    public void touchUp(Vector2 current, int pointer, int button) {

    }

    @Override
    public void touchDrag(Vector2 current, int pointer) {

    }

    @Override
    public boolean suppressCollide(Body ourBody, Body theirBody) {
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
        // render_layer must be an integer string from the params, or the parse throws.
        if (renderLayer == Integer.parseInt(render_layer)) {
            batch.enableBlending();
            // wheel is drawn first, beneath the body, centred on the wheel body
            Vector2 wheelOff = new Vector2((wheel_region.getRegionWidth() * item.t_scale) / 2,
                    (wheel_region.getRegionHeight() * item.t_scale) / 2);
            // The wheel's half size is rotated by the wheel's own angle, so the drawn wheel turns
            // with the spinning body and stays centred on it.
            wheelOff.rotate(item.manager.radiansToDegrees(wheel.getAngle()));
            batch.draw(wheel_region,
                    wheel.getPosition().x - wheelOff.x, wheel.getPosition().y - wheelOff.y, 0, 0,
                    wheel_region.getRegionWidth(), wheel_region.getRegionHeight(),
                    item.t_scale, item.t_scale,
                    item.manager.radiansToDegrees(wheel.getAngle())
            );

            // The base draws from item.position plus the texture offset rotated by the base angle.
            Vector2 pos = new Vector2(item.position.x, item.position.y);
            Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
            offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            pos.x += offSet.x;
            pos.y += offSet.y;

            TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
            item.processSprite(batch);
            Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2,
                    (region.getRegionHeight() * item.t_scale) / 2);
            off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            batch.draw(region,
                    pos.x - off.x, pos.y - off.y, 0, 0,
                    region.getRegionWidth(), region.getRegionHeight(),
                    item.t_scale, item.t_scale,
                    item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
            );

            // Joints are drawn over the pulley, and blending is switched off again before
            // returning.
            item.renderJoints(batch);

            batch.disableBlending();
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
