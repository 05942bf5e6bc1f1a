/*
 * Provides the main menu screen. Each frame it clears the screen, draws a background region,
 * updates and draws the shared stage, then draws button titles and the about text with a separate
 * batch. show() must run before render(), since it creates the batches, the font, both sub-panels
 * and a full-screen window holding four corner image buttons. The buttons start the game, open the
 * examples or about panel after sliding the window away, or exit. Those panels call slideIn() to
 * bring the window and titles back.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import mideren.mainmenu.AboutMenu;
import mideren.mainmenu.ExamplesMenu;

public class MainMenu implements Screen {
	public MideRen mideren;
	SpriteBatch sprite;
	Window window;
	Array<MenuButton> buttons = new Array<MenuButton>();
	/**
	 * Target width for every button image, a quarter of the screen width; integer division drops
	 * the remainder, so an 802 px screen gives 200.
	 */
	float width;
	public BitmapFont ink;
	SpriteBatch batch;
	TextureRegion background;
	/**
	 * Titles are drawn with a separate batch rather than as stage actors, so they would not follow
	 * the window as it slides; this flag hides them while a sub-panel is open.
	 */
	boolean showLabels = true;
	ExamplesMenu examplesMenu;
	AboutMenu aboutMenu;
	
	public MainMenu(MideRen mideRen){
		this.mideren = mideRen;
	}
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor( 0, 0, 0, 0 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		
		// draw background
		this.batch.begin();
		this.batch.draw(background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.batch.end();
		
		// The stage is updated and drawn after the background and before the titles, so the button
		// images cover the background and the text lands on top of the images.
		mideren.stageManager.update(delta);
		mideren.stageManager.render(delta);
		
		// draw in this order
		sprite.begin();
		sprite.setColor(1, 1, 1, 1);
		ink.setColor(.2f, .2f, .65f, 1);
		
		// button labels
		if (this.showLabels){
			for (int b=0;b< buttons.size;b++){
				buttons.get(b).render(sprite);
			}
		}
		
		// Drawn in the same batch after the titles; it draws nothing unless the about panel is
		// open.
		aboutMenu.render(sprite);
		
		sprite.end();
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		// Cleared so a repeated show() starts from an empty list instead of appending four more
		// buttons.
		this.buttons.clear();
		this.width = Gdx.graphics.getWidth()/4;
		this.sprite = new SpriteBatch();
		this.examplesMenu = new ExamplesMenu(this);
		this.aboutMenu = new AboutMenu(this);
		
		
		this.batch = new SpriteBatch();
		this.background = this.mideren.assets.images.getRegion("menu", "crinkle1");
		
		window = new Window("",mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setMovable(false);
		window.setKeepWithinStage(false);
		
		// load ink
		Texture ink_texture = new Texture(Gdx.files.internal("data/fonts/distance.png"));
		ink_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.ink = new BitmapFont(Gdx.files.internal("data/fonts/distance.fnt"), 
				new TextureRegion(ink_texture), false);
		// Lets ink.dispose() in dispose() also free the texture loaded just above.
		this.ink.setOwnsTexture(true);
		
		// Each listener does its work in touchUp, then passes the event on to ClickListener so its
		// own press tracking still runs.
		ClickListener playListener = new ClickListener(){public void touchUp(InputEvent event, float x, float y, int pointer, int button){
			mideren.startGame();
			super.touchUp(event, x, y, pointer, button);}
		};
		buttons.add(new MenuButton("Enter Sandbox",new Image(this.mideren.assets.images.getRegion("menu", "play")),"TL",playListener));
		
		// The main window starts sliding away first, and the examples window is then added to the
		// stage above it.
		ClickListener examplesListener = new ClickListener(){public void touchUp(InputEvent event, float x, float y, int pointer, int button){
			slideOut();
			examplesMenu.show();
			super.touchUp(event, x, y, pointer, button);}
		};
		buttons.add(new MenuButton("See Examples",new Image(this.mideren.assets.images.getRegion("menu", "examples")),"TR",examplesListener));
		
		ClickListener aboutListener = new ClickListener(){public void touchUp(InputEvent event, float x, float y, int pointer, int button){
			slideOut();
			aboutMenu.show();
			super.touchUp(event, x, y, pointer, button);}
		};
		buttons.add(new MenuButton("About",new Image(this.mideren.assets.images.getRegion("menu", "about")),"BL",aboutListener));
		
		ClickListener quitListener = new ClickListener(){public void touchUp(InputEvent event, float x, float y, int pointer, int button){
			Gdx.app.exit();
			super.touchUp(event, x, y, pointer, button);}
		};
		buttons.add(new MenuButton("Quit",new Image(this.mideren.assets.images.getRegion("menu", "quit")),"BR",quitListener));
		
		
		mideren.stageManager.stage.addActor(window);
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		// destroy menu
		if (batch != null){
			try {
				batch.dispose();
				sprite.dispose();
				ink.dispose();
			} catch (Exception e) { }
		}
		if (window != null){
			window.remove();
			window.clear();
			window = null;
		}
		
		try {
			// A failure while unloading the menu image group is ignored.
			this.mideren.assets.images.unload("menu");
		} catch (Exception e) { }
		
	}
	
	private void slideOut() {
		MoveToAction a = new MoveToAction();
		// Moves the whole window, with its four images, one window height below the screen over a
		// quarter second.
		a.setPosition(0,-window.getHeight());
		a.setDuration(.25f);
		a.setInterpolation(Interpolation.swingIn);
		window.addAction(a);
		this.showLabels  = false;
	}
	public void slideIn(){
		MoveToAction a = new MoveToAction();
		a.setPosition(0, 0);
		// Zero duration, so the window is back at the origin on the next stage update instead of
		// animating.
		a.setDuration(.0f);
		a.setInterpolation(Interpolation.swingIn);
		window.addAction(a);
		this.showLabels = true;
	}
	
	
	
	/**
	 * One corner button: an image actor sized and placed inside the window, plus a title that
	 * render() draws over it.
	 */
	public class MenuButton {
		Image image;
		Vector2 position;
		String title;
		float imagescale;
		float scale;
		
		public MenuButton(String title, Image image,String location, ClickListener listener){
			this.title = title;
			image.addCaptureListener(listener);
			this.image = image;
			float oWidth = image.getWidth();
			image.setWidth(width);
			// scale is kept for render(); an image 400 px wide with width 200 gets scale 0.5,
			// which halves both its height and its title's font size.
			scale = width/oWidth;
			float height = image.getHeight() * scale;
			image.setHeight(height);
			// Location codes TL, TR, BL and BR pick a corner, with the top ones 10 px below the
			// top edge; any other code leaves position null, and setPosition below throws.
			if (location.equals("TL")){
				position = new Vector2(0,Gdx.graphics.getHeight()-image.getHeight()-10);
			}
			if (location.equals("TR")){
				position = new Vector2(Gdx.graphics.getWidth()-image.getWidth(),Gdx.graphics.getHeight()-image.getHeight()-10);
			}
			if (location.equals("BL")){
				position = new Vector2(0,0);
			}
			if (location.equals("BR")){
				position = new Vector2(Gdx.graphics.getWidth()-image.getWidth(),0);
			}
			image.setPosition(position.x, position.y);
			
			window.addActor(image);
		}

		public void render(SpriteBatch sprite) {
			// The font is shared by all buttons and the about panel, so each draw sets its own
			// scale first.
			ink.getData().setScale(scale);
			// Text starts a third of the way across the image and 30 px below its top, and wraps
			// within the remaining two thirds.
			ink.draw(sprite, this.title, image.getX()+image.getWidth()/3, image.getY()+image.getHeight()-30,2*(image.getWidth()/3), Align.left, true);
		}
	}
}
