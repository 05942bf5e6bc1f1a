/*
 * Lets the player bind game signals to on-screen controls. A full-screen settings window shows a
 * grid of fourteen named screen slots, and tapping one binds the signal now being edited to it. A
 * caller picks that signal with setButton or setAnalog, which also opens the window. choose,
 * setType and clear then edit the shared window_buttons list, and hideSettings closes the window.
 * Each WindowButton owns a grid button in the window plus a press button, toggle button, joystick
 * and label on the stage, which slide between an off-screen and an on-screen point. Bound slots
 * fire their signal from touches or from keyDown/keyUp, and loadState rebuilds bindings from saved
 * JSON.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managedobjects.Item;
import zenlenia.models.ControlData;
import zenlenia.signals.SignalAnalog2x;
import zenlenia.signals.SignalInput;
import zenlenia.signals.SignalOutput;

/**
 * Holds the edited signal in one of three controlling fields. setButton and setAnalog set one of
 * them and null the other two, so choose, setType and clear only ever match signals of that one
 * kind.
 */
public class ControllerLayout {

    public String layout;
    /**
     * One entry per screen slot, all added in the constructor. Every method that binds, clears or
     * fires a control finds its slot here by location, id or bound signal.
     */
    public Array<WindowButton> window_buttons = new Array<WindowButton>();
    GameController controller;
    Window window;
    public TextField nameField;
    TextButton pressButton, toggleButton;
    /**
     * The three controlling fields are all null until setButton or setAnalog is first called;
     * while they are null, choose binds nothing and only clears the tapped slot.
     */
    SignalInput controlling_input = null;
    SignalAnalog2x controlling_input_analog2x = null;
    SignalOutput controlling_output = null;
    /**
     * Type given to input and output bindings, "press" or "toggle", switched through the Button
     * and Toggle choices; analog bindings always get "analog" instead.
     */
    String controlling_type = "press";
    /**
     * Name for the next binding. Every WindowButton bind method also overwrites it, so after any
     * bind it holds the name that was last bound.
     */
    String controlling_name;
    /**
     * Read by showSettings and by WindowButton.resize to decide whether slot actors sit on screen;
     * it is public and only read in this class.
     */
    public boolean showing = false;
    /**
     * True while the settings window is open; back reads it to decide whether a back action closes
     * the window.
     */
    public boolean show_settings = false;

