/*
 * Builds a floating window of three tool buttons and slides it in and out through the world's
 * stage manager. Each button's touch-up handler passes a tool key ("screw", "rope" or "wheel") to
 * world.toolManager.using. The button icons and labels are set up in the constructor. show() and
 * hide() share the showing flag, so repeated calls do not replay the animation. resize()
 * recomputes the button size from world.iconSize and stacks the buttons again.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class ToolPanel {

	/**
	 * Starts false and changes only in show() and hide(), so each animation runs only when the
	 * state actually changes.
	 */
	boolean showing=false;
	
	GameWorld world;
	
	Window window;
	
	float buttonSize;
	
	Button addNail;
	Button addRope;
	Button addWheel;
	
	public ToolPanel(final GameWorld _world){
		world=_world;
		window = new Window("", world.mideren.assets.skinClear);
		
		// Buttons are 60% of the world icon size; for example, an iconSize of 100 gives a
		// buttonSize of 60.
		buttonSize=world.iconSize*0.6f;
		
		window.setKeepWithinStage(false);
		window.setMovable(false);

		
		// The window is registered with the stage manager once, here; after that, show, hide and
		// checkMove refer to it by reference.
		world.mideren.stageManager.add(window, null, "MR", new Vector2(0.1f,0.5f), 1, new Vector2(0,0),false);

		addNail = new Button(new Image(world.mideren.assets.images.getRegion("buttons","joint")),world.mideren.assets.skin);
		// A capture listener runs before the button's own listeners, so the tool is selected on
		// release before the default ClickListener handling.
		addNail.addCaptureListener(new ClickListener() {
	    	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.toolManager.using("screw");
				super.touchUp(event, x, y, pointer, button);
			}
	    });
		Label nail = new Label("Screw",world.mideren.assets.skinClear);
		nail.setFontScale(1);
		nail.setPosition(0,0);
		// The label is added as a child actor at the button's origin, so it sits over the icon's
		// lower-left corner rather than in a layout cell.
		addNail.addActor(nail);

		
		addRope = new Button(new Image(world.mideren.assets.images.getRegion("buttons","rope")),world.mideren.assets.skin);
		addRope.addCaptureListener(new ClickListener() {
	    	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.toolManager.using("rope");
				super.touchUp(event, x, y, pointer, button);
			}
	    });
		Label rope = new Label("Ropes",world.mideren.assets.skinClear);
		rope.setFontScale(1);
		rope.setPosition(0,0);
		addRope.addActor(rope);

		
		addWheel = new Button(new Image(world.mideren.assets.images.getRegion("buttons","wheel")),world.mideren.assets.skin);
		addWheel.addCaptureListener(new ClickListener() {
	    	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.toolManager.using("wheel");
				super.touchUp(event, x, y, pointer, button);
			}
	    });
		Label wheel = new Label("Wheels",world.mideren.assets.skinClear);
		wheel.setFontScale(1);
		wheel.setPosition(0,0);
		addWheel.addActor(wheel);
		
		// Stacks the buttons from the bottom up, 15 units in: wheel at 15, rope at buttonSize+15
		// and the screw button at 2*buttonSize+15; with buttonSize 60 that gives 15, 75 and 135.
		addNail.setY(buttonSize*2+15);
		addRope.setY(buttonSize+15);
		addWheel.setY(15);
		
		addNail.setX(15);
		addRope.setX(15);
		addWheel.setX(15);
		
		window.addActor(addNail);
		window.addActor(addRope);
		window.addActor(addWheel);
	}
	
	/**
	 * Does nothing if the window is already showing, so a second call does not start another 0.25s
	 * swing animation.
	 */
	public void show(){
		if(!showing){
			world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
			showing=true;
		}
	}
	public void hide(){
		if(showing){
			world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
			showing=false;
		}
	}
	
	/**
	 * The size comes from world.iconSize, not from width or height, so iconSize must already hold
	 * its new value when this runs.
	 */
	public void resize(int width, int height){
		buttonSize=world.iconSize*0.6f;
		addNail.setWidth(buttonSize);
		addNail.setHeight(buttonSize);
		addWheel.setWidth(buttonSize);
		addWheel.setHeight(buttonSize);
		addRope.setWidth(buttonSize);
		addRope.setHeight(buttonSize);
		// Buttons now touch edge to edge from 5 units up; with buttonSize 60 that gives wheel 5,
		// rope 65 and screw 125.
		addNail.setY(buttonSize*2+5);
		addRope.setY(buttonSize+5);
		addWheel.setY(5);
		
		world.mideren.stageManager.checkMove(window);
	}
}
