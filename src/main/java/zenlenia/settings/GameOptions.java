/*
 * Builds the options window once in the constructor, fills a scrolling table with one button per
 * entry, and registers the window with the stage manager. Which buttons exist depends on the
 * platform: the store, examples and quit entries are left out when the device is "gwt", and Save /
 * Load appears only when a file manager exists. show and close toggle open together with the stage
 * overlay, while hide and unhide only slide the window and leave open untouched. back lets any
 * open sub-dialog handle a back press first and closes the menu only when none did.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;
import zenlenia.interfaces.Tutorial;

/**
 * Full-screen options menu. Its buttons open the sub-dialogs it owns (the settings in mainSettings
 * and the contraptions menu), plus the store and examples held by the world.
 */
public class GameOptions {
	/**
	 * True from show until close; hide and unhide leave it alone, so back still treats the menu as
	 * open while the window is slid away.
	 */
	public boolean open=false;
	GameWorld world;
	public MainSettings mainSettings;
	public SaveLoad menuContraptions;
	public Tutorial tutorial;
	Window window;
	Button close;
	ScrollPane scroll;
	
	/**
	 * The sub-dialogs are built before any button, and the listeners reach them through fields
	 * when clicked.
	 */
	public GameOptions(final GameWorld world){
		this.world=world;
		mainSettings=new MainSettings(GameOptions.this);
		menuContraptions=new SaveLoad(GameOptions.this);
		tutorial=world.tutorial;
		window=new Window("", world.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		// The window is fixed at full screen: it cannot be dragged and may extend past the stage
		// edges.
		window.setKeepWithinStage(false);
		window.setMovable(false);
		// Close Button
		Vector2 dimensions=new Vector2(1,1);
		close=new Button(new Image(world.mideren.assets.images.getRegion("buttons","restart")), world.mideren.assets.skinClear);
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		// Pinned 10 units from the right edge and 15 below the top, since y grows upward; resize
		// repeats this placement.
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		
		// A capture listener runs in the capture phase, before listeners on the button's child
		// actors.
		close.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		close.add(new Label("Close", world.mideren.assets.skinClear));
		window.addActor(close);
			
		Table options=new Table(world.mideren.assets.skinClear);
		// Expansion Packs / Store Button
		if(!world.mideren.device.equals("gwt")){
			TextButton store=new TextButton("Expansion Packs", world.mideren.assets.skinClear);
			store.setHeight(world.iconSize/3);
			store.setWidth(world.iconSize);
			store.getLabel().setFontScale(2);
			store.pad(15);
			store.addCaptureListener(new ClickListener(){
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button){
					world.store.show();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			// Every row uses this cell width of two icons; the table sizes the button from its
			// cell, which replaces the setWidth call above.
			options.add(store).width(world.iconSize*2).row();
		}
		
		// Save / load
		if(world.mideren.fileManager!=null){
			TextButton sl=new TextButton("Save / Load", world.mideren.assets.skinClear);
			sl.setHeight(world.iconSize/3);
			sl.setWidth(world.iconSize);
			sl.getLabel().setFontScale(2);
			sl.pad(15);
			sl.addCaptureListener(new ClickListener(){
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button){
					menuContraptions.show();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			options.add(sl).width(world.iconSize*2).row();
		}
		
		// Change World Options
		TextButton change_world =new TextButton("Change World", world.mideren.assets.skinClear);
		change_world.setHeight(world.iconSize/3);
		change_world.setWidth(world.iconSize);
		change_world.getLabel().setFontScale(2);
		change_world.pad(15);
		change_world.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				mainSettings.worldOptions.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(change_world).width(world.iconSize*2).row();
		
		// Joint Strength
		TextButton joints=new TextButton("Joint Strength", world.mideren.assets.skinClear);
		joints.setHeight(world.iconSize/3);
		joints.setWidth(world.iconSize);
		joints.getLabel().setFontScale(2);
		joints.pad(15);
		joints.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				mainSettings.jointOptions.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(joints).width(world.iconSize*2).row();
		
		// Example Contraptions
		if(!world.mideren.device.equals("gwt")){
			TextButton examples=new TextButton("Examples", world.mideren.assets.skinClear);
			examples.setHeight(world.iconSize/3);
			examples.setWidth(world.iconSize);
			examples.getLabel().setFontScale(2);
			examples.pad(15);
			examples.addCaptureListener(new ClickListener(){
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button){
					world.examples.show();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			options.add(examples).width(world.iconSize*2).row();	
		}
		
		TextButton sandboxOptionsButton=new TextButton("Sandbox Options", world.mideren.assets.skinClear);
		sandboxOptionsButton.setHeight(world.iconSize/3);
		sandboxOptionsButton.setWidth(world.iconSize);
		sandboxOptionsButton.getLabel().setFontScale(2);
		sandboxOptionsButton.pad(15);
		sandboxOptionsButton.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				mainSettings.sandboxOptions.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(sandboxOptionsButton).width(world.iconSize*2).row();
		
		// No size is set here; the cell width below decides it, as it does for the other rows.
		TextButton soundOptionsButton=new TextButton("Sound", world.mideren.assets.skinClear);
		soundOptionsButton.getLabel().setFontScale(2);
		soundOptionsButton.pad(15);
		soundOptionsButton.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				mainSettings.soundOptions.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		options.add(soundOptionsButton).width(world.iconSize*2).row();
		
		// Quit Game
		TextButton quit=new TextButton("Quit Game", world.mideren.assets.skinClear);
		quit.setHeight(world.iconSize/3);
		quit.setWidth(world.iconSize);
		quit.getLabel().setFontScale(2);
		quit.pad(15);
		// Once quit is placed in the table, the table layout sets its position and replaces this
		// one.
		quit.setPosition(world.render.width-world.iconSize, 0);
		quit.addCaptureListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				world.quit();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// The scroll area leaves one icon width on each side, 90 units at the bottom and 15 at the
		// top; for example, a 1280 by 720 window with iconSize 100 gives a 1080 by 615 area at
		// (100, 90).
		scroll=new ScrollPane(options, world.mideren.assets.skinClear);
		scroll.setWidth(window.getWidth()-world.iconSize*2);
		scroll.setHeight(window.getHeight()-90-15);
		scroll.setPosition(world.iconSize, 90);
		window.addActor(scroll);
		if(!world.mideren.device.equals("gwt")){
			// Quit is appended after the scroll pane wraps the table, so it becomes the last row.
			options.add(quit).width(world.iconSize*2).padTop(5).row();
		}
		// Registers the window with the stage manager; show and hide later animate this same
		// window.
		world.mideren.stageManager.add(window, null, "C", dimensions, 1, new Vector2(0,0), false);
	}
	
	public void show(){
		open=true;
		// The overlay goes on before the window slides in over a quarter second.
		world.mideren.stageManager.setOverlay(true, true);
		world.mideren.stageManager.show(window, .25f, Interpolation.pow5In);
	}
	
	public void close(){
		open=false;
		world.mideren.stageManager.setOverlay(false, true);
		world.mideren.stageManager.hide(window, .25f, Interpolation.pow5Out);
		// World buttons are refreshed over the same quarter second the window takes to leave.
		world.buttons.refreshAll(.25f);
	}
	
	public void hide(){
		// A shorter slide that leaves open and the overlay unchanged.
		world.mideren.stageManager.hide(window, .15f, Interpolation.pow2);
	}
	
	public void unhide(){
		world.mideren.stageManager.show(window, .15f, Interpolation.pow2);
	}
	
	/**
	 * Every sub-dialog's back is called, with no early return, so each open dialog closes on the
	 * same press. The menu closes itself only when none reported handling it. For example, with
	 * the store open, store.back returns true and the menu stays open.
	 */
	public boolean back(){
		boolean b=false;
		if(world.store.back()){
			b=true;
		}
		if(mainSettings.back()){
			b=true;
		}
		if(world.examples.back()){
			b=true;
		}
		if(menuContraptions.back()){
			b=true;
		}
		if(!b&&open){
			close();
			b=true;
		}
		return b;
	}
	
	/**
	 * The window follows the screen size; the close button and the scroll area are placed again
	 * from the new size.
	 */
	public void resize(int width, int height){
		window.setWidth(width);
		window.setHeight(height);
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		close.setPosition(window.getWidth()-close.getWidth()-10, window.getHeight()-close.getHeight()-15);
		scroll.setWidth(window.getWidth()-world.iconSize*2);
		scroll.setHeight(window.getHeight()-90-15);
		scroll.setPosition(world.iconSize, 90);
	}
	
}
