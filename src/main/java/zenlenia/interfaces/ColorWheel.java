/*
 * Builds a fixed window with a heading, a preview of the current colour and a grid of swatch
 * buttons, and adds it to the stage through the stage manager. show and hide animate the window
 * and set open, which back reads to close the palette and report the press as handled.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

/**
 * Palette of colours round the hue circle plus greys. Picking one sets color, which the paint
 * action tints touched items with, and closes the palette.
 */
public class ColorWheel {
	GameWorld world;
	Window window;
	Image preview;
	boolean open = false;
	/**
	 * A single Color object that pick overwrites with set, so anything holding it sees the new
	 * colour.
	 */
	public Color color = new Color(Color.WHITE);

	public ColorWheel(GameWorld world){
		this.world = world;
		window = new Window("", world.mideren.assets.skin);
		window.setKeepWithinStage(false);
		window.setMovable(false);

		Table table = new Table(world.mideren.assets.skin);
		Label head = new Label(world.mideren.translateIndex("Pick a colour"), world.mideren.assets.skin);
		head.setFontScale(world.mideren.text_font_scale);
		preview = new Image(world.mideren.assets.images.getRegion("buttons", "swatch"));
		preview.setColor(color);
		table.add(head).colspan(6);
		// The heading spans six columns, and the preview takes a seventh in the first row.
		table.add(preview).width(world.iconSize/3).height(world.iconSize/3).row();

		float size = world.iconSize/3;
		// Eighteen swatches, six per row. c 0 to 11 are hues 30 degrees apart at full saturation
		// and value (c 4 is hue 120). c 12 to 17 are greys of (c - 12) / 5, from black in 0.2
		// steps to white.
		for(int c = 0; c < 18; c++){
			// A new Color is made on each pass, so each listener keeps its own colour.
			final Color swatchColor = new Color();
			if(c < 12){
				swatchColor.fromHsv(c * 30f, 1, 1);
				swatchColor.a = 1;
			}else{
				float grey = (c - 12) / 5f;
				swatchColor.set(grey, grey, grey, 1);
			}
			Image swatch = new Image(world.mideren.assets.images.getRegion("buttons", "swatch"));
			swatch.setColor(swatchColor);
			Button button = new Button(swatch, world.mideren.assets.skin);
			button.addCaptureListener(new ClickListener(){
				public void touchUp (InputEvent event, float x, float y, int pointer, int b) {
					pick(swatchColor);
					super.touchUp(event, x, y, pointer, b);
				}
			});
			table.add(button).width(size).height(size).pad(4);
			// c % 6 == 5 ends a row after swatches 5, 11 and 17.
			if(c % 6 == 5){
				table.row();
			}
		}
		window.add(table);
		world.mideren.stageManager.add(window, null, "C", new Vector2(0.6f, 0.6f), 1, new Vector2(0, 0), false);
	}

	public void pick(Color picked){
		color.set(picked);
		preview.setColor(color);
		hide();
	}

	public void show(){
		open = true;
		world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
	}

	/**
	 * Does not call back into the buttons, because hideAll calls it.
	 */
	public void hide(){
		open = false;
		world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
	}

	public boolean back(){
		// Returns true only when it closed the open palette, so the caller knows the back press
		// was used.
		if(open){
			hide();
			return true;
		}
		return false;
	}
}
