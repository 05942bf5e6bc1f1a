/*
 * Simulates a parachute that opens while its single signal input is on and drags on the item
 * through a welded body placed above it. The constructor loads the parachute's own atlas, optional
 * handle bodies, the input connector and the chute body. It also adds a power slider and a
 * control-binding action to the item's settings. Each update polls the input, deploys or
 * undeploys, folds the chute after a second at rest, and pushes the chute body against its own
 * velocity in proportion to power. render advances the deploy animation that update starts and
 * resets, and draws the item, its input icon, the chute frame and any burn overlay.
 */
package zenlenia.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;
import zenlenia.signals.SignalInput;

/**
 * Parachute item: deploys on its signal input and resists movement while deployed.
 */
public class Parachute extends ItemSuper {

    /**
     * Render layer as text. It is replaced from customParams and parsed as an integer in render,
     * so it must hold an integer string.
     */
    String render_layer = "normal";
    Vector2 texture_offset = new Vector2(0,0);

    /**
     * Loaded from a fixed file in the constructor and freed in dispose. It supplies only the
     * deploy animation frames.
     */
    TextureAtlas atlas;

    //Local vars
    Item item;
    /**
     * Main item texture. render falls back to the construction atlas when this lookup gave null.
     */
    TextureRegion region;

    boolean hasHandle = false;
    Array<Body> handleBodies;

    /**
     * Drag coefficient used by update. This default and the two limits below are all overwritten
     * in the constructor.
     */
    float power = 50.0f;
    float min_power = 10;
    float max_power = 100;
    /**
     * deployTime is animation time, advanced in render at twice real time and capped at 1.0.
     * restTime counts seconds the item has stayed nearly still while deployed.
     */
    boolean deployed = false;
    float deployTime = 0.0f;
    float restTime = 0.0f;

    Animation<TextureRegion> deployAnimation;

    SignalInput input;
    /**
     * Welded 10 units times scaleFactor above the item origin. The drag force is applied here, so
     * it pulls from above the item.
     */
    Body chuteBody;

    CustomChangeListener force_listener;
    ItemSettingOption force_slider;

    public Parachute(CustomClass customClass) {
        atlas = new TextureAtlas("data/textures/items/parachute/parachute.pack");
        handleBodies = new Array<Body>();

        item = customClass.item;

        render_layer = item.customParams.getString("render_layer");

        //get settings
        ItemList model = item.manager.world.book.getItem(item.name);
        // A book entry for this item's name supplies the texture offset and the power limits;
        // without one, the item's own customParams are read.
        if(model != null) {
            texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
            texture_offset.y = model.customParams.get("texture_offset").getFloat("y");
        } else {
            texture_offset.x = item.customParams.get("texture_offset").getFloat("x");
            texture_offset.y = item.customParams.get("texture_offset").getFloat("y");
        }
        // Without a book entry, the item's own params stand in for the model's.
        JsonValue modelParams = model != null ? model.customParams : item.customParams;

        texture_offset.x *= item.scaleFactor;
        texture_offset.y *= item.scaleFactor;

        hasHandle = item.customParams.getBoolean("has_handle");
        //load the handle if there is one
        if(hasHandle) {
            // Handles are loaded at the local origin using body 0's current angle and item.scale,
            // so the main body must already be in physics.bodies. Each is then welded and
            // appended.
            handleBodies = item.physics.loadPolygonBodies(item.customParams.getString("handle"),new Vector2(0,0),item.manager.world.render.getAspect(),true,item.physics.bodies.get(0).getAngle(),item.scale);

            for(int h = 0; h < handleBodies.size; h++) {
                //add the handle as an internal joint
                item.physics.createInternalJoint(handleBodies.get(h),"weld",handleBodies.get(h).getPosition());
                item.physics.bodies.add(handleBodies.get(h));
            }
        }

        //Load the texture region
        region = item.manager.world.mideren.assets.images.getRegion(item.atlas,item.region);

        //Load the parachute animations
        deployAnimation = new Animation(0.065f,getAnimation("deploy"));
        // Sixteen frames of 0.065 s make a 1.04 s animation. render caps deployTime at 1.0, which
        // lands on frame index 15 (1.0 / 0.065 = 15.38), the last frame, so the chute rests fully
        // open.
        deployAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        //create the signal input
        input = new SignalInput(item);
        // Tiny input circle, radius 0.2 times scaleFactor, at the item origin. It is listed with
        // the world's and the item's signal inputs so wires and the control layout can reach it.
        input.body = item.physics.createCircle(new Vector2(0,0),item.scaleFactor*0.2f,false,true,item.scaleFactor*0.0001f);
        item.manager.world.signals.signalInputs.add(input);
        item.signal_inputs.add(input);
        item.physics.createInternalJoint(input.body,"weld",input.body.getPosition());
        item.physics.bodies.add(input.body);

        //create the parachute
        chuteBody = item.physics.createCircle(new Vector2(0,10*item.scaleFactor),item.scaleFactor*0.2f,false,true,item.scaleFactor*0.1f);
        item.physics.createInternalJoint(chuteBody,"weld",chuteBody.getPosition());
        item.physics.bodies.add(chuteBody);

        //Handle the Item settings
        min_power = modelParams.getFloat("min_power");
        max_power = modelParams.getFloat("max_power");
        // Limits come from the model params, but power comes from the item's own params; the
        // slider below starts at this value.
        power = item.customParams.getFloat("power");

        //build the control option
        force_listener = new CustomChangeListener(item.settings,item) {
            // Each slider move writes straight into power, which update reads on its next tick.
            public void adjust(String name, float value) {
                Parachute.this.power = value;
                super.adjust(name,value);
            }
        };
        force_slider = new ItemSettingOption(item,"slider","Power","Resistance Power",power,min_power,max_power,force_listener);
        force_slider.setValue(power);
        item.settings.options.add(force_slider);

        //Add set control button
        CustomChangeListener actionListener = new CustomChangeListener(item.settings,item) {
            // Hides the settings panel and hands this item's input to the controller layout's
            // setButton.
            public void action(String name) {
                Parachute.this.item.settings.hide();
                //give control of this item setup button register
                Parachute.this.item.manager.world.controller.layout.setButton(Parachute.this.input);

                super.action(name);
            }
        };
        ItemSettingOption setButton = new ItemSettingOption(item,"action","Control","Control Parachute",false,actionListener);
        item.settings.options.add(setButton);
    }