    /**
     * Builds the settings window, its header row and slot grid, and all fourteen WindowButton
     * slots, then registers the window with the stage manager. Slot actors start parked at their
     * off-screen points.
     */
    public ControllerLayout(GameController gameController){
        controller = gameController;

        // The window covers the whole render area and can neither be dragged nor pushed back
        // inside the stage, so it stays exactly over the game view.
        window = new Window("", controller.world.mideren.assets.skin);
        window.setWidth(controller.world.render.width);
        window.setHeight(controller.world.render.height);
        window.setKeepWithinStage(false);
        window.setMovable(false);

        Table head = new Table(controller.world.mideren.assets.skin);

        // Label scale for every button in the window, e.g. sizeMultiplier 2 and text_font_scale
        // 1.5 give 2 * 1.5 * .5 = 1.5.
        float goodFontSize = gameController.world.sizeMultiplier * gameController.world.mideren.text_font_scale * .5f;

        TextButton close = new TextButton(controller.world.mideren.translateIndex("Done"),controller.world.mideren.assets.skin,"simple");
        close.getLabel().setFontScale(goodFontSize);
        // Done closes the window through hideSettings, which also brings the in-game buttons into
        // line with whether any slot is bound.
        close.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                hideSettings();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The skin returns its stored style rather than a copy, so the font changes below act on
        // the font that style shares. BitmapFontData.scale adds to the current scale, so it grows
        // by goodFontSize * .5 each time this constructor runs.
        TextField.TextFieldStyle textFieldStyle = gameController.world.mideren.assets.skin.get(TextField.TextFieldStyle.class);
        textFieldStyle.font.getData().scale(goodFontSize * .5f);
        textFieldStyle.font.setColor(new Color(0,0,0,1));

        nameField = new TextField("", textFieldStyle);
        // Runs for every event the field sees, touch and key alike, and returns false so the
        // field's own listeners still process it.
        nameField.addCaptureListener(new EventListener(){
            @Override
            public boolean handle(Event event){
                setName(nameField.getText());
                return false;
            }
        });
        
        TextButton clear = new TextButton(controller.world.mideren.translateIndex("Clear"),controller.world.mideren.assets.skin,"simple");
        clear.getLabel().setFontScale(goodFontSize);
        // Clear removes the edited signal from every slot that holds it and leaves the edited
        // signal selected.
        clear.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                clear();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        head.add(clear).width(controller.world.iconSize/2).height(controller.world.iconSize/2);
        head.add(nameField);
        head.add(close).width(controller.world.iconSize/2).height(controller.world.iconSize/2);
        window.add(head).row();

        // Each grid button passes its release to choose with its own location string. These
        // strings must match the locations given to WindowButton below, or choose finds no slot.
        TextButton TL = new TextButton("",controller.world.mideren.assets.skin,"simple");
        TL.getLabel().setFontScale(goodFontSize);
        TL.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("TL");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton MID = new TextButton("",controller.world.mideren.assets.skin,"simple");
        MID.getLabel().setFontScale(goodFontSize);
        MID.addCaptureListener(new ClickListener() {
            @Override 
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("MID");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton TL2 = new TextButton("",controller.world.mideren.assets.skin,"simple");
        TL2.getLabel().setFontScale(goodFontSize);
        TL2.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("TL2");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton TM = new TextButton("",controller.world.mideren.assets.skin,"simple");
        TM.getLabel().setFontScale(goodFontSize);
        TM.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("TM");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton TR = new TextButton("",controller.world.mideren.assets.skin,"simple");
        TR.getLabel().setFontScale(goodFontSize);
        TR.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("TR");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton TR2 = new TextButton("",controller.world.mideren.assets.skin,"simple");
        TR2.getLabel().setFontScale(goodFontSize);
        TR2.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("TR2");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton ML = new TextButton("",controller.world.mideren.assets.skin,"simple");
        ML.getLabel().setFontScale(goodFontSize);
        ML.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("ML");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton ML2 = new TextButton("",controller.world.mideren.assets.skin,"simple");
        ML2.getLabel().setFontScale(goodFontSize);
        ML2.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("ML2");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton MR = new TextButton("",controller.world.mideren.assets.skin,"simple");
        MR.getLabel().setFontScale(goodFontSize);
        MR.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("MR");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton MR2 = new TextButton("",controller.world.mideren.assets.skin,"simple");
        MR2.getLabel().setFontScale(goodFontSize);
        MR2.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("MR2");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton BL = new TextButton("",controller.world.mideren.assets.skin,"simple");
        BL.getLabel().setFontScale(goodFontSize);
        BL.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("BL");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton BL2 = new TextButton("",controller.world.mideren.assets.skin,"simple");
        BL2.getLabel().setFontScale(goodFontSize);
        BL2.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("BL2");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton BR = new TextButton("",controller.world.mideren.assets.skin,"simple");
        BR.getLabel().setFontScale(goodFontSize);
        BR.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("BR");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextButton BR2 = new TextButton("",controller.world.mideren.assets.skin,"simple");
        BR2.getLabel().setFontScale(goodFontSize);
        BR2.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                choose("BR2");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Picking Button or Toggle goes through setType, which also rebinds any slot already
        // holding the edited signal.
        pressButton = new TextButton(controller.world.mideren.translateIndex("Button"),controller.world.mideren.assets.skin,"simple");
        pressButton.getLabel().setFontScale(goodFontSize);
        pressButton.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                setType("press");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        toggleButton = new TextButton(controller.world.mideren.translateIndex("Toggle"),controller.world.mideren.assets.skin,"simple");
        toggleButton.getLabel().setFontScale(goodFontSize);
        toggleButton.addCaptureListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                setType("toggle");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // A ButtonGroup keeps exactly one of Toggle and Button checked. Button starts checked to
        // match the initial controlling_type of "press".
        ButtonGroup group = new ButtonGroup();
        group.add(toggleButton);
        group.add(pressButton);
        pressButton.setChecked(true);

        // loadState matches saved button_id values against these ids 0 to 13, so changing an id or
        // its location here moves saved bindings to other slots. List order is also the order in
        // which choose and the other loops visit the slots.
        window_buttons.add(new WindowButton(TL,"TL",0));
        window_buttons.add(new WindowButton(TL2,"TL2",7));
        window_buttons.add(new WindowButton(TM,"TM",1));
        window_buttons.add(new WindowButton(TR2,"TR2",8));
        window_buttons.add(new WindowButton(TR,"TR",2));
        window_buttons.add(new WindowButton(ML,"ML",3));
        window_buttons.add(new WindowButton(ML2,"ML2",9));
        window_buttons.add(new WindowButton(MR,"MR",4));
        window_buttons.add(new WindowButton(MR2,"MR2",10));
        window_buttons.add(new WindowButton(BL,"BL",5));
        window_buttons.add(new WindowButton(BL2,"BL2",11));
        window_buttons.add(new WindowButton(BR2,"BR2",12));
        window_buttons.add(new WindowButton(BR,"BR",6));
        window_buttons.add(new WindowButton(MID,"MID",13));


        // This grid has five columns. The middle rows put the MID slot and the Button type in a
        // cell spanning three columns between the side slots.
        Table table = new Table(controller.world.mideren.assets.skin);
        table.add(TL).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(TL2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(TM).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(TR2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(TR).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();
        table.add(ML).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(MID).width(controller.world.iconSize/2).height(controller.world.iconSize/3).colspan(3).pad(10);
        table.add(MR).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();
        table.add(ML2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(pressButton).width(controller.world.iconSize/2).height(controller.world.iconSize/3).colspan(3).pad(10);
        table.add(MR2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();
        table.add(BL).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(BL2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(toggleButton).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(BR2).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10);
        table.add(BR).width(controller.world.iconSize/2).height(controller.world.iconSize/3).pad(10).row();

        window.add(table);

        // Registers the window with the stage manager; showSettings and hideSettings later show
        // and hide it through the same manager.
        controller.world.mideren.stageManager.add(window, null, "C", new Vector2(1,1), 1f, new Vector2(0,0), false);
    }

    /**
     * Reads the field directly rather than the argument and stores it as controlling_name for the
     * next binding. Slots that are already bound keep their old name.
     */
    protected void setName(String text) {
        controlling_name = nameField.getText();
        if(controlling_type.equals("press")){
        }
    }

    /**
     * Stores the new type, then rebinds each bound slot that holds the edited signal: it unsets
     * the slot and binds it again with the slot's stored name. That stored name already has its
     * spaces turned into line breaks. Slots holding other signals are left alone.
     */
    protected void setType(String type) {
        controlling_type = type;

        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).set) {
                if(controlling_input != null && window_buttons.get(i).input != null) {
                    if (window_buttons.get(i).input.equals(controlling_input)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).setInput(window_buttons.get(i).name, type, controlling_input);
                    }
                }
                if(controlling_input_analog2x != null && window_buttons.get(i).input_analog != null) {
                    if (window_buttons.get(i).input_analog.equals(controlling_input_analog2x)) {
                        // an analog slot stays a joystick, as choose binds it
                        window_buttons.get(i).unset();
                        window_buttons.get(i).set(window_buttons.get(i).name, "analog", controlling_input_analog2x);
                    }
                }
                if(controlling_output != null && window_buttons.get(i).output != null) {
                    if (window_buttons.get(i).output.equals(controlling_output)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).set(window_buttons.get(i).name, type, controlling_output);
                    }
                }
            }
        }
    }

    /**
     * Unsets every slot bound to the edited signal and unchecks its grid button. The controlling
     * fields stay as they are, so the signal can be placed on another slot right away.
     */
    protected void clear(){
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i) != null && window_buttons.get(i).set){
                if(controlling_input != null && window_buttons.get(i).input != null) {
                    if (window_buttons.get(i).input.equals(controlling_input)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).button.setChecked(false);
                    }
                }
                if(controlling_input_analog2x != null && window_buttons.get(i).input_analog != null) {
                    if (window_buttons.get(i).input_analog.equals(controlling_input_analog2x)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).button.setChecked(false);
                    }
                }
                if(controlling_output != null && window_buttons.get(i).output != null) {
                    if (window_buttons.get(i).output.equals(controlling_output)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).button.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on one grid slot. If the tapped slot is bound it is cleared, whatever it
     * holds; if it is empty it receives the edited signal. Every other bound slot holding the
     * edited signal is cleared, so the signal ends on at most one slot. E.g. with signal A on TL,
     * choose("TM") clears TL and binds A to TM; a second tap on TM clears it, leaving A unbound.
     */
    public void choose(String location){
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).location.equals(location)){
                if(window_buttons.get(i).set){
                    //Choosing an assigned slot clears it
                    window_buttons.get(i).unset();
                    window_buttons.get(i).button.setChecked(false);
                }else{
                    //Assign the signal being edited to this slot
                    if(controlling_input != null) {
                        window_buttons.get(i).setInput(controlling_name, controlling_type, controlling_input);
                    }
                    if(controlling_input_analog2x != null){
                        window_buttons.get(i).set(controlling_name,"analog",controlling_input_analog2x);
                    }
                    if(controlling_output != null){
                        window_buttons.get(i).set(controlling_name,controlling_type,controlling_output);
                    }
                }
            }else if(window_buttons.get(i).set){
                //Other slots holding the same signal are cleared
                if(controlling_input != null && window_buttons.get(i).input != null) {
                    if (window_buttons.get(i).input.equals(controlling_input)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).button.setChecked(false);
                    }
                }
                if(controlling_input_analog2x != null && window_buttons.get(i).input_analog != null) {
                    if (window_buttons.get(i).input_analog.equals(controlling_input_analog2x)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).button.setChecked(false);
                    }
                }
                if(controlling_output != null && window_buttons.get(i).output != null) {
                    if (window_buttons.get(i).output.equals(controlling_output)) {
                        window_buttons.get(i).unset();
                        window_buttons.get(i).button.setChecked(false);
                    }
                }
            }else{
                if(location.equals(window_buttons.get(i).location)){
                    if(!window_buttons.get(i).set){
                        if(controlling_input != null) {
                            window_buttons.get(i).setInput(controlling_name, controlling_type, controlling_input);
                        }
                        if(controlling_input_analog2x != null){
                            window_buttons.get(i).set(controlling_name,"analog",controlling_input_analog2x);
                        }
                        if(controlling_output != null){
                            window_buttons.get(i).set(controlling_name,controlling_type,controlling_output);
                        }
                    }else{
                        window_buttons.get(i).unset();
                        window_buttons.get(i).button.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Closes the window and first brings the world's game buttons into line with the slots: on if
     * any slot is bound, off if none is. Slot actors slide away only when game buttons end up off.
     * The pause check comes after that decision, so it never calls hideButtons itself.
     */
    public void hideSettings(){
        boolean buttons = hasButtons();
        if(buttons) {
            if (!controller.world.game_buttons) {
                controller.world.gameButtons(true);
            }
        }else{
            if (controller.world.game_buttons) {
                controller.world.gameButtons(false);
            }
        }

        if(!controller.world.game_buttons){
            hideButtons();
        }
        if(controller.world.pause){
            controller.world.gameButtons(false);
        }
        // The world's button bar refreshes over the same 0.25 s as the window's swing-out.
        controller.world.buttons.refreshAll(0.25f);
        show_settings = false;
        controller.world.mideren.stageManager.setOverlay(false, true);
        controller.world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
    }

    /**
     * True if at least one slot is bound. The loop checks every slot without stopping early, and
     * usingControls computes the same result.
     */
    public boolean hasButtons() {
        boolean buttons = false;
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).set){
                buttons = true;
            }
        }
        return  buttons;
    }

    /**
     * Turns game buttons on, hides the Share and Sandbox Buttons buttons, opens the window and,
     * unless showing is true, slides every bound slot on screen.
     */
    protected void showSettings() {
        controller.world.gameButtons(true);
        controller.world.buttons.hide("Share");
        controller.world.buttons.hide("Sandbox Buttons");
        show_settings = true;
        controller.world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
        if(!showing){
            showButtons();
        }
        // Only an input fills the name field here, trying in turn controlling_name, the input's
        // own name, and then its item's name. The item name is also stored, e.g. an input with a
        // null name opened through setButton falls through to its item's name.
        if(controlling_input!=null) {
            if(controlling_name!=null){
                nameField.setText(controlling_name);
            }else {
                if(controlling_input.name !=null) {
                    nameField.setText(controlling_input.name);
                } else {
                    controlling_name = controlling_input.item.name;
                    nameField.setText(controlling_input.item.name);
                }
            }
        }
    }

    /**
     * Slides in only bound slots, each with the actor that matches its type plus its label.
     */
    public void showButtons() {
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).set){
                window_buttons.get(i).show(window_buttons.get(i).type);
            }
        }
    }

    /**
     * Parks every slot off screen, bound or not.
     */
    public void hideButtons() {
        for(int i = 0; i < window_buttons.size; i ++){
            window_buttons.get(i).hide();
        }
    }

    /**
     * Makes an output the edited signal and nulls the other two controlling fields, so later edits
     * match only this output; then opens the window.
     */
    public void setButton(SignalOutput controlling_output, String name){
        controlling_input = null;
        controlling_input_analog2x = null;
        this.controlling_output = controlling_output;
        controlling_name = name;
        showSettings();
    }

    /**
     * controlling_name takes the input's own name, which may be null; showSettings then falls back
     * to the item's name.
     */
    public void setButton(SignalInput controlling_input){
        controlling_output = null;
        controlling_input_analog2x = null;
        this.controlling_input = controlling_input;
        controlling_name = controlling_input.name;
        showSettings();
    }

    /**
     * Binds an input directly to one location as a press button without opening the window. Unlike
     * choose, it does not clear other slots that hold the same input, so the input can end on two
     * slots. A null input only clears the slot. setInput still overwrites controlling_name and the
     * name field.
     */
    public void setButtonOverride(SignalInput controlling_input, String name, String location){
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).location.equals(location)){
                if (window_buttons.get(i).set) {
                    //Clear whatever the slot held before
                    window_buttons.get(i).unset();
                    window_buttons.get(i).button.setChecked(false);
                }
                //Bind the given input to this slot as a press button
                if(controlling_input != null) {
                    window_buttons.get(i).setInput(name, "press", controlling_input);
                }
            }
        }
    }

    /**
     * Makes a two-axis analog input the edited signal, nulls the other two controlling fields and
     * opens the window.
     */
    public void setAnalog(SignalAnalog2x controlling_input_analog2x, String name) {
        controlling_output = null;
        controlling_input = null;
        this.controlling_input_analog2x = controlling_input_analog2x;
        controlling_name = name;
        showSettings();
    }

    /**
     * Unbinds each given input from every slot that holds it. An empty array does nothing, and an
     * input that is on no slot is skipped.
     */
    public void removeInputs(Array<SignalInput> signal_inputs) {
        for(int i = 0; i < signal_inputs.size; i ++){
            removeInput(signal_inputs.get(i));
        }
    }

    /**
     * Matches with equals on the slot's input field, so slots bound to outputs or analog inputs,
     * whose input is null, are skipped.
     */
    private void removeInput(SignalInput signalInput) {
        //Clear every slot bound to this input
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).input!=null){
                if(window_buttons.get(i).input.equals(signalInput)){
                    window_buttons.get(i).unset();
                    window_buttons.get(i).button.setChecked(false);
                }
            }
        }
    }

    /**
     * Analog counterpart of removeInputs; each given analog input is cleared from every slot that
     * holds it.
     */
    public void removeAnalogInputs(Array<SignalAnalog2x> analog_inputs) {
        for(int i = 0; i < analog_inputs.size; i ++){
            removeAnalogInput(analog_inputs.get(i));
        }
    }

    public void removeAnalogInput(SignalAnalog2x analog_input){
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).input_analog!=null){
                if(window_buttons.get(i).input_analog.equals(analog_input)){
                    window_buttons.get(i).unset();
                    window_buttons.get(i).button.setChecked(false);
                }
            }
        }
    }

    /**
     * Output counterpart of removeInputs; each given output is cleared from every slot that holds
     * it.
     */
    public void removeOutputs(Array<SignalOutput> signal_outputs) {
        for(int i = 0; i < signal_outputs.size; i ++){
            removeOutput(signal_outputs.get(i));
        }
    }

    private void removeOutput(SignalOutput signalOutput) {
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).output!=null){
                if(window_buttons.get(i).output.equals(signalOutput)){
                    window_buttons.get(i).unset();
                    window_buttons.get(i).button.setChecked(false);
                }
            }
        }
    }

    public boolean usingControls(){
        boolean using = false;
        for(int i = 0; i < window_buttons.size; i ++){
            if(window_buttons.get(i).set){
                using = true;
            }
        }
        return  using;
    }

    public void render(SpriteBatch batch){
    }

    /**
     * Keyboard path into the slots. "Left" and "Right" turn the signal of every bound analog slot;
     * any other string fires the bound slot at that location, and nothing happens if none is bound
     * there. E.g. keyDown("TL") on a press slot turns its signal on until keyUp("TL").
     */
    public void keyDown(String location) {
        if(location.equals("Left") || location.equals("Right")){
            for(int i = 0; i < window_buttons.size; i ++){
                if(window_buttons.get(i).set){
                    if(window_buttons.get(i).type.equals("analog")) {
                        window_buttons.get(i).input_analog.turn(location);
                    }
                }
            }
        }else {
            for (int i = 0; i < window_buttons.size; i++) {
                if (window_buttons.get(i).set && window_buttons.get(i).location.equals(location)) {
                    window_buttons.get(i).touchDown();
                }
            }
        }
    }

    /**
     * Mirror of keyDown: stops the analog turn or releases the slot. Toggle slots ignore the
     * release because their state flips on key down only.
     */
    public void keyUp(String location) {
        if(location.equals("Left") || location.equals("Right")){
            for(int i = 0; i < window_buttons.size; i ++){
                if(window_buttons.get(i).set){
                    if(window_buttons.get(i).type.equals("analog")) {
                        window_buttons.get(i).input_analog.stopturn(location);
                    }
                }
            }
        }else {
            for (int i = 0; i < window_buttons.size; i++) {
                if (window_buttons.get(i).set && window_buttons.get(i).location.equals(location)) {
                    window_buttons.get(i).touchUp();
                }
            }
        }
    }

    /**
     * Snapshot of this layout built by ControlData; loadState expects the saved entries under
     * controls.buttons.
     */
    public ControlData saveState(){
        return new ControlData(this);
    }

    /**
     * Rebinds slots from saved entries. Each entry names a slot by button_id, an item by item_id
     * shifted by startId, and a signal index on that item chosen by type and isInput. An entry
     * whose item or index does not exist is skipped without error. Every bind overwrites
     * controlling_name and the name field, so they end with the name of the last entry bound.
     */
    public void loadState(JsonValue info, int startId){
        for(int i = 0; i < info.get("controls").get("buttons").size; i ++) {
            boolean isInput = info.get("controls").get("buttons").get(i).getBoolean("isInput");
            // The offset lets saved ids line up with items numbered from startId, e.g. saved
            // item_id 3 with startId 100 looks up item 103.
            int item_id = info.get("controls").get("buttons").get(i).getInt("item_id") + startId;
            int button_id = info.get("controls").get("buttons").get(i).getInt("button_id");
            // Apart from analog_id, each key is read with no fallback, so an entry missing one
            // makes JsonValue throw out of loadState.
            int input_id = info.get("controls").get("buttons").get(i).getInt("input_id");
            int output_id = info.get("controls").get("buttons").get(i).getInt("output_id");
            String name = info.get("controls").get("buttons").get(i).getString("name");
            //The slot is found by button_id; location is read but not used
            info.get("controls").get("buttons").get(i).getString("location");
            String type = info.get("controls").get("buttons").get(i).getString("type");
            // An entry without analog_id makes getInt throw; the exception is swallowed and the
            // index stays 0.
            int analog_id = 0;
            try {
                analog_id = info.get("controls").get("buttons").get(i).getInt("analog_id");
            } catch (Exception e) {

            }

            // Runs once per entry; any saved entry switches the world's game buttons on.
            if(info.get("controls").get("buttons").size > 0){
                controller.world.gameButtons(true);
            }

            // Slot ids are unique, so each entry binds at most one slot.
            for (int j = 0; j < window_buttons.size; j++) {
                if (window_buttons.get(j).id == button_id) {
                    Item item = controller.world.items.getItemById(item_id);

                    // Analog entries bind through analog_inputs by analog_id and ignore isInput. A
                    // null item or an out-of-range index throws inside the try and the entry is
                    // dropped.
                    if(type.equals("analog")){
                        SignalAnalog2x input = null;
                        try {
                            input = item.analog_inputs.get(analog_id);
                            window_buttons.get(j).set(name, type, input);
                        } catch (Exception e) {

                        }
                    }else {
                        // A null item or an index outside the signal array also throws in these
                        // try blocks, leaving the signal null so the bind is skipped.
                        if (isInput){
                            SignalInput input = null;
                            try {
                                input = item.signal_inputs.get(input_id);
                            } catch (Exception e) {

                            }
                            if (input != null) {
                                window_buttons.get(j).setInput(name, type, input);
                            }
                        } else {
                            SignalOutput output = null;
                            try {
                                output = item.signal_outputs.get(output_id);
                            } catch (Exception e) {

                            }
                            if (output != null) {
                                window_buttons.get(j).set(name, type, output);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets a back action close the open settings window and returns true; when the window is
     * closed it returns false and does nothing.
     */
    public boolean back(){
        if(show_settings){
            hideSettings();
            return true;
        }
        return false;
    }

    /**
     * One screen slot: a grid button in the settings window plus stage actors for press, toggle
     * and joystick and a name label. A bound signal drives the slot, and its type picks which
     * actor slides on screen.
     */
    public class WindowButton{
        /**
         * Display name for the slot. Input and output binds turn spaces into line breaks, e.g.
         * "Fire Left" becomes "Fire\nLeft".
         */
        public String name;
        /**
         * Side length of each slot actor; set from the screen in initButtonImage and from iconSize
         * in resize.
         */
        float size;
        Drawable touchBackground;
        Drawable touchKnob;

        /**
         * initButtonImage has to run before the position block because the positions are computed
         * from size. Field initializers such as press = null, though written further down, run
         * before this body, so they cannot undo what initButtonImage creates.
         */
        public WindowButton(TextButton button, String location, int id){
            this.button = button;
            this.id = id;
            this.location = location;
            initButtonImage();

            // libGDX puts y = 0 at the bottom edge. E.g. with render 1920x1080 and size 270, TR
            // rests at (1650, 810) and parks at (2190, 1350), past the top-right corner.
            if(location.equals("MID")){
                position = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height/2);
                offPosition = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height + this.size);
            }
            if(location.equals("BR")){
                position = new Vector2(controller.world.render.width - this.size, 0);
                offPosition = new Vector2(controller.world.render.width, -this.size);
            }
            if(location.equals("BR2")){
                position = new Vector2(controller.world.render.width - this.size*2, 0);
                offPosition = new Vector2(controller.world.render.width, -this.size);
            }
            if(location.equals("BL")){
                position = new Vector2(0, 0);
                offPosition = new Vector2(-this.size*2, -this.size*2);
            }
            if(location.equals("BL2")){
                position = new Vector2(this.size, 0);
                offPosition = new Vector2(-this.size*2, -this.size*2);
            }
            if(location.equals("TR")){
                position = new Vector2(controller.world.render.width - this.size, controller.world.render.height - this.size);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height + this.size);
            }
            if(location.equals("TR2")){
                position = new Vector2(controller.world.render.width - this.size*2, controller.world.render.height - this.size);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height + this.size);
            }
            if(location.equals("TL")){
                position = new Vector2(0, controller.world.render.height - this.size);
                offPosition = new Vector2(-this.size*2, controller.world.render.height + this.size);
            }
            if(location.equals("TL2")){
                position = new Vector2(this.size, controller.world.render.height - this.size);
                offPosition = new Vector2(-this.size*2, controller.world.render.height + this.size);
            }
            if(location.equals("TM")){
                position = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height - this.size);
                offPosition = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height + this.size);
            }
            if(location.equals("MR")){
                position = new Vector2(controller.world.render.width - this.size, controller.world.render.height/2);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height/2 - this.size/2);
            }
            if(location.equals("MR2")){
                position = new Vector2(controller.world.render.width - this.size, controller.world.render.height/2 - this.size);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height/2 - this.size/2);
            }
            if(location.equals("ML")){
                position = new Vector2(0, controller.world.render.height/2);
                offPosition = new Vector2(-this.size*2, controller.world.render.height/2 - this.size/2);
            }
            if(location.equals("ML2")){
                position = new Vector2(0, controller.world.render.height/2 - this.size);
                offPosition = new Vector2(-this.size*2 , controller.world.render.height/2 - this.size/2);
            }

            // Actors start parked, so nothing shows until a bind calls show.
            press.setPosition(offPosition.x,offPosition.y);
            toggle.setPosition(offPosition.x,offPosition.y);
            joystick.setPosition(offPosition.x,offPosition.y);
        }

        /**
         * Slides all four actors to offPosition over 0.15 s. Each actor gets its own MoveToAction
         * because one action runs on only one actor.
         */
        public void hide() {
            MoveToAction pressAction = new MoveToAction();
            pressAction.setPosition(offPosition.x,offPosition.y);
            pressAction.setDuration(.15f);
            pressAction.setInterpolation(Interpolation.swing);
            press.addAction(pressAction);
            MoveToAction toggleAction = new MoveToAction();
            toggleAction.setPosition(offPosition.x,offPosition.y);
            toggleAction.setDuration(.15f);
            toggleAction.setInterpolation(Interpolation.swing);
            toggle.addAction(toggleAction);
            MoveToAction joystickAction= new MoveToAction();
            joystickAction.setPosition(offPosition.x,offPosition.y);
            joystickAction.setDuration(.15f);
            joystickAction.setInterpolation(Interpolation.swing);
            joystick.addAction(joystickAction);
            MoveToAction labelAction = new MoveToAction();
            labelAction.setPosition(offPosition.x,offPosition.y);
            labelAction.setDuration(.15f);
            labelAction.setInterpolation(Interpolation.swing);
            label.addAction(labelAction);
        }

        /**
         * Moves only the actor matching type, plus the label, to the on-screen point; the other
         * actors stay parked. An unknown type moves only the label.
         */
        public void show(String type){
            MoveToAction action = new MoveToAction();
            action.setPosition(position.x,position.y);
            action.setDuration(.15f);
            action.setInterpolation(Interpolation.swing);
            if(type.equals("press")){
                press.addAction(action);
            }
            if(type.equals("toggle")){
                toggle.addAction(action);
            }
            if(type.equals("analog")){
                joystick.addAction(action);
            }
            MoveToAction labelAction = new MoveToAction();
            labelAction.setPosition(position.x,position.y);
            labelAction.setDuration(.15f);
            labelAction.setInterpolation(Interpolation.swing);
            label.addAction(labelAction);
        }

        /**
         * Grid button in the settings window; it shows the bound name, and bind and unset change
         * its checked state.
         */
        TextButton button = null;
        TextButton toggle = null;
        Touchpad joystick = null;
        public SignalInput input = null;
        public SignalAnalog2x input_analog = null;
        public SignalOutput output = null;
        /**
         * "press", "toggle" or "analog"; unset leaves the old value in place.
         */
        public String type;
        public boolean set = false;
        /**
         * True for input and analog bindings, false for output bindings.
         */
        public boolean isInput = true;
        /**
         * Matched against button_id in loadState.
         */
        public int id = 0;
        public String location;

        /**
         * On-screen and parked points for every actor in this slot, recomputed on resize.
         */
        Vector2 position;
        Vector2 offPosition;

        Button press = null;
        Label label = null;

        /**
         * Binds a digital input. The raw name goes on the grid button and the line-broken name on
         * the slot; the name also becomes controlling_name, the field text when not null, and the
         * input's own name. For press and toggle, initButtonImage builds new actors and a name
         * label is centred on press or toggle. The actors are then parked and show slides the
         * chosen one in.
         */
        public void setInput(String name, String type, SignalInput input){
            this.type = type;
            isInput = true;
            button.setText(name);
            this.input = input;
            set = true;
            button.setChecked(false);
            if(name != null){
                this.name = name.replaceAll(" ", "\n");
            }
            if(name != null){
                nameField.setText(name);
            }
            controlling_name = name;
            input.name = controlling_name;
            if(type.equals("press")){
                press.clearChildren();
                initButtonImage();
                // Label coordinates are relative to press, so half its size minus half the text
                // size centres the text, e.g. press 270 wide and text 90 wide gives x = 135 - 45 =
                // 90.
                Label l = new Label(this.name,controller.world.mideren.assets.skin);
                l.setFontScale(controller.world.mideren.text_font_scale*.5f);
                l.setPosition(press.getWidth()/2-l.getGlyphLayout().width/2,press.getHeight()/2-l.getGlyphLayout().height/2);
                press.addActor(l);
            }
            if(type.equals("toggle")){
                press.clearChildren();
                initButtonImage();
                Label l = new Label(this.name,controller.world.mideren.assets.skin);
                l.setFontScale(controller.world.mideren.text_font_scale*.5f);
                l.setPosition(toggle.getWidth()/2-l.getGlyphLayout().width/2,toggle.getHeight()/2-l.getGlyphLayout().height/2);
                toggle.addActor(l);

            }
            press.setPosition(offPosition.x,offPosition.y);
            joystick.setPosition(offPosition.x,offPosition.y);
            toggle.setPosition(offPosition.x,offPosition.y);
            // The slot label sits at press's x, centred vertically on press at the parked point,
            // and show then moves it with the actor.
            label.setPosition(press.getX(),press.getY()+press.getHeight()/2-label.getHeight()/2);
            show(type);
        }

        /**
         * Output counterpart of setInput. name must not be null here because replaceAll is called
         * on it directly. The field shows the line-broken name, and the grid button's text is not
         * changed.
         */
        public void set(String name, String type, SignalOutput output){
            this.isInput = false;
            this.type = type;
            this.name = name.replaceAll(" ", "\n");
            this.output = output;
            this.set = true;
            controlling_name = name;
            output.name = controlling_name;
            if(type.equals("press")){
                press.clearChildren();
                initButtonImage();
                Label l = new Label(this.name,controller.world.mideren.assets.skin);
                l.setFontScale(controller.world.mideren.text_font_scale*.5f);
                l.setPosition(press.getWidth()/2-l.getGlyphLayout().width/2,press.getHeight()/2-l.getGlyphLayout().height/2);
                press.addActor(l);
            }
            if(type.equals("toggle")){
                press.clearChildren();
                initButtonImage();
                Label l = new Label(this.name,controller.world.mideren.assets.skin);
                l.setFontScale(controller.world.mideren.text_font_scale*.5f);
                l.setPosition(toggle.getWidth()/2-l.getGlyphLayout().width/2,toggle.getHeight()/2-l.getGlyphLayout().height/2);
                toggle.addActor(l);
            }
            button.setChecked(false);
            press.setPosition(offPosition.x,offPosition.y);
            joystick.setPosition(offPosition.x,offPosition.y);
            toggle.setPosition(offPosition.x,offPosition.y);
            nameField.setText(this.name);
            label.setPosition(press.getX(),press.getY()+press.getHeight()/2-label.getHeight()/2);
            show(type);
        }

        /**
         * Binds a two-axis analog input. choose, setType and loadState pass "analog", so show
         * slides in the joystick. The name is used as is, without line breaks, and the analog
         * signal's own name is not updated; controlling_input is renamed only if one is set.
         */
        public void set(String name, String type, SignalAnalog2x input){
            isInput = true;
            this.type = type;
            this.name = name;
            button.setText(name);
            input_analog = input;
            set = true;
            controlling_name = name;
            if(controlling_input!=null){
                controlling_input.name = controlling_name;
            }
            nameField.setText(this.name);
            press.setPosition(offPosition.x,offPosition.y);
            joystick.setPosition(offPosition.x,offPosition.y);
            toggle.setPosition(offPosition.x,offPosition.y);
            toggle.setText(name);
            label.setPosition(press.getX(),press.getY()+press.getHeight()/2-label.getHeight()/2);
            show(type);
        }


        /**
         * Drops all three signal references and parks the actors; type and name keep their old
         * values. The grid button is left checked, and each caller that clears a slot unchecks it
         * right after.
         */
        public void unset(){
            input = null;
            input_analog = null;
            output = null;
            set = false;
            button.setChecked(true);
            button.setText("");
            label.setText("");
            hide();
        }

        /**
         * Creates new toggle, press, joystick and label actors, replaces the field references with
         * them, and adds them to the stage. Earlier actors are not removed from the stage here.
         */
        public void initButtonImage(){

            // Size is the smaller of a quarter of the screen height and a sixth of its width, with
            // integer division before conversion to float. E.g. 1920x1080 gives h = 270 and w =
            // 320, so size = 270.
            float h = Gdx.graphics.getHeight()/4;
            float w = Gdx.graphics.getWidth()/6;

            if(h<=w) {
                size =h;
            }else{
                size = w;
            }

            toggle  = new TextButton("",controller.world.mideren.assets.skin, "toggle");
            toggle.getLabel().setFontScale(controller.world.mideren.text_font_scale* .5f);
            toggle.setWidth(size);
            toggle.setHeight(size);
            // As a capture listener it runs before the button's own click handling flips its
            // checked state, so isChecked here is the old state: checked means this tap turns the
            // signal off.
            toggle.addCaptureListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer,
                                    int button) {
                    if (toggle.isChecked()) {
                        if (input != null) {
                            input.turnOff();
                        }
                        if (output != null) {
                            output.turnOff();
                        }
                    } else {
                        if (input != null) {
                            input.turnOn();
                        }
                        if (output != null) {
                            output.turnOn();
                        }
                    }
                    super.touchUp(event, x, y, pointer, button);
                }
            });


            press  = new Button(controller.world.mideren.assets.skin, "round");
            press.setWidth(size);
            press.setHeight(size);
            // Hold to activate: touch down turns the bound input or output on and touch up turns
            // it off.
            press.addCaptureListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                         int button) {
                    if(input!=null){
                        input.turnOn();
                    }
                    if(output!=null){
                        output.turnOn();
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer,
                                    int button) {
                    if(input!=null){
                        input.turnOff();
                    }
                    if(output!=null){
                        output.turnOff();
                    }
                    super.touchUp(event, x, y, pointer, button);

                }
            });

            //joystick
            Touchpad.TouchpadStyle touchpadStyle = new Touchpad.TouchpadStyle();
            // Base and knob images come from the "buttons" region group of the asset images.
            touchpadStyle.background = new TextureRegionDrawable(controller.world.mideren.assets.images.getRegion("buttons", "joyStickBase"));
            touchpadStyle.knob = new TextureRegionDrawable(controller.world.mideren.assets.images.getRegion("buttons", "joyStickKnob"));
            touchpadStyle.knob.setLeftWidth(size*2);
            touchpadStyle.knob.setRightWidth(size*2);
            touchpadStyle.knob.setBottomHeight(size);
            touchpadStyle.knob.setTopHeight(size);
            // The first argument is the Touchpad dead zone radius, 5 pixels, inside which the knob
            // reports no movement.
            joystick = new Touchpad(5, touchpadStyle);
            joystick.setWidth(size);
            joystick.setHeight(size);
            // Forwards the knob position, each axis from -1 to 1, on every event. With no analog
            // bound, the null dereference is caught and the event ignored; returning false lets
            // the touchpad still handle it.
            joystick.addCaptureListener(new EventListener(){
                @Override
                public boolean handle(Event event){
                    float X = joystick.getKnobPercentX();
                    float Y = joystick.getKnobPercentY();
                    try {
                        input_analog.setPosition(new Vector2(X, Y));
                    } catch (Exception e) {

                    }

                    return false;
                }
            });

            label = new Label("",controller.world.mideren.assets.skin);
            label.setFontScale(controller.world.mideren.text_font_scale*.5f);
            // The actors go straight onto the stage, not into the window, so they stay visible
            // after it closes. Later additions draw on top, so joystick covers toggle, toggle
            // covers press, and press covers label.
            controller.world.mideren.stageManager.stage.addActor(label);
            controller.world.mideren.stageManager.stage.addActor(press);
            controller.world.mideren.stageManager.stage.addActor(toggle);
            controller.world.mideren.stageManager.stage.addActor(joystick);
        }

        /**
         * Keyboard press for this slot. A press slot turns its signal on; a toggle slot flips its
         * checked state and then applies the new state, e.g. unchecked becomes checked and calls
         * turnOn.
         */
        public void touchDown(){
            if(type.equals("press")) {
                if(input!=null){
                    input.turnOn();
                }

                if(output!=null){
                    output.turnOn();
                }
            }
            if(type.equals("toggle")){
                if(toggle.isChecked()){
                    toggle.setChecked(false);
                }else{
                    toggle.setChecked(true);
                }

                if(!toggle.isChecked()){
                    if(input!=null){
                        input.turnOff();
                    }

                    if(output!=null){
                        output.turnOff();
                    }
                }else{
                    if(input!=null){
                        input.turnOn();
                    }

                    if(output!=null){
                        output.turnOn();
                    }
                }
            }
        }

        /**
         * Only press slots react to release; toggles keep the state set on key down.
         */
        public void touchUp(){
            if(type.equals("press")) {
                if (input != null) {
                    input.turnOff();
                }

                if (output != null) {
                    output.turnOff();
                }
            }
        }

        /**
         * Size here comes from world.iconSize * 1.25 rather than the screen rule in
         * initButtonImage, and both points are recomputed. E.g. iconSize 200 gives size 250,
         * putting BL2 at (250, 0).
         */
        public void resize(int width, int height) {
            size = controller.world.iconSize*1.25f;

            toggle.setWidth(size);
            toggle.setHeight(size);
            press.setWidth(size);
            press.setHeight(size);
            joystick.setWidth(size);
            joystick.setHeight(size);

            if(location.equals("MID")){
                position = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height/2);
                offPosition = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height + this.size);
            }
            if(location.equals("BR")){
                position = new Vector2(controller.world.render.width - this.size, 0);
                offPosition = new Vector2(controller.world.render.width + this.size, -this.size*2);
            }
            if(location.equals("BR2")){
                position = new Vector2(controller.world.render.width - this.size*2, 0);
                offPosition = new Vector2(controller.world.render.width + this.size, -this.size*2);
            }
            if(location.equals("BL")){
                position = new Vector2(0, 0);
                offPosition = new Vector2(-this.size*2, -this.size*2);
            }
            if(location.equals("BL2")){
                position = new Vector2(this.size, 0);
                offPosition = new Vector2(-this.size*2, -this.size*2);
            }
            if(location.equals("TR")){
                position = new Vector2(controller.world.render.width - this.size, controller.world.render.height - size);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height + this.size);
            }
            if(location.equals("TR2")){
                position = new Vector2(controller.world.render.width - this.size*2, controller.world.render.height - size);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height + this.size);
            }
            if(location.equals("TL")){
                position = new Vector2(0, controller.world.render.height - this.size);
                offPosition = new Vector2(-this.size*2, controller.world.render.height + this.size);
            }
            if(location.equals("TL2")){
                position = new Vector2(this.size, controller.world.render.height - this.size);
                offPosition = new Vector2(-this.size*2, controller.world.render.height + this.size);
            }
            if(location.equals("TM")){
                position = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height - this.size);
                offPosition = new Vector2(controller.world.render.width/2 - this.size/2, controller.world.render.height + this.size);
            }
            if(location.equals("MR")){
                position = new Vector2(controller.world.render.width - this.size, controller.world.render.height/2);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height/2 - this.size/2);
            }
            if(location.equals("MR2")){
                position = new Vector2(controller.world.render.width - this.size, controller.world.render.height/2 - this.size);
                offPosition = new Vector2(controller.world.render.width + this.size, controller.world.render.height/2 - this.size);
            }
            if(location.equals("ML")){
                position = new Vector2(0, controller.world.render.height/2);
                offPosition = new Vector2(-this.size*2, controller.world.render.height/2 - this.size/2);
            }
            if(location.equals("ML2")){
                position = new Vector2(0, controller.world.render.height/2 - this.size);
                offPosition = new Vector2(-this.size*2 , controller.world.render.height/2 - this.size/2);
            }

            // The outer showing flag picks the on-screen or parked point and the actors jump there
            // without animation; the label is not moved.
            if(showing){
                press.setPosition(position.x,position.y);
                toggle.setPosition(position.x,position.y);
                joystick.setPosition(position.x,position.y);
                joystick.setWidth(size);
                joystick.setHeight(size);

            }else{
                press.setPosition(offPosition.x,offPosition.y);
                toggle.setPosition(offPosition.x,offPosition.y);
                joystick.setPosition(offPosition.x,offPosition.y);
                joystick.setWidth(size);
                joystick.setHeight(size);

            }

        }
    }

    /**
     * Keeps the window at full render size and passes the resize to every slot; the slots take
     * their sizes from world fields rather than from width and height.
     */
    public void resize(int width, int height) {
        window.setWidth(controller.world.render.width);
        window.setHeight(controller.world.render.height);
        for(int i = 0; i < window_buttons.size; i ++) {
            window_buttons.get(i).resize(width,height);
        }
    }

}
