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

/**
 * A stage button that slides between an on-screen position and an off-screen position, both
 * derived from a location code and the icon size.
 */
public class ManagedButton {
	Vector2 position;
	Vector2 offScreen;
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
	boolean toggle = false;
	boolean enabled = true;
	
	public ManagedButton (final ButtonManager manager, final String name, final String textureRegion, final String locationString, final float size, final ClickListener clickListener, final boolean toggle) {
		this.manager = manager;
		this.size = size;
		this.toggle = toggle;
		if (manager.world.iconSize > 0) factor = size / manager.world.iconSize;
		this.name = name;
		this.textureRegion = textureRegion;
		this.locationString = locationString;
		// Must run before the button is placed at offScreen below. A code not handled in
		// setupLocation leaves both vectors null.
		setupLocation(manager.world.render.width, manager.world.render.height);
		listener = clickListener;
		
		icon = new Image(manager.world.mideren.assets.images.getRegion("buttons", textureRegion));
		icon.setWidth(size);
		icon.setHeight(size);
		float s = size;
		if (button != null) s = button.getWidth();
		button = new Button(icon, manager.world.mideren.assets.skinClear);
		button.setWidth(s);
		button.setHeight(s);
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
		button.setPosition(offScreen.x, offScreen.y);
		manager.world.mideren.stageManager.stage.addActor(button);
		
	}
	
	/**
	 * showing records the target state as soon as the move is queued, not when the slide finishes.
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
	 * Codes name a screen edge or corner; the 2 and 3 variants step one or two icon widths inward.
	 * For example, width 800, height 480, size 64 gives TR at (736, 416), hidden at (864, 544).
	 */
	private void setupLocation (float width, float height) {
		if (locationString.equals("TL")) {
			position = new Vector2(0, height - size);
			offScreen = new Vector2(-size, size+height);
		}
		if (locationString.equals("TL2")) {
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
			// BM rests a quarter of its size below the bottom edge.
			position = new Vector2(width / 2 - size / 2, -size / 4);
			offScreen = new Vector2 (width / 2 - size, -size);
		}
		if (locationString.equals("TM")) {
			position = new Vector2(width / 2 - size / 2, height - size);
			offScreen = new Vector2(width / 2 - size / 2, size + height);
		}
		if (locationString.equals("TM2")) {
			position = new Vector2(width / 2 - size / 2, height - size + size / 4);
			offScreen = new Vector2(width / 2 - size / 2, size + height);
		}
		if (locationString.equals("MR")) {
			position = new Vector2(width - size, height / 2);
			offScreen = new Vector2(width, height / 2);
		}
		if (locationString.equals("M1")) {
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
	 * Buttons.
	 */
	public void checkShow (float speed) {
		GameWorld world = manager.world;
		boolean action = actionUnderWay();
		boolean shouldShow = false;
		if (name.equals("Play")) {
			if (world.pause) shouldShow = true;
			if (world.game_buttons || action) shouldShow = false;
		} else if (name.equals("Pause")) {
			if (!world.pause) shouldShow = true;
			if (world.game_buttons || action) shouldShow = false;
		} else if (name.equals("Cancel / Stop")) {
			shouldShow = action;
		} else if (name.equals("Add Multiple") || name.equals("Confirm") || name.equals("Color Picker") || name.equals("Snap Center") || name.equals("Options")) {
			shouldShow = name.equals(topRight());
			if (world.game_buttons) shouldShow = false;
		} else if (name.equals("Undo")) {
			if (world.current_save > 0 && world.pause && !action) shouldShow = true; else shouldShow = false;
			if (world.game_buttons) shouldShow = false;
		} else if (name.equals("Redo")) {
			if (world.current_save < world.undo_values.size - 1 && world.pause && !action) shouldShow = true; else shouldShow = false;
			if (world.game_buttons) shouldShow = false;
		} else if (name.equals("Restart")) {
			shouldShow = !world.pause && world.lastSave != null && !world.game_buttons && !action;
		} else if (name.equals("Game Buttons")) {
			shouldShow = !world.game_buttons && !action && world.controller != null && world.controller.layout.hasButtons();
		} else if (name.equals("Sandbox Buttons")) {
			shouldShow = world.game_buttons;
		} else {
			shouldShow = true;	
			if (world.game_buttons || action) shouldShow = false;
		}
		
		if (world.items.adding && !name.equals("Cancel / Stop") && !name.equals("Add Multiple")) shouldShow = false;
		
		// The hide speed is fixed at 0.25 whatever speed is passed.
		if (shouldShow) show(speed); else hide(0.25f);
	}
	
	private boolean actionUnderWay () {
		GameWorld world = manager.world;
		return world.items.adding || world.eraseItems || world.paintItems || world.fingerbomb || world.drawShape
				|| (world.toolManager != null && world.toolManager.active);
	}
	
	/**
	 * The one button that owns the top right corner now.
	 */
	private String topRight () {
		GameWorld world = manager.world;
		if (world.items.adding) return world.items.addMany ? "" : "Add Multiple";
		if (world.drawShape) return "Confirm";
		if (world.paintItems) return "Color Picker";
		if (world.toolManager != null && world.toolManager.active) return "Snap Center";
		if (world.eraseItems || world.fingerbomb) return "";
		return "Options";
	}
	
	/**
	 * Targets are rebuilt from the current iconSize, keeping this button's share of it. With move
	 * set, the button slides to where checkShow puts it; otherwise it snaps to its new spot.
	 */
	public void resize (int width, int height, boolean move) {
		size = manager.world.iconSize * factor;
		icon.setWidth(size);
		icon.setHeight(size);
		button.setWidth(size);
		button.setHeight(size);
		setupLocation(width, height);
		if (move) {
			checkShow(0.25f);
		} else if (showing) {
			button.setPosition(position.x, position.y);
		} else {
			button.setPosition(offScreen.x, offScreen.y);
		}
	}
	
	public void enable () {
		enabled = true;
		button.setTouchable(Touchable.enabled);
		button.setColor(1, 1, 1, 1);
	}
	
	public void disable () {
		enabled = false;
		button.setTouchable(Touchable.disabled);
		button.setColor(1, 1, 1, 0.4f);
	}
	
	public void dispose () {
		if (button != null) button.remove();
		if (icon != null) icon.remove();
	}
}
