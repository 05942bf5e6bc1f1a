/*
 * Builds the game's fixed set of on-screen buttons and routes their taps to actions on the shared
 * GameWorld. The constructor fills one list with ManagedButtons, each carrying a ClickListener
 * that acts either on press (touchDown) or on release (touchUp), then shows only the starting
 * buttons. Every other method walks that list, acting on all buttons or on those whose name
 * matches, and several also toggle GameWorld panels such as the toolbox, tools and move control.
 * Listeners call back into refreshAll, hideAll and hide, so they depend on the list being built.
 */
package zenlenia.managers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.ManagedButton;

import mideren.GameWorld;

public class ButtonManager{
	/**
	 * Buttons in creation order; the name lookups scan it, so button names act as keys.
	 */
	public Array<ManagedButton> buttons;
	public GameWorld world;
	/**
	 * world is set before any button is built because each constructor call reads world.iconSize
	 * and every listener reads world when it fires.
	 */
	public ButtonManager(GameWorld parent){
		buttons = new Array<ManagedButton>();
		world = parent;

		// Undo acts on press: world.undo runs before the super call, so it happens even if
		// ClickListener declines the press.
		buttons.add(new ManagedButton(this,"Undo","restart", "TR3", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				world.undo();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		
		buttons.add(new ManagedButton(this,"Redo","redo", "TR2", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				world.redo();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		},false));

		// Options acts on release instead; libGDX delivers that touchUp only when super.touchDown
		// accepted the press.
		buttons.add(new ManagedButton(this,"Options","gear", "TR", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.options.show();
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		
		// Cancel stops the current action, lets the message fade, then re-checks every button over
		// a quarter second so visibility matches the new state.
		buttons.add(new ManagedButton(this,"Cancel / Stop","clear", "TL", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				world.cancelAction();
				world.messages.letFade = true;
				refreshAll(.25f);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		},false));

		buttons.add(new ManagedButton(this,"Confirm","check", "TR", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				world.confirmAction();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		},false));

		buttons.add(new ManagedButton(this,"Play","play", "TL", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.unpauseGame();
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		buttons.add(new ManagedButton(this,"Restart","restart", "TL3", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.restartGame();
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		
		buttons.add(new ManagedButton(this,"Tool Box","tools", "TOOLS", world.iconSize/2f,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				world.toolbox.show();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		
		// Snap Center is the only button built with the final flag set to true.
		buttons.add(new ManagedButton(this,"Snap Center","snapcenter", "TR", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				world.toolManager.toggleSnap();
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		},true));
		
		// Overrides only touchDown, so the color wheel opens on press and release keeps
		// ClickListener's default handling.
		buttons.add(new ManagedButton(this,"Color Picker","colors", "TR", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				world.colorWheel.show();
				return super.touchDown(event, x, y, pointer, button);
			}
		},false));

		buttons.add(new ManagedButton(this,"Pause","pause", "TL", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.pauseGame();
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		// Turns on repeated adding, prompts the player, then hides this same button through the
		// name lookup in hide.
		buttons.add(new ManagedButton(this,"Add Multiple","add", "TR", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.items.addMany = true;
				world.messages.setMessage("Keep tapping to add many",false,"top");
				hide("Add Multiple");
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		// Hides every button and panel quickly through hideAll before opening the item book.
		buttons.add(new ManagedButton(this,"Add Item","add", "BL", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				hideAll(.15f);
				world.book.show();
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		
		
		buttons.add(new ManagedButton(this,"Clear Screen","clear", "BR", world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				// Nothing is removed yet: this listener goes to the alert and calls world.clear(1)
				// only when the alert's confirming control is pressed.
				ClickListener confirm = new ClickListener(){
					public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						world.clear(1);
						return super.touchDown(event, x, y, pointer, button);
					}
				};
				world.mideren.stageManager.newAlert(world.mideren.translateIndex("Remove all items?"), confirm);
				super.touchUp(event, x, y, pointer, button);
			}
		},false));

		
		
		
		
		// Each of the two mode buttons switches world.gameButtons first, then refreshAll re-runs
		// every button's own visibility check.
		buttons.add(new ManagedButton(this,"Game Buttons","down", "BACK", 0.7f*world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.gameButtons(true);
				refreshAll(.15f);
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		buttons.add(new ManagedButton(this,"Sandbox Buttons","up", "BACK", 0.7f*world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				world.gameButtons(false);
				refreshAll(.15f);
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		buttons.add(new ManagedButton(this,"Search","earth", "BL2", 0.7f*world.iconSize,new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				hideAll(.15f);
				world.server.show();
				super.touchUp(event, x, y, pointer, button);
			}
		},false));
		
		
		
		
		
		// Only Pause, Add Item, Search and Clear Screen are shown at start, with speed 0; the rest
		// keep whatever visibility ManagedButton gives them.
		for(int b=0;b<buttons.size;b++){
			if(buttons.get(b).name.equals("Pause")||buttons.get(b).name.equals("Add Item")||buttons.get(b).name.equals("Search")||buttons.get(b).name.equals("Clear Screen")){
				buttons.get(b).show(0);
			}
		}
	}
	/**
	 * Besides hiding every button, closes the toolbox, color wheel, layout buttons, tools and move
	 * control and clears the world's control item.
	 */
	public void hideAll(float speed){
		world.toolbox.hide(false);
		world.colorWheel.hide();
		for(int b=0;b<buttons.size;b++){
			buttons.get(b).hide(speed);
		}
		world.controller.layout.hideButtons();
		world.setControlItem(null);
		world.tools.hide();
		world.move_control.hide();
	}
	/**
	 * Unlike refreshAll, shows every button at 0.25 without letting each one decide.
	 */
	public void showAll(){
		for(int b=0;b<buttons.size;b++){
			buttons.get(b).show(.25f);
		}
	}
	/**
	 * Each button decides its own visibility through checkShow; tools and move control show only
	 * while world.pause is true, and layout buttons are shown when world.game_buttons is true but
	 * never hidden here.
	 */
	public void refreshAll(float speed){
		world.toolbox.hide(false);
		for(int b=0;b<buttons.size;b++){
			buttons.get(b).checkShow(speed);
		}
		if(world.pause){
			world.tools.show();
			world.move_control.show();
		}else{
			world.tools.hide();
			world.move_control.hide();
		}
		if(world.game_buttons){
			world.controller.layout.showButtons();
		}
	}
	public void resize(int width,int height,boolean move){
		for(int b=0;b<buttons.size;b++){
			buttons.get(b).resize(width,height,move);
		}
	}
	/**
	 * show, hide and check use case-sensitive equals at a fixed 0.25 speed; an unknown name
	 * changes nothing.
	 */
	public void show(String buttonName){
		for(int b=0;b<buttons.size;b++){
			if(buttons.get(b).name.equals(buttonName)){
				buttons.get(b).show(.25f);
			}
		}
	}
	public void hide(String buttonName){
		for(int b=0;b<buttons.size;b++){
			if(buttons.get(b).name.equals(buttonName)){
				buttons.get(b).hide(.25f);
			}
		}
	}
	public void check(String buttonName){
		for(int b=0;b<buttons.size;b++){
			if(buttons.get(b).name.equals(buttonName)){
				buttons.get(b).checkShow(.25f);
			}
		}
	}
	public void dispose(){
		for(int b=0;b<buttons.size;b++){
			buttons.get(b).dispose();
		}
	}
	/**
	 * Enables each button named in the list and disables the rest; the names "moveControl" and
	 * "Tools" govern the two panels, hidden when absent and shown only while paused when present.
	 * Example: while paused, a list of "Pause" and "Tools" leaves only Pause enabled, shows tools
	 * and hides move control. The list must not be null.
	 */
	public void disableAllButList(Array<String> enabledButtons){
		for(int b=0;b<buttons.size;b++){
			if(!enabledButtons.contains(buttons.get(b).name, false)){
				buttons.get(b).disable();
			}else{
				buttons.get(b).enable();
			}
		}
		if(!enabledButtons.contains("moveControl", false)){
			world.move_control.hide();
		}else if(world.pause){
			world.move_control.show();
		}
		if(!enabledButtons.contains("Tools", false)){
			world.tools.hide();
		}else if(world.pause){
			world.tools.show();
		}
	}
}