    /**
     * For "deploy", returns 16 regions named deploy1 to deploy16 in order. Any other name returns
     * null. findRegion gives null for a name missing from the atlas.
     */
    public TextureRegion[] getAnimation(String name) {
        int i; //generic loop counter
        TextureRegion[] regionArray = null;

        if(name.equals("deploy")) {
            regionArray = new TextureRegion[16];
            for(i=0; i < 16; i++) {
                int frameNumber = i + 1;
                regionArray[i] = atlas.findRegion("deploy"+frameNumber);
            }
            return regionArray;
        }

        return regionArray;
    }

    /**
     * Looping lookup, but with deployTime capped at 1.0 it never wraps. For example, deployTime
     * 0.5 gives index 7 (0.5 / 0.065 = 7.69), region deploy8.
     */
    private TextureRegion getFrame(float time) {
        return deployAnimation.getKeyFrame(time,true);
    }

    @Override
    public void action() {
    }

    @Override
    public void update() {
        //update input
        input.update();

        //check if our signal is on
        if(input.on && !deployed) {
            // Deploys only on the change from off to on, so deployTime is not reset while the
            // input stays on.
            deploy();
        }

        //check if signal input is off
        if(!input.on) {
            // Runs on every tick the input is off. It keeps deployTime at 0 so the closed chute
            // shows its first frame, and it calls input.turnOff each time.
            undeploy();
        }

        //If our parachute is deployed
        if(deployed) {

            //check if we have stopped and come to rest
            Vector2 currentVel = item.physics.bodies.get(0).getLinearVelocity();
            // Counts as landed when the main body moves slower than 0.1 for over a second of
            // unpaused ticks; a paused tick falls to the else branch and clears restTime. Still
            // while deployed, the chute body gets a force of -power times its mass times its own
            // velocity, applied at its centre. For example, mass 0.5, velocity (2, -4) and power
            // 50 give (-50, 100).
            if(currentVel.len() < 0.1f && !item.manager.world.pause) {
                //count rest time
                restTime += Gdx.graphics.getDeltaTime();
                // Undeploying here also switches the input off.
                if(restTime > 1.0f) {
                    //undeploy
                    undeploy();
                }
            } else {
                //reset rest
                restTime = 0.0f;
            }

            //Slow down the chute body - Get current vector of movement
            Vector2 resist = new Vector2((chuteBody.getLinearVelocity().x * chuteBody.getMass()) * -power,(chuteBody.getLinearVelocity().y * chuteBody.getMass()) * -power);

            //Apply as a force to body
            chuteBody.applyForce(resist,chuteBody.getPosition(),true);
        }
    }

    /**
     * Clears the deployed state and animation time, then switches the input off.
     */
    void undeploy() {
        deployed = false;
        deployTime = 0.0f;

        input.turnOff();
    }

    /**
     * Restarts the open animation from frame 0; update calls it only when not already deployed.
     */
    void deploy() {
        deployed = true;
        deployTime = 0.0f;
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
        if(item.manager.testClick(current,input.body)) {
            item.manager.world.suppressControl = true;

            input.touchDown(current,pointer,button);
        }
    }

