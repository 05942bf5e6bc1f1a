/*
 * Gives a panel of five simulation-speed buttons, each of which passes a fixed step value to
 * world.setStep when it is pressed. show hides the game buttons and turns the overlay on before
 * sliding the window in; hide undoes both in reverse order. Like the store, the window is created
 * on the first resize and rebuilt on every later one, so resize must run before show. After each
 * rebuild, the button matching world.stepRatio is marked as checked.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

/**
 * The open flag lets back() report whether it consumed the press.
 */
public class TimeControl {
	
	GameWorld world;
	
	Window window;
	boolean open=false;
	
	public TimeControl(GameWorld world) {
		this.world=world;
	}
	
	public void show() {
		this.world.buttons.hideAll(0.25f);
		this.world.mideren.stageManager.setOverlay(true,true);
		this.world.mideren.stageManager.show(this.window,0.25f, Interpolation.swing);
		this.open=true;
	}
	
	public void hide() {
		this.world.mideren.stageManager.setOverlay(false,true);
		this.world.mideren.stageManager.hide(this.window,0.25f, Interpolation.swing);
		this.open=false;
		this.world.buttons.refreshAll(0.25f);
	}
	
	/**
	 * Returns true only when the panel was open and has now been hidden.
	 */
	public boolean back() {
		boolean b=false;
		if (this.open) {
			b=true;
			hide();
		}
		return b;
	}
	
	/**
	 * The first call creates the window from the screen size and registers it; later calls clear
	 * it and rebuild every child at the given size.
	 */
	public void resize(int width, int height) {
		if (this.window==null) {
			this.window=new Window("",this.world.mideren.assets.skin);
			this.window.setWidth(Gdx.graphics.getWidth());
			this.window.setHeight(Gdx.graphics.getHeight());
			// Shifts the window right by one icon width, and this is redone on every resize.
			this.window.setPosition(this.world.iconSize, 0);
			this.window.setMovable(false);
			this.window.setKeepWithinStage(false);
			this.world.mideren.stageManager.add(window, null, "C", new Vector2(1f,0.5f), 1.0f, new Vector2(0.0f, 0.0f), false);
		} else {
			this.window.clear();
			this.window.setWidth(width);
			this.window.setHeight(height);
			this.window.setPosition(this.world.iconSize, 0);
		}
		Button close=new Button(new Image(this.world.mideren.assets.images.getRegion("buttons","restart")),this.world.mideren.assets.skin);
		close.setWidth(this.world.iconSize);
		close.setHeight(this.world.iconSize);
		// Placed at the window's bottom-left corner.
		close.setPosition(0, 0);
		close.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				hide();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label(this.world.mideren.translateIndex("back"),this.world.mideren.assets.skin));
		this.window.addActor(close);
		// A ButtonGroup keeps at most one of the five buttons checked, so pressing one unchecks
		// the one before it.
		ButtonGroup group=new ButtonGroup();
		TextButton veryslow=new TextButton(this.world.mideren.translateIndex("Very Slow"),this.world.mideren.assets.skin,"simple");
		veryslow.getLabel().setFontScale(this.world.mideren.text_font_scale/2f);
		veryslow.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The step is set on touchDown, so the speed changes as soon as the button is
				// pressed, not when it is released.
				world.setStep(300.0f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		TextButton slow=new TextButton(this.world.mideren.translateIndex("Slow"),this.world.mideren.assets.skin,"simple");
		slow.getLabel().setFontScale(this.world.mideren.text_font_scale/2f);
		slow.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.setStep(120.0f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		TextButton normal=new TextButton(this.world.mideren.translateIndex("normal"),this.world.mideren.assets.skin,"simple");
		normal.getLabel().setFontScale(this.world.mideren.text_font_scale/2f);
		normal.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The normal step of 61 is the reference value for the stepRatio checks below.
				world.setStep(61.0f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		TextButton fast=new TextButton(this.world.mideren.translateIndex("Fast"),this.world.mideren.assets.skin,"simple");
		fast.getLabel().setFontScale(this.world.mideren.text_font_scale/2f);
		fast.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.setStep(45.0f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		TextButton veryfast=new TextButton(this.world.mideren.translateIndex("Very Fast"),this.world.mideren.assets.skin,"simple");
		veryfast.getLabel().setFontScale(this.world.mideren.text_font_scale/2f);
		veryfast.addCaptureListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				world.setStep(31.0f);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		group.add(veryslow);
		group.add(slow);
		group.add(normal);
		group.add(fast);
		group.add(veryfast);
		Table options=new Table(this.world.mideren.assets.skin);
		Label heading=new Label(this.world.mideren.translateIndex("Simulation Timing"),this.world.mideren.assets.skin);
		heading.setFontScale(this.world.mideren.text_font_scale);
		// The heading and the note under the buttons each span all five button columns.
		options.add(heading).colspan(5).row();
		options.add(veryslow).pad(15f);
		options.add(slow).pad(15f);
		options.add(normal).pad(15f);
		options.add(fast).pad(15f);
		options.add(veryfast).pad(15f).row();
		Label info=new Label(this.world.mideren.translateIndex("effectsaccuracy"),this.world.mideren.assets.skin);
		info.setFontScale(this.world.mideren.text_font_scale);
		options.add(info).colspan(5);
		this.window.add(options);
		// Marks the speed in use as selected after every rebuild. This fires no touch event, so
		// world.setStep is not called and the current step stays as it was.
		TextButton current=normal;
		// Compares against each step divided by the normal 61, for example slow gives 120/61 ≈
		// 1.967 and very fast gives 31/61 ≈ 0.508; the comparison is exact float equality.
		if (world.stepRatio==300f/61f) current=veryslow;
		if (world.stepRatio==120f/61f) current=slow;
		if (world.stepRatio==45f/61f) current=fast;
		if (world.stepRatio==31f/61f) current=veryfast;
		current.setChecked(true);
	}

}
