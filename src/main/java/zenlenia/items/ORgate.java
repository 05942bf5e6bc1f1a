/*
 * Combines two signal inputs into one signal output with OR logic on a physics item. The
 * constructor builds three small circular bodies welded to the item and lists each one both in the
 * world's signal registry and on the item. Each update polls both inputs and switches the output
 * only when its state has to change. Touch handlers pass clicks on to the inputs, start a wire
 * drag from the output, and on release attach the dragged wire to whichever input lies under the
 * pointer. render draws the body texture, then the three connector icons at their bodies'
 * positions.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

/**
 * OR gate item: the output is on while either of the two inputs is on.
 */
public class ORgate extends ItemSuper {
    /**
     * Render layer kept as text. The constructor replaces this default from customParams, and
     * render parses it as an integer on every call, so the stored value must be an integer string.
     */
    String render_layer = "normal";
    /**
     * Shift from the main body's position to the texture anchor, already multiplied by
     * scaleFactor. render rotates it by the body angle each frame.
     */
    Vector2 texture_offset = new Vector2(0,0);

    //local vars
    Item item;
    /**
     * Connector that wires from this gate start at. update switches it to follow the OR of the two
     * inputs.
     */
    SignalOutput output;
    SignalInput input1;
    SignalInput input2;

    public ORgate(CustomClass customClass) {
        item = customClass.item;

        render_layer = item.customParams.getString("render_layer");

        texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
        texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
        // Scaling once here keeps the offset in proportion to the item's size. For example, offset
        // (0.5, -0.2) with scaleFactor 2 becomes (1.0, -0.4).
        texture_offset.x *= item.scaleFactor;
        texture_offset.y *= item.scaleFactor;

        //setup the signal output
        output = new SignalOutput(item);
        // The output sits right of the item's local origin at (1.8, 0.2) times scaleFactor, with
        // radius 0.8 times scaleFactor. The weld keeps it moving with the item, and adding it to
        // physics.bodies places it after the main body at index 0.
        output.body = item.physics.createCircle(new Vector2(item.scaleFactor*1.8f,item.scaleFactor*0.2f),item.scaleFactor*0.8f,false,true,item.scaleFactor*0.01f);
        item.physics.createInternalJoint(output.body,"weld",output.body.getPosition());
        item.physics.bodies.add(output.body);
        item.manager.world.signals.signalOutputs.add(output);
        item.signal_outputs.add(output);

        //setup first signal input
        input1 = new SignalInput(item);
        // Both inputs sit on the left at x -1.8, two units apart: input1 at y 1.2 and input2 at y
        // -0.8, all times scaleFactor.
        input1.body = item.physics.createCircle(new Vector2(item.scaleFactor*-1.8f,item.scaleFactor*1.2f),item.scaleFactor*0.8f,false,true,item.scaleFactor*0.01f);
        item.manager.world.signals.signalInputs.add(input1);
        item.signal_inputs.add(input1);
        item.physics.createInternalJoint(input1.body,"weld",input1.body.getPosition());
        item.physics.bodies.add(input1.body);

        //setup second signal input
        input2 = new SignalInput(item);
        // Only input2 gets an explicit id; input1 keeps whatever id SignalInput starts with.
        input2.id = 1;
        input2.body = item.physics.createCircle(new Vector2(item.scaleFactor*-1.8f,item.scaleFactor*-0.8f),item.scaleFactor*0.8f,false,true,item.scaleFactor*0.01f);
        item.manager.world.signals.signalInputs.add(input2);
        item.signal_inputs.add(input2);
        item.physics.createInternalJoint(input2.body,"weld",input2.body.getPosition());
        item.physics.bodies.add(input2.body);
    }

    @Override
    public void action() {
    }