    /**
     * A release over the input attaches any wire being dragged from an output, then forwards the
     * release to the input.
     */
    @Override
    public void touchUp(Vector2 current, int pointer, int button) {
        //if we're in signal wire drag mode
        if(item.manager.world.signals.makeNewWire && item.manager.testClick(current,input.body)) {
            //create a new wire
            item.manager.world.signals.currentSignalOut.newWire(input);
        }

        if(item.manager.testClick(current,input.body)) {
            input.touchUp(current,pointer,button);
        }
    }

    @Override
    public void touchDrag(Vector2 current, int pointer) {

    }

    @Override
    public boolean suppressCollide(Body ourBody, Body theirBody,float speed) {
        return false;
    }

    @Override
    public void dispose() {
        // Frees the textures behind the deploy animation's regions, so render must not run after
        // this.
        atlas.dispose();
    }

    @Override
    public void keyDown(int keycode) {

    }

    @Override
    public void keyUp(int keycode) {

    }

    @Override
    public void render(SpriteBatch batch, ShapeRenderer lines,int renderLayer) {
        if(renderLayer == Integer.parseInt(render_layer)) {
            // Animation time advances at twice real time while deployed and unpaused, reaching the
            // 1.0 cap after 0.5 s.
            if(!item.manager.world.pause && deployed) {
                deployTime += Gdx.graphics.getDeltaTime()*2f;
            }

            //get the world position
            Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
            Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
            offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            pos.x += offSet.x;
            pos.y += offSet.y;

            //fall back to the construction atlas if no region was loaded
            if(region == null) {
                region = item.manager.world.mideren.assets.images.getRegion("construction",item.region);
            }

            //draw the atlas image
            Vector2 off = new Vector2((region.getRegionWidth()*item.t_scale) / 2, (region.getRegionHeight()*item.t_scale)/2);
            // The rotated half-size centres the base region on pos, since the draw pivots about
            // its lower-left corner.
            off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

            item.processSprite(batch);

            batch.draw(region, pos.x - off.x, pos.y - off.y, 0, 0, region.getRegionWidth(), region.getRegionHeight(), item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

            //draw button
            Vector2 off3 = new Vector2(item.manager.world.mideren.assets.images.getRegion("buttons",input.region).getRegionWidth()/2, item.manager.world.mideren.assets.images.getRegion("buttons",input.region).getRegionHeight()/2);
            off3.x = off3.x*item.t_scale*0.5f;
            off3.y = off3.y*item.t_scale*0.5f;
            off3.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())+180);
            // The icon region is drawn at a quarter of its size times 2 * t_scale (half size
            // overall, so the offset above is t_scale * 0.5), turned 180 degrees from the body.
            batch.draw(item.manager.world.mideren.assets.images.getRegion("buttons",input.region),input.body.getPosition().x-off3.x,input.body.getPosition().y-off3.y,0,0,0.25f*item.manager.world.mideren.assets.images.getRegion("buttons",input.region).getRegionWidth(),0.25f*item.manager.world.mideren.assets.images.getRegion("buttons",input.region).getRegionHeight(),2f*item.t_scale,2f*item.t_scale,180+item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

            //draw the parachute
            if(deployTime > 1.0f) {
                // The cap holds the animation on its last frame once the chute is open.
                deployTime = 1.0f;
            }
            // This also runs while closed; deployTime is then 0, giving frame deploy1.
            TextureRegion chuteregion = getFrame(deployTime);
            // Only a horizontal offset is used, so the chute is centred on pos across its width
            // with its lower edge at pos. The frame is drawn at 5 times t_scale, so the offset is
            // multiplied by 5 to match. For example, a 200-pixel-wide frame at t_scale 0.01 gives
            // off2 (1, 0) and off21 (5, 0), and at angle 0 a 10-unit chute spans pos.x - 5 to
            // pos.x + 5.
            Vector2 off2 = new Vector2((chuteregion.getRegionWidth()*item.t_scale) / 2, 0);
            off2.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            Vector2 off21 = new Vector2(off2.x*5,off2.y*5);
            batch.draw(chuteregion,pos.x-off21.x,pos.y-off21.y,0,0,chuteregion.getRegionWidth(),chuteregion.getRegionHeight(),5*item.t_scale,5*item.t_scale,item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

            //draw the burnt part
            if(item.atlas.equals("construction") && item.burnt > 0) {
                // The burn overlay is drawn only for construction-atlas items, placed at the base
                // region's corner computed above.
                item.processMaterialChange(batch,new Vector2(pos.x-off.x, pos.y-off.y));
            }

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
