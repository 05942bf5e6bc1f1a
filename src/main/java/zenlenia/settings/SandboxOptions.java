/*
 * Builds a full-screen sandbox settings page with four yes/no toggles, each writing one boolean in
 * world.settings through an anonymous SetListener. show() hides the parent GameOptions screen
 * before animating this window in. close(), called from the Back button or from back(), animates
 * it out and unhides the parent. The open flag lets back() report whether it used the back action.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SandboxOptions {
	/**
	 * Tracks visibility so that back() closes only a page that is actually open.
	 */
	boolean open = false;

	Window window;

	GameOptions options;

	public SandboxOptions(final GameOptions _options) {
		options = _options;
		window = new Window("", options.world.mideren.assets.skinClear);
		// The window is sized once, from the screen size at construction time.
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);


		Button close = new Button(new Image(options.world.mideren.assets.images.getRegion("buttons", "restart")),options.world.mideren.assets.skinClear);
		close.setWidth(options.world.iconSize);
		close.setHeight(options.world.iconSize);
		// Puts Back in the top-right corner, 10 in from the right and 15 down from the top; on an
		// 800x480 screen with iconSize 64 it lands at (726, 401).
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener() {
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		Label close_label = new Label("Back",options.world.mideren.assets.skinClear);
		close.add(close_label);
		window.addActor(close);

		Table optionsTable = new Table(options.world.mideren.assets.skinClear);

		// Each override stores its flag before calling super.set, which is empty in SetListener.
		SetListener accelListener = new SetListener(){
			public void set(boolean set){
				options.world.settings.useAccelerometer=set;
				super.set(set);
			}
		};
		// The listener and the final flag go to OptionTable, whose built control is added through
		// its table field.
		OptionTable accelSet = new OptionTable(options.world,"Use Accelerometer?", accelListener, false);
		optionsTable.add(accelSet.table).width(options.world.iconSize*2).padTop(15f).row();

		SetListener panListener = new SetListener(){
			public void set(boolean set){
				options.world.settings.fixedPan=set;
				super.set(set);
			}
		};
		OptionTable panSet = new OptionTable(options.world,"Camera is Fixed?", panListener, false);
		optionsTable.add(panSet.table).width(options.world.iconSize*2).padTop(15f).row();

		SetListener zoomListener = new SetListener(){
			public void set(boolean set){
				options.world.settings.fixedZoom=set;
				super.set(set);
			}
		};
		OptionTable zoomSet = new OptionTable(options.world,"Zoom is Fixed?", zoomListener, false);
		optionsTable.add(zoomSet.table).width(options.world.iconSize*2).padTop(15f).row();

		SetListener suppressListener = new SetListener(){
			public void set(boolean set){
				// poke() runs before the new suppressInternal value is stored, so at that moment
				// it still sees the previous setting.
				options.world.items.poke();
				options.world.settings.suppressInternal=set;
				super.set(set);
			}
		};
		OptionTable suppressSet = new OptionTable(options.world,"Suppress Internal Collisions", suppressListener, false);
		optionsTable.add(suppressSet.table).width(options.world.iconSize*2).padTop(15f).row();


		// The scroll area leaves an iconSize margin on the left and right and runs from y=90 to 15
		// below the top; on a 480-high window that is 375 tall.
		ScrollPane scroll = new ScrollPane(optionsTable,options.world.mideren.assets.skinClear);
		scroll.setWidth(window.getWidth()-options.world.iconSize*2);
		scroll.setHeight(window.getHeight()-90-15);
		scroll.setPosition(options.world.iconSize,90);

		window.addActor(scroll);

		options.world.mideren.stageManager.add(window, null, "C", new Vector2(1,1), 1, new Vector2(0,0), false);
	}

	/**
	 * The parent is hidden first so that the two full-screen windows do not show together during
	 * the 0.15s transition.
	 */
	public void show(){
		open=true;
		options.hide();
		options.world.mideren.stageManager.show(window,0.15f, Interpolation.pow2);
	}
	public void close(){
		open=false;
		options.unhide();
		options.world.mideren.stageManager.hide(window,0.15f,Interpolation.pow2);
	}

	/**
	 * Returns true only when it closed an open page, so the caller can handle back itself when
	 * this returns false.
	 */
	public boolean back() {
		boolean b=false;
		if(open){
			close();
			b=true;
		}
		return b;
	}
}