    @Override
    public void update() {
        // Inputs are refreshed first so the OR below sees this tick's states.
        input1.update();
        input2.update();

        //check if we are powered
        if(input1.on || input2.on) {
            // The output is touched only on a change. With input1 on and input2 off, the first
            // tick calls turnOn and later ticks do nothing; once both are off, turnOff runs once.
            if(!output.on) {
                //then turn on the output
                output.turnOn();
            }
        } else {
            if(output.on) {
                output.turnOff();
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
        // Each connector is tested separately, so one touch over overlapping bodies reaches all of
        // them. A click on an input sets the world's suppressControl flag before forwarding the
        // touch.
        if(item.manager.testClick(current,input1.body)) {
            item.manager.world.suppressControl = true;

            input1.touchDown(current,pointer,button);
        }

        if(item.manager.testClick(current,input2.body)) {
            item.manager.world.suppressControl = true;

            input2.touchDown(current,pointer,button);
        }

        // Pressing the output enters wire-drag mode: the press point and this output are stored in
        // the world's signal state, and a later touchUp with makeNewWire set reads
        // currentSignalOut to attach the wire.
        if(item.manager.testClick(current,output.body)) {
            //begin process to make new wire
            item.manager.world.signals.makeNewWire = true;
            // The pointer vector itself is stored here, not a copy.
            item.manager.world.signals.newWire = current;
            item.manager.world.signals.currentSignalOut = output;
            item.manager.world.input.suspendSurpress = true;
        }
    }

    @Override
    public void touchUp(Vector2 current, int pointer, int button) {
        //if we're in signal wire drag mode
        if(item.manager.world.signals.makeNewWire) {

            // currentSignalOut may belong to another item; it gets a new wire to each input under
            // the release point.
            if(item.manager.testClick(current,input1.body)) {
                //create a new wire
                item.manager.world.signals.currentSignalOut.newWire(input1);
            }

            if(item.manager.testClick(current,input2.body)) {
                //create a new wire
                item.manager.world.signals.currentSignalOut.newWire(input2);
            }
        }

        // Inputs receive touchUp whether or not a wire was being made.
        if(item.manager.testClick(current,input1.body)) {
            input1.touchUp(current,pointer,button);
        }

        if(item.manager.testClick(current,input2.body)) {
            input2.touchUp(current,pointer,button);
        }
    }

    @Override
    public void touchDrag(Vector2 current, int pointer) {

    }

    @Override
    public boolean suppressCollide(Body ourBody, Body theirBody,float speed) {
        // Constant false, so this item never asks for a collision to be suppressed.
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

    private void on() {
        output.turnOn();
    }

    private void off() {
        output.turnOff();
    }

    @Override
    public void render(SpriteBatch batch, ShapeRenderer lines,int renderLayer) {
        // Draws only in the layer read at construction; for any other layer the call does nothing.
        if(renderLayer == Integer.parseInt(render_layer)) {
            batch.enableBlending();

            //get the world position
            Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
            Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
            offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            pos.x += offSet.x;
            pos.y += offSet.y;
            //draw the atlas image
            TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas,item.region);

            item.processSprite(batch);

            // With origin (0, 0) the region rotates about its lower-left corner, so the rotated
            // half-size is subtracted to keep its centre on pos. For example, a 100 by 60 region
            // at t_scale 0.02 gives off (1.0, 0.6); at 90 degrees that becomes (-0.6, 1.0).
            Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale) / 2, (region.getRegionHeight()*item.t_scale)/2);
            off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

            //draw the output
            Vector2 off2 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",output.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons",output.region).getRegionHeight()/2);
            // Connector icons are drawn at half the base scale, so their centring offset is halved
            // too. getRegionWidth()/2 is integer division, so a 33-pixel width gives 16 before
            // scaling. The output icon is turned 90 degrees back from the body angle; the inputs
            // are turned 180.
            off2.x = off2.x*item.t_scale*0.5f;
            off2.y = off2.y*item.t_scale*0.5f;
            off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);
            batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",output.region),output.body.getPosition().x-off2.x,output.body.getPosition().y-off2.y,0,0,item.manager.world.mideren.assets.images.getRegion("buttons",output.region).getRegionWidth(),item.manager.world.mideren.assets.images.getRegion("buttons",output.region).getRegionHeight(),item.t_scale*0.5f,item.t_scale*0.5f,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-90);

            //draw input 1
            Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",input1.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons",input1.region).getRegionHeight()/2);
            off3.x = off3.x*item.t_scale*0.5f;
            off3.y = off3.y*item.t_scale*0.5f;
            off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);
            batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",input1.region),input1.body.getPosition().x-off3.x,input1.body.getPosition().y-off3.y,0,0,item.manager.world.mideren.assets.images.getRegion("buttons",input1.region).getRegionWidth(),item.manager.world.mideren.assets.images.getRegion("buttons",input1.region).getRegionHeight(),item.t_scale*0.5f,item.t_scale*0.5f,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);

            //draw input 2
            Vector2 off4 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",input2.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons",input2.region).getRegionHeight()/2);
            off4.x = off4.x*item.t_scale*0.5f;
            off4.y = off4.y*item.t_scale*0.5f;
            off4.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);
            batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",input2.region),input2.body.getPosition().x-off4.x,input2.body.getPosition().y-off4.y,0,0,item.manager.world.mideren.assets.images.getRegion("buttons",input2.region).getRegionWidth(),item.manager.world.mideren.assets.images.getRegion("buttons",input2.region).getRegionHeight(),item.t_scale*0.5f,item.t_scale*0.5f,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())-180);

            // Joints are drawn last, over the body and icons.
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
    public void impulse(Body ours, Body theirs, Item theirItem, float force) {

    }

    @Override
    public boolean checkCollide(Item b, Body bodyA, Body bodyB, int i) {

        return false;


    }

    @Override
    public void burn(float flamePower) {

    }

    @Override
    public void aiIntent(int direct_intent) {

    }

    @Override
    public void setId(int oldId, int newId) {

    }

    @Override
    public void sendMessage(Item sender, String header, String content) {

    }

    @Override
    public void scaleItem(float scaleSave) {
    }

    @Override
    public void setLighting(boolean b) {

    }

    @Override
    public void awake() {

    }

    @Override
    public void positionsRestored() {


    }

    @Override
    public Person GetPerson() {
        return null;
    }

    @Override
    public Chair GetChair() {
        return null;
    }

    @Override
    public void beginContact(Item i, Contact contact) {


    }

    @Override
    public void endContact(Item i, Contact contact) {


    }
}
