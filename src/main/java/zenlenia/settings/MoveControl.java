/*
 * Shows a narrow side strip of three stacked mode buttons (rotation only, no rotation, free hand),
 * each sending its mode to GameWorld as a string. set(String) marks the current mode by sliding
 * its button out to x = 5 while the other two slide back to x = -15; free hand starts out in the
 * marked position. Button sizes and positions are derived from world.iconSize, and resize
 * recomputes them from it. show and hide animate the window through the stage manager and record
 * the result in showing.
 */
package zenlenia.settings;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class MoveControl {
	Window window;
	GameWorld world;
	/**
	 * Sixty percent of world.iconSize; the buttons are this square size and stack at y = 0,
	 * buttonSize and 2 * buttonSize.
	 */
	float buttonSize;
	Button freeMode, moveMode, rotateMode;
	boolean showing = false;
	public MoveControl(GameWorld gameWorld){
		world = gameWorld;
		window = new Window("", world.mideren.assets.skinClear);
		buttonSize = world.iconSize*0.6f;
		window.setWidth(world.iconSize);
		window.setHeight(world.iconSize*3);
		window.setKeepWithinStage(false);
		window.setMovable(false);

		//===RotateMode
		rotateMode = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "rotate90")), world.mideren.assets.skin);
		// Only asks the world to change mode; nothing here moves the button, which is moved only
		// by set(String).
		rotateMode.addCaptureListener(new ClickListener(){
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				world.setMoveMode("rotate");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		rotateMode.setWidth(buttonSize);
		rotateMode.setHeight(buttonSize);
		Label rotate = new Label("Only Rotation", world.mideren.assets.skinClear);
		// The label is a child of the button, offset 25 px to the right, so it slides with the
		// button.
		rotate.setX(25);
		rotate.setFontScale(1);
		rotateMode.addActor(rotate);
		rotateMode.setY(0);
		rotateMode.setX(-15);
		
		//===MoveMode
		moveMode = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "move")), world.mideren.assets.skin);
		moveMode.addCaptureListener(new ClickListener(){
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				world.setMoveMode("move");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		moveMode.setWidth(buttonSize);
		moveMode.setHeight(buttonSize);
		Label move = new Label("No Rotation", world.mideren.assets.skinClear);
		move.setFontScale(1);
		move.setX(25);
		moveMode.addActor(move);
		moveMode.setY(buttonSize);
		moveMode.setX(-15);
		
		//===FreeMode
		freeMode = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "freeHand")), world.mideren.assets.skin);
		freeMode.addCaptureListener(new ClickListener(){
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				world.setMoveMode("free");
				super.touchUp(event, x, y, pointer, button);
			}
		});
		freeMode.setWidth(buttonSize);
		freeMode.setHeight(buttonSize);
		Label free = new Label("Free Hand", world.mideren.assets.skin);
		free.setFontScale(1);
		free.setX(25);
		freeMode.addActor(free);
		freeMode.setY(buttonSize*2);
		// Free hand starts at the marked x of 5 and checked, while the other two start at -15.
		freeMode.setX(5);
		freeMode.setChecked(true);
		window.addActor(freeMode);
		window.addActor(moveMode);
		window.addActor(rotateMode);
		
		world.mideren.stageManager.add(window, null, "ML", new Vector2(.15f,0.5f), 1, new Vector2(0,0), false);

	}
	public void show() {
		world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
		showing = true;
	}
	public void hide(){
		world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		showing = false;
	}
	/**
	 * Each button is tested on its own, so only the matching one slides out; a string other than
	 * "move", "rotate" or "free" sends all three back to -15.
	 */
	public void set(String move_mode) {
		if(move_mode.equals("move"))
			set(moveMode, true);	
		else
			set(moveMode, false);	
		
		if(move_mode.equals("rotate"))
			set(rotateMode, true);	
		else
			set(rotateMode, false);	
		
		if(move_mode.equals("free"))
			set(freeMode, true);	
		else
			set(freeMode, false);
		
	}
	/**
	 * Keeps the button's current y and animates only x over 0.15 s, to 5 when selected and -15
	 * otherwise; with buttonSize 54 the move button ends at (5, 54) or (-15, 54).
	 */
	private void set(Button but, boolean b){
		Vector2 go = new Vector2(-15, but.getY());
		if(b)
			go.x = 5;
		MoveToAction action = new MoveToAction();
		action.setPosition(go.x, go.y);
		action.setDuration(0.15f);
		action.setInterpolation(Interpolation.pow2);
		but.addAction(action);
	}
	/**
	 * The width and height arguments are not read: sizes come from world.iconSize and centering
	 * from world.render.height, e.g. iconSize 90 and render height 720 give buttonSize 54, window
	 * height 270 and y = 360 - 135 = 225.
	 */
	public void resize(int width, int height) {
		buttonSize = world.iconSize*0.6f;
		window.setHeight(world.iconSize*3);
		freeMode.setWidth(buttonSize);
		freeMode.setHeight(buttonSize);
		
		moveMode.setWidth(buttonSize);
		moveMode.setHeight(buttonSize);
		
		rotateMode.setWidth(buttonSize);
		rotateMode.setHeight(buttonSize);
		// Restacking with the new size keeps the three buttons edge to edge; their x positions are
		// left as they are.
		rotateMode.setY(0);
		moveMode.setY(buttonSize);
		freeMode.setY(buttonSize*2);
		window.setWidth(world.iconSize);
		window.setY(world.render.height/2-window.getHeight()/2);
		world.mideren.stageManager.checkMove(window);
	}
}
