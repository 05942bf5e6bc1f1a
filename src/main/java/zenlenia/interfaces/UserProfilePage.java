/*
 * Builds a full-screen, fixed login window with username and password fields plus Login and Signup
 * buttons, and registers it with the stage manager once, in the constructor. After that, show and
 * hide only animate the window in and out and switch the overlay. The showing flag keeps either
 * call from running twice in a row, and hiding also refreshes the world's buttons. Login hands the
 * two field widgets to world.server, while Signup defers to world.mideren.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

public class UserProfilePage {
	
	/**
	 * Tracks whether the window is on screen, so show only acts when it is false and hide only
	 * when it is true.
	 */
	boolean showing = false;
	GameWorld world;
	Window window;
	TextField usernameField;
	TextField passField;
 	
	
	public UserProfilePage(GameWorld gameWorld) {
		
		this.world = gameWorld;
		
		window = new Window("", world.mideren.assets.skin);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		// The window is exactly screen-sized, so stage clamping is switched off and dragging is
		// disabled to keep it fixed in place.
		window.setKeepWithinStage(false);
		window.setMovable(false);
		
		Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")), world.mideren.assets.skin);
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		// Puts the close button in the top-right corner, 10 px from the right edge and 15 px below
		// the top. For example, an 800x480 window with iconSize 64 puts it at x = 800-64-10 = 726
		// and y = 480-64-15 = 401.
		close.setPosition((window.getWidth() - close.getWidth()) - 10f, (window.getHeight() - close.getHeight()) - 15f);
		// The capture listener runs hide on touch release, before the default ClickListener
		// handling in super.
		close.addCaptureListener (new ClickListener () {			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				hide();					
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		close.add(new Label("Back", world.mideren.assets.skin));
		
		window.addActor(close);
		
		Table headauth = new Table(world.mideren.assets.skin);
		
		
		// The style object comes from the skin itself, so the font scale and black colour set here
		// apply to both text fields built from it.
		TextField.TextFieldStyle textFieldStyle = world.mideren.assets.skin.get(TextField.TextFieldStyle.class);
        textFieldStyle.font.getData().scale(world.mideren.text_font_scale * world.sizeMultiplier * 0.05f);
        textFieldStyle.font.setColor(new Color(0f, 0f, 0f, 1f));
        usernameField = new TextField("", textFieldStyle);
        usernameField.setWidth(world.iconSize * 4f);
        usernameField.setHeight(world.iconSize * 0.25f);
        
        Label usernameLabel = new Label("Username", world.mideren.assets.skin);
        usernameLabel.setFontScale(world.mideren.text_font_scale * world.sizeMultiplier * 0.5f);
        headauth.add(usernameLabel);
        // The table cell sets the field's laid-out size, so this row's field is half an icon tall
        // rather than the quarter passed to setHeight.
        headauth.add(usernameField).width(world.iconSize * 4f).height(world.iconSize * 0.5f).row();
        
        passField = new TextField("", textFieldStyle);
        // Password mode shows one '*' per typed character while the field keeps the real text.
        passField.setPasswordCharacter('*');
        passField.setPasswordMode(true);
        
        passField.setWidth(world.iconSize * 4f);
        passField.setHeight(world.iconSize * 0.25f);
        
        Label passwordLabel = new Label("Password", world.mideren.assets.skin);
        passwordLabel.setFontScale(world.mideren.text_font_scale * world.sizeMultiplier * 0.5f);
        headauth.add(passwordLabel);
        headauth.add(passField).width(world.iconSize * 4f).height(world.iconSize * 0.5f).row();
        
        TextButton loginBtn = new TextButton(world.mideren.translateIndex("Login"), world.mideren.assets.skin, "simple");
        loginBtn.getLabel().setFontScale(world.mideren.text_font_scale * world.sizeMultiplier * 0.5f);
        loginBtn.addCaptureListener (new ClickListener () {			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				// The login attempt starts on touch release and reads whatever the two fields hold
				// at that moment.
				LoginAttempt();
				super.touchUp(event, x, y, pointer, button);
			}
		});
        // colspan(2) lets the button span both the label column and the field column above it.
        headauth.add(loginBtn).colspan(2).width(world.iconSize).height(world.iconSize * 0.5f).row();
        
        TextButton signupBtn = new TextButton(world.mideren.translateIndex("Signup"), world.mideren.assets.skin, "simple");
        signupBtn.getLabel().setFontScale(world.mideren.text_font_scale * world.sizeMultiplier * 0.5f);
        signupBtn.addCaptureListener (new ClickListener () {			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				SignUp();
				super.touchUp(event, x, y, pointer, button);
			}
		});
        headauth.add(signupBtn).colspan(2).width(world.iconSize).height(world.iconSize * 0.5f).row();
        
        // The form table fills the screen minus one iconSize of margin on every side.
        window.add(headauth).width(Gdx.graphics.getWidth() - (world.iconSize * 2f)).height(Gdx.graphics.getHeight() - (world.iconSize * 2f)).row();
		world.mideren.stageManager.add(window, null, "C", new Vector2(1f, 1f), 1f, new Vector2(0, 0), false);
		
	}

	public void SignUp(){
		
		world.mideren.SignUp();
	}
	
	public void LoginAttempt(){
		
		// Passes the TextField widgets themselves rather than their text.
		world.server.Login(usernameField, passField);
	}
	
	public void show(){
		
		if (!showing){
			// Turns the overlay on, then animates the window in over 0.25 s with a swing curve.
			world.mideren.stageManager.setOverlay(true, true);
			world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
			showing = true;

		}
	}
	
	public void hide(){
		
		if (showing){
			world.mideren.stageManager.setOverlay(false, true);
			world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
			showing = false;
			// After the window animates out, the world's buttons are refreshed over 0.15 s.
			world.buttons.refreshAll(0.15f);
			
		}
	}
}
