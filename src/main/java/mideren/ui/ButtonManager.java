/*
 * Builds the fixed set of on-screen control buttons for a GameWorld, and passes group show, hide,
 * refresh, resize and dispose calls to them by looping over one list. Each button pairs a name, an
 * icon region, a corner code and the world's icon size with a ClickListener whose touchDown or
 * touchUp calls into the world. show, hide and check find buttons by exact name, so they affect
 * every entry with that name, and a name that matches none does nothing. At construction only
 * Pause, Add Item and Clear Screen are shown; the rest wait for a later show, showAll or
 * refreshAll call.
 */
package mideren.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import mideren.GameWorld;

public class ButtonManager {
	/**
	 * Shared by every listener below, so a click acts on whatever state the world holds at that
	 * moment, not at construction.
	 */
	GameWorld world;
	/**
	 * Kept in creation order; each loop below walks it from index 0 up to size.
	 */
	public Array<ManagedButton> buttons = new Array<ManagedButton>();
	
	/**
	 * world.iconSize is read here, once per button, while options, items, book and stageManager
	 * are only read when a button is pressed.
	 */
	public ButtonManager (final GameWorld gameWorld) {
		world = gameWorld;
				
		// options button
		buttons.add(new ManagedButton(this, "Options", "gear", "TR", world.iconSize, new ClickListener() {
			// Returning super's result keeps the touch, which is what lets touchUp reach this
			// listener on release.
			public boolean touchDown (InputEvent event, float x, float y,  int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp (InputEvent event, float x, float y,  int pointer, int button) {
				// Running on touchUp means Options opens on release, wherever the pointer has
				// moved by then.
				world.options.show();
				super.touchUp(event, x, y, pointer, button);
			}
		}));
		
		// cancel button
		buttons.add(new ManagedButton(this, "Cancel / Stop", "clear", "TL", world.iconSize, new ClickListener() {				
			public boolean touchDown (InputEvent event, float x, float y,  int pointer, int button) {
				// Cancel is the one button here that acts on press, before the release.
				world.cancelAction();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp (InputEvent event, float x, float y,  int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		}));
		
		// play button
		buttons.add(new ManagedButton(this, "Play", "play", "TL", world.iconSize, new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y,  int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp (InputEvent event, float x, float y,  int pointer, int button) {			
				world.unpauseGame();
				super.touchUp(event, x, y, pointer, button);
			}
		}));
		
		// pause button
		buttons.add(new ManagedButton(this, "Pause", "pause", "TL", world.iconSize, new ClickListener() {				
			public boolean touchDown (InputEvent event, float x, float y,  int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp (InputEvent event, float x, float y,  int pointer, int button) {				
				world.pauseGame();
				super.touchUp(event, x, y, pointer, button);
			}
		}));
		
		// add multiple button
		buttons.add(new ManagedButton(this, "Add Multiple", "add", "TR", world.iconSize, new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y,  int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp (InputEvent event, float x, float y,  int pointer, int button) {			
				// The message is built from the current addItem's name, so an item must already be
				// chosen; with a name of Box it reads "Keep tapping to add many Boxs".
				world.items.addMany = true;
				world.messages.setMessage("Keep tapping to add many "+world.items.addItem.name+"s", false, "top");
				// The button hides itself once multi-add is on, so a second tap cannot set the
				// flag again.
				hide("Add Multiple");
				super.touchUp(event, x, y, pointer, button);
			}
		}));
		
		// add item button
		buttons.add(new ManagedButton(this, "Add Item", "add", "BL", world.iconSize, new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y,  int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
			
			public void touchUp (InputEvent event, float x, float y,  int pointer, int button) {			
				// hideAll also clears the world's selected item and hides the tools and move
				// control before the book opens over the screen.
				hideAll(0.25f);
				world.book.show();
				super.touchUp(event, x, y, pointer, button);
			}
		}));
		
		// clear button
		buttons.add(new ManagedButton(this, "Clear Screen", "clear", "BR", world.iconSize, new ClickListener() {				
			public boolean touchDown (InputEvent event, float x, float y,  int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp (InputEvent event, float x, float y,  int pointer, int button) {
				// This listener is only attached to the alert, so the world is cleared only when
				// the alert's confirm is pressed, not when Clear Screen is tapped.
				ClickListener confirm = new ClickListener() {
					public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						world.clear(1f);					
						return super.touchDown(event, x, y, pointer, button);
					}
				};
				
				world.mideren.stageManager.newAlert("Remove all items?", confirm);					
				super.touchUp(event, x, y, pointer, button);
			}
		}));
		
		// show default buttons
		for (int b = 0; b < buttons.size; b += 1) {
			// Comparing by name means these three stay visible even if the order of the adds above
			// changes.
			if (buttons.get(b).name.equals("Pause") || buttons.get(b).name.equals("Add Item") || buttons.get(b).name.equals("Clear Screen")) {
				buttons.get(b).show(0.25f);
			}
		}
		
	}
	
	/**
	 * Besides sliding every button away, this drops the world's selected item through
	 * setItem(null) and hides the tools and move control.
	 */
	public void hideAll (float speed) {
		for (int b = 0; b < buttons.size; b += 1) {
			buttons.get(b).hide(speed);
		}
		
		world.setItem(null);
		world.tools.hide();
		world.move_control.hide();
	}
	
	/**
	 * Shows every button at speed 0.25, ignoring what each button's own checkShow would decide.
	 */
	public void showAll () {
		for (int b = 0; b < buttons.size; b += 1) {
			buttons.get(b).show(0.25f);
		}
	}
	
	/**
	 * Each button decides for itself through checkShow; the tools and move control then follow the
	 * pause flag, shown only while paused.
	 */
	public void refreshAll (float speed) {
		for (int b = 0; b < buttons.size; b += 1) {
			buttons.get(b).checkShow(speed);
		}
		
		if (world.pause) {
			world.tools.show();
			world.move_control.show();
		} else {
			world.tools.hide();
			world.move_control.hide();
		}
	}
	
	/**
	 * Passes the new screen size to each button so it can place itself again.
	 */
	public void resize (int width, int height) {
		for (int b = 0; b < buttons.size; b += 1) {
			buttons.get(b).resize(width, height);
		}
	}
	
	public void show (String buttonName) {
		for (int b = 0; b < buttons.size; b += 1) {
			if (buttons.get(b).name.equals(buttonName)) {
				buttons.get(b).show(0.25f);
			}
		}
	}
	
	public void hide (String buttonName) {
		for (int b = 0; b < buttons.size; b += 1) {
			if (buttons.get(b).name.equals(buttonName)) {
				buttons.get(b).hide(0.25f);
			}
		}
	}
	
	/**
	 * Like show and hide, but lets the named button decide through checkShow, at the shorter speed
	 * of 0.15.
	 */
	public void check (String buttonName) {
		for (int b = 0; b < buttons.size; b += 1) {
			if (buttons.get(b).name.equals(buttonName)) {
				buttons.get(b).checkShow(0.15f);
			}
		}
	}
	
	/**
	 * Releases each button in list order; the list itself is left as it was.
	 */
	public void dispose () {
		for (int b = 0; b < buttons.size; b += 1) {
			buttons.get(b).dispose();
		}
	}
	
}
