/*
 * Keeps one stage button that slides between an on-screen spot and an off-screen spot, both picked
 * by a location code, and decides from the game world's state whether it should be shown. The
 * constructor works out both spots, builds the Image and Button, attaches the caller's listener,
 * puts the button off screen and adds it to the stage, so nothing is visible until show or
 * checkShow runs. show and hide each replace any running move with a MoveToAction. checkShow turns
 * the world's flags (pause, game_buttons, an action under way, the undo position) into a show or a
 * hide, and resize works out the size and spots again before calling checkShow so the button lands
 * in its new place.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;
import zenlenia.managers.ButtonManager;

public class ManagedButton {
	/**
	 * Bottom-left corner of the button when shown, in stage coordinates; assigned only in
	 * setupLocation.
	 */
	Vector2 position;
	/**
	 * Bottom-left corner the button slides to when hidden, usually just past the nearest screen
	 * edge.
	 */
	Vector2 offScreen;
	/**
	 * Side of the square button in pixels; setupLocation reads it, so it must be set before that
	 * runs.
	 */
	float size = 0;
	Image icon;
	Button button;
	ClickListener listener;
	String locationString;
	public String name;
	String textureRegion;
	ButtonManager manager;
	boolean showing = false;
	// size as a share of the icon size, kept through resize
	float factor = 1;
	/**
	 * When set, the icon fades to show the checked state.
	 */
	boolean toggle = false;
	/**
	 * Set by enable and disable alongside the button's touchable state.
	 */
	boolean enabled = true;
	
	/**
	 * manager.world must already hold iconSize, render, the assets and the stageManager. With size
	 * 32 and iconSize 64, factor becomes 0.5; when iconSize is 0, factor stays 1.
	 */
	public ManagedButton (final ButtonManager manager, final String name, final String textureRegion, final String locationString, final float size, final ClickListener clickListener, final boolean toggle) {
		this.manager = manager;
		this.size = size;
		this.toggle = toggle;
		if (manager.world.iconSize > 0) factor = size / manager.world.iconSize;
		this.name = name;
		this.textureRegion = textureRegion;
		this.locationString = locationString;
		setupLocation(manager.world.render.width, manager.world.render.height);
		listener = clickListener;
		
		icon = new Image(manager.world.mideren.assets.images.getRegion("buttons", textureRegion));
		icon.setWidth(size);
		icon.setHeight(size);
		float s = size;
		if (button != null) s = button.getWidth();
		button = new Button(icon, manager.world.mideren.assets.skinClear);
		// button is not yet assigned at this point in the constructor, so s equals size.
		button.setWidth(s);
		button.setHeight(s);
		// Button registers its own click handling in its constructor, so it runs before this
		// listener and the toggle listener below, and isChecked already holds the new state when
		// they run.
		button.addListener(listener);
		if (toggle) {
			// a toggle shows its state through the icon: full when on, faded when off
			icon.setColor(1, 1, 1, 0.5f);
			button.addListener(new ClickListener() {
				public void clicked (InputEvent event, float x, float y) {
					icon.setColor(1, 1, 1, button.isChecked() ? 1f : 0.5f);
				}
			});
		}
		// Starts off screen, so the first show slides in from the edge.
		button.setPosition(offScreen.x, offScreen.y);
		manager.world.mideren.stageManager.stage.addActor(button);
		
	}
	
	/**
	 * speed is the slide's duration in seconds, and swing overshoots a little before it settles on
	 * the target.
	 */
	public void show (float speed) {
		MoveToAction action = new MoveToAction();
		action.setPosition(position.x, position.y);
		action.setDuration(speed);
		action.setInterpolation(Interpolation.swing);
		// a slide still under way would fight this one
		button.clearActions();
		button.addAction(action);
		showing = true;
	}
	
	/**
	 * The if blocks have no else, but the codes are distinct strings, so at most one of them
	 * matches. For TR with a width of 800, a height of 480 and a size of 64, position is (736,
	 * 416) and offScreen is (864, 544).
	 */
	private void setupLocation (float width, float height) {
		if (locationString.equals("TL")) {
			position = new Vector2(0, height - size);
			offScreen = new Vector2(-size, size+height);
		}
		if (locationString.equals("TL2")) {
			// One icon height below the TL spot.
			position = new Vector2(0, height - size - manager.world.iconSize);
			offScreen = new Vector2(manager.world.iconSize / 2 + size, height);
		}
		if (locationString.equals("TL3")) {
			// right of the half-size tool box button that sits next to TL
			position = new Vector2(manager.world.iconSize * 1.5f, height - size);
			offScreen = new Vector2(manager.world.iconSize * 1.5f, size + height);
		}
		if (locationString.equals("TOOLS")) {
			position = new Vector2(manager.world.iconSize, height - size);
			offScreen = new Vector2(manager.world.iconSize, size + height);
		}
		if (locationString.equals("BACK")) {
			position = new Vector2(width / 2 - size / 2, 0);
			offScreen = new Vector2(width / 2 - size / 2, -size);
		}
		if (locationString.equals("BL")) {
			position = new Vector2(0, 0);
			offScreen = new Vector2(-size, -size);
		}
		if (locationString.equals("BL2")) {
			position = new Vector2(manager.world.iconSize, 0);
			offScreen = new Vector2(manager.world.iconSize, -size);
		}
		if (locationString.equals("TR")) {
			position = new Vector2(width - size, height - size);
			offScreen = new Vector2(size + width, size + height);
		}
		if (locationString.equals("BR")) {
			position = new Vector2(width - size, 0);
			offScreen = new Vector2(size + width, -size);
		}
		if (locationString.equals("BR3")) {
			// With a width of 800 and iconSize and size both 64, x is 608 here, 672 for BR2 and
			// 736 for BR, which lines the three buttons up along the bottom right.
			position = new Vector2(width - manager.world.iconSize - size * 2, 0);
			offScreen = new Vector2(width - manager.world.iconSize - size * 2, -size);			
		}
		if (locationString.equals("BR2")) {
			position = new Vector2(width - manager.world.iconSize - size, 0);
			offScreen = new Vector2(width - manager.world.iconSize - size, -size);						
		}
		if (locationString.equals("TR3")) {
			position = new Vector2(width - manager.world.iconSize - size * 2, height - size);
			offScreen = new Vector2(width - manager.world.iconSize - size * 2, size + height);
		}
		if (locationString.equals("TR2")) {
			position = new Vector2(width - manager.world.iconSize - size, height - size);
			offScreen = new Vector2(width - manager.world.iconSize - size, size + height);			
		}
		if (locationString.equals("BM")) {
			// Sits a quarter of its size below the bottom edge, so part of it is cut off.
			position = new Vector2(width / 2 - size / 2, -size / 4);
			offScreen = new Vector2 (width / 2 - size, -size);
		}
		if (locationString.equals("TM")) {
			position = new Vector2(width / 2 - size / 2, height - size);
			offScreen = new Vector2(width / 2 - size / 2, size + height);
		}
		if (locationString.equals("TM2")) {
			// A quarter of its size higher than TM, so part of it goes past the top edge.
			position = new Vector2(width / 2 - size / 2, height - size + size / 4);
			offScreen = new Vector2(width / 2 - size / 2, size + height);
		}
		if (locationString.equals("MR")) {
			position = new Vector2(width - size, height / 2);
			offScreen = new Vector2(width, height / 2);
		}
		if (locationString.equals("M1")) {
			// M1, M2 and M3 form a row at mid height: left of centre by two sizes, centred, and
			// right of centre by one size.
			position = new Vector2(width / 2 - size * 2, height / 2);
			offScreen = new Vector2(0, height - size);
		}
		if (locationString.equals("M2")) {
			position = new Vector2(width / 2 - size / 2, height / 2);
			offScreen = new Vector2(width - size, height - size);
		}
		if (locationString.equals("M3")) {
			position = new Vector2(width / 2 + size, height / 2);
			offScreen = new Vector2(width, height / 2);
		}
	}
	
	/**
	 * Clears any slide still under way so that a show cannot pull the button back partway through.
	 */
	public void hide (float speed) {
		MoveToAction action = new MoveToAction();
		action.setPosition(offScreen.x, offScreen.y);
		action.setDuration(speed);
		action.setInterpolation(Interpolation.swing);
		button.clearActions();
		button.addAction(action);
		showing = false;
	}
	
	/**
	 * Play shows only while paused and Pause only while running, and both give way to Cancel /
	 * Stop while an action is under way (adding, erasing, painting, finger bomb, drawing, a
	 * joint tool). The top right corner holds one button at a time: Add Multiple, Confirm, Color
	 * Picker, Snap Center, else Options. Undo needs an earlier save, and Redo a later one, both
	 * while paused with no tool active. game_buttons hides every sandbox button but Sandbox
	 * Buttons, and items.adding every button but those of the adding itself.
	 */
	public void checkShow (float speed) {
		// Each branch below starts from this and may set it to true; later checks can turn it off
		// again.
		boolean shouldShow = false;
		// Computed once so that every rule below sees the same answer.
		boolean action = actionUnderWay(manager.world);
		if (name.equals("Play")) {
			if (manager.world.pause) shouldShow = true;
			if (manager.world.game_buttons) shouldShow = false;
			if (action) shouldShow = false;
		} else if (name.equals("Pause")) {
			if (!manager.world.pause) shouldShow = true;
			if (manager.world.game_buttons) shouldShow = false;
			if (action) shouldShow = false;
		} else if (name.equals("Cancel / Stop")) {
			shouldShow = false;
		} else if (name.equals("Add Multiple")) {
			shouldShow = false;
		} else if (name.equals("Confirm") || name.equals("Color Picker") || name.equals("Snap Center") || name.equals("Options")) {
			shouldShow = name.equals(topRight());
			if (manager.world.game_buttons) shouldShow = false;
		} else if (name.equals("Undo")) {
			// With current_save at 0 there is nothing to go back to, so Undo stays hidden.
			if (manager.world.current_save > 0 && manager.world.pause && !manager.world.toolManager.active) shouldShow = true; else shouldShow = false;
			if (manager.world.game_buttons) shouldShow = false;
			if (action) shouldShow = false;
		} else if (name.equals("Redo")) {
			// With three saves and current_save at 2 the test 2 < 2 fails, so Redo hides; at 1 it
			// can show.
			if (manager.world.current_save < manager.world.undo_values.size - 1 && manager.world.pause && !manager.world.toolManager.active) shouldShow = true; else shouldShow = false;
			if (manager.world.game_buttons) shouldShow = false;
			if (action) shouldShow = false;
		} else if (name.equals("Restart")) {
			shouldShow = !manager.world.pause && manager.world.lastSave != null && !manager.world.game_buttons && !action;
		} else if (name.equals("Game Buttons")) {
			// Needs a controller whose layout has buttons, and the controller null check comes
			// before its layout is read.
			shouldShow = !manager.world.game_buttons && !action && manager.world.controller != null && manager.world.controller.layout.hasButtons();
		} else if (name.equals("Sandbox Buttons")) {
			shouldShow = manager.world.game_buttons;
		} else {
			shouldShow = true;	
			if (manager.world.game_buttons) shouldShow = false;
			if (action) shouldShow = false;
		}
		
		// Applied after every branch, so adding hides all buttons; the two lines below then set
		// Cancel / Stop and Add Multiple again.
		if (manager.world.items.adding) shouldShow = false;
		// the buttons of the action under way, adding included
		if (name.equals("Cancel / Stop")) shouldShow = action;
		if (name.equals("Add Multiple")) shouldShow = name.equals(topRight()) && !manager.world.game_buttons;
		
		// Hiding always takes 0.25, so a zero-speed resize snaps only the buttons that are shown.
		if (shouldShow) show(speed); else hide(0.25f);
	}
	
	/**
	 * Static, so callers can test a world without a button; a null toolManager counts as no tool
	 * in use.
	 */
	public static boolean actionUnderWay (GameWorld world) {
		return world.items.adding || world.eraseItems || world.paintItems || world.fingerbomb || world.drawShape
				|| (world.toolManager != null && world.toolManager.active);
	}
	
	/**
	 * The one button that owns the top right corner now.
	 */
	private String topRight () {
		GameWorld world = manager.world;
		// Once addMany is on, the corner is left empty, so Add Multiple hides itself after its
		// first tap.
		if (world.items.adding) return world.items.addMany ? "" : "Add Multiple";
		if (world.drawShape) return "Confirm";
		if (world.paintItems) return "Color Picker";
		if (world.toolManager != null && world.toolManager.active) return "Snap Center";
		// Erasing and the finger bomb keep the corner clear, so even Options hides.
		if (world.eraseItems || world.fingerbomb) return "";
		return "Options";
	}
	
	/**
	 * Targets are rebuilt from the current iconSize, keeping this button's share of it, and a zero
	 * duration snaps each button to its new spot; with move set it slides there.
	 */
	public void resize (int width, int height, boolean move) {
		// With an iconSize of 80 and a factor of 0.5, the button becomes 40 pixels wide.
		size = manager.world.iconSize;
		size *= factor;
		icon.setWidth(size);
		icon.setHeight(size);
		button.setWidth(size);
		button.setHeight(size);
		// Must come after the new size, since every spot is worked out from it.
		setupLocation(width, height);
		checkShow(move ? 0.25f : 0);
	}
	
	public void enable () {
		enabled = true;
		button.setTouchable(Touchable.enabled);
		// Full alpha here against 0.4 in disable, so a disabled button reads as faded.
		button.setColor(1, 1, 1, 1);
	}
	
	public void disable () {
		enabled = false;
		button.setTouchable(Touchable.disabled);
		button.setColor(1, 1, 1, 0.4f);
	}
	
	public void dispose () {
		// The null checks let dispose run even if the constructor did not finish.
		if (button != null) button.remove();
		if (icon != null) icon.remove();
	}
}
