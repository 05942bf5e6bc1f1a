/*
 * Shows two overlay messages on the stage: a main message that can fade after a delay, and a sub
 * message that enters from the left and always fades. setMessage and subMessage set the text,
 * restore full opacity and start the entry. update must run once per game tick to drive both fades
 * and the main message's timer. The showing flag stops a repeated main message from replaying its
 * entry while the window is up, and stateTime, alpha and alpha2 carry fade state between ticks.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import mideren.GameWorld;

public class GameMessages {
	public boolean letFade = true;
	float stateTime = 0;
	float alpha = 0;
	float alpha2 = 0;
	boolean fadeOut = false;
	boolean showing = false;
	GameWorld world;
	Window window;
	Vector2 dimensions;
	Vector2 position;
	Vector2 offPosition;
	Label label;
	Image bg;
	Window subWindow;
	Vector2 dimensions2;
	Vector2 position2;
	Vector2 offPosition2;
	Label label2;
	Image bg2;
	public GameMessages(GameWorld gameWorld){
		world = gameWorld;
		window = new Window("",world.mideren.assets.skinClear);
		// Sizes are fractions of the render size, so at 1280 by 720 each window is 832 by 180.
		dimensions = new Vector2(0.65f,0.25f);
		window.setWidth(world.render.width * dimensions.x);
		window.setHeight(world.render.height * dimensions.y);
		window.setKeepWithinStage(false);
		window.setMovable(false);
		// a message lets touches through to the buttons it lies over
		window.setTouchable(Touchable.disabled);
		position = new Vector2(world.iconSize,world.render.height/2);
		// offPosition.y equals the render height, so in libGDX's y-up coordinates a window placed
		// here sits just above the top edge.
		offPosition = new Vector2(world.iconSize,world.render.height);
		window.setPosition(offPosition.x, offPosition.y);
		label = new Label("",world.mideren.assets.skin);
		label.setFontScale(2);
		window.add(label);
		window.setKeepWithinStage(false);
		bg = new Image(world.mideren.assets.images.getRegion("buttons", "blur"));
		bg.setWidth(window.getWidth());
		bg.setHeight(window.getHeight());
		bg.setTouchable(Touchable.disabled);
		world.mideren.stageManager.add(window,bg,"C",dimensions,1.0f,new Vector2(0,0),false);
		
		subWindow = new Window("",world.mideren.assets.skinClear);
		dimensions2 = new Vector2(0.65f,0.25f);
		subWindow.setWidth(world.render.width * dimensions.x);
		subWindow.setHeight(world.render.height * dimensions.y);
		subWindow.setKeepWithinStage(false);
		subWindow.setMovable(false);
		subWindow.setTouchable(Touchable.disabled);
		position2 = new Vector2(world.iconSize,0);
		// An x of minus the window's own width puts the sub window just past the left edge.
		offPosition2 = new Vector2(-subWindow.getWidth(),0);
		subWindow.setPosition(offPosition2.x, offPosition2.y);
		label2 = new Label("",world.mideren.assets.skin);
		label2.setFontScale(2);
		subWindow.add(label2);
		subWindow.setKeepWithinStage(false);
		bg2 = new Image(world.mideren.assets.images.getRegion("buttons", "blur"));
		bg2.setWidth(subWindow.getWidth());
		bg2.setHeight(subWindow.getHeight());
		bg2.setTouchable(Touchable.disabled);
		world.mideren.stageManager.add(subWindow,bg2,"C",dimensions2,1.0f,new Vector2(0,0),false);
	}

	/**
	 * stateTime is not reset here. A message that replaces a fading one before its delay ends
	 * inherits the time already counted.
	 */
	public void setMessage(String message,boolean letFade,String location) {
		updateLocation(location);
		alpha = 1;
		fadeOut = false;
		bg.setColor(1, 1, 1, alpha);
		window.setColor(1, 1, 1, alpha);
		
		this.letFade  = letFade;
		label.setText(message);
		show();
	}

	public void subMessage(String message) {
		alpha2 = 1;
		bg2.setColor(1, 1, 1, alpha2);
		subWindow.setColor(1, 1, 1, alpha2);
		label2.setText(message);
		showSub();
		
	}

	public void updateLocation(String location) {
		Vector2 pos = new Vector2(0,0);
		if(location.equals("middle")){
			pos = new Vector2(world.iconSize,world.render.height/2);
		}else if(location.equals("top")){
			pos = new Vector2(world.iconSize,world.render.height-world.iconSize);
		}else if(location.equals("bottom")){
			pos = new Vector2(world.iconSize,0);
		}
		// An unknown location gives (0,0). Vector2.equals compares exactly, and the stage manager
		// is called only when the spot changes. The starting position equals the middle spot, so a
		// first middle message does not move the window.
		if(!pos.equals(position)){
			position = pos;
			world.mideren.stageManager.updateWindowPosition(window, position);
		}
	}

	private void show() {
		// Only a hidden window is reset to offPosition and shown again. A new message that arrives
		// while one is showing swaps the text and restores opacity without replaying the entry.
		if(!showing){
			window.setPosition(offPosition.x, offPosition.y);
			world.mideren.stageManager.show(window,0.5f,Interpolation.swing);
		}
		alpha = 1;
		fadeOut = false;
		bg.setColor(1, 1, 1, alpha);
		window.setColor(1, 1, 1, alpha);
		showing = true;
	}
	private void showSub() {
		// The sub window is hidden with zero duration and moved off to the left every time, so
		// each sub message replays its entry even if one is on screen.
		world.mideren.stageManager.hide(subWindow,0,Interpolation.pow2);
		subWindow.setPosition(offPosition2.x, offPosition2.y);
		world.mideren.stageManager.show(subWindow,0.5f,Interpolation.swing);
		alpha2 = 1;
		bg2.setColor(1, 1, 1, alpha2);
		subWindow.setColor(1, 1, 1, alpha2);
	}
	private void close(){
		fadeOut = true;
	}
	/**
	 * Called every game tick to alter fade if appropriate
	 */
	public void update() {
		if(fadeOut){
			// At 0.05 per tick the fade takes about 20 ticks. Afterwards alpha returns to 1 and
			// showing to false, so the next message starts opaque and slides in again.
			alpha-=0.05f;
			if(alpha<=0){
				fadeOut = false;
				alpha = 1;
				world.mideren.stageManager.hide(window,0,Interpolation.swing);
				showing  = false;
			}else{
				bg.setColor(1, 1, 1, alpha);
				window.setColor(1, 1, 1, alpha);
			}
		}
		if(alpha2>0){
			// At 0.0075 per tick a sub message fades from 1 to 0 in about 134 ticks. Clamping to 0
			// stops this branch until subMessage sets alpha2 again.
			alpha2-=0.0075f;
			if(alpha2<=0){
				alpha2 = 0;
				world.mideren.stageManager.hide(subWindow,0,Interpolation.swing);
			}else{
				bg2.setColor(1, 1, 1, alpha2);
				subWindow.setColor(1, 1, 1, alpha2);
			}
		}
		if(letFade){
			stateTime+= 0.1f;
			// stateTime grows by 0.1 per tick, so fading starts after about 60 ticks. Clearing
			// letFade makes close run once per message.
			if(stateTime>6f){
				close();
				letFade = false;
				stateTime = 0;
			}
		}
	}

}
