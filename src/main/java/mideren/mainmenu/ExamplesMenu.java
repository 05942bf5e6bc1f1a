/*
 * Builds a scrollable list of example setups read from data/examples/index.json, each a button
 * beside its description, inside a full-screen window that slides up from below. Pressing a button
 * parses that example's JSON file, starts the game through startGame() and hands the parsed data
 * to the new game as its state. The close button snaps MainMenu's window back and slides this one
 * away, removing it from the stage once the move ends. Each show() builds a new window and reads
 * the index again.
 */
package mideren.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;

import mideren.MainMenu;

public class ExamplesMenu {
	MainMenu menu;
	Window window;
	
	public ExamplesMenu(MainMenu m){
		this.menu = m;
	}

	public void show() {
		// A sixth of the screen width; on a 960 px screen it is 160, which gives 320 by 40
		// buttons.
		float iconSize = Gdx.graphics.getWidth()/6;
		window = new Window("",menu.mideren.assets.skinClear);
		window.setWidth(Gdx.graphics.getWidth());
		window.setHeight(Gdx.graphics.getHeight());
		window.setKeepWithinStage(false);
		window.setMovable(false);
		window.setPosition(0, -window.getHeight());
		
		Button close = new Button(new Image(menu.mideren.assets.images.getRegion("buttons","restart")),menu.mideren.assets.skinClear);
		close.setWidth(iconSize);
		close.setHeight(iconSize);
		close.setPosition(window.getWidth()-close.getWidth()-10,window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener(){public void touchUp(InputEvent event, float x, float y, int pointer, int button){
			menu.slideIn();
			slideOut(window);
			super.touchUp(event, x, y, pointer, button);}
		});
		window.addActor(close);
		
		Table examplesTable = new Table(menu.mideren.assets.skinClear);
		FileHandle listFile = Gdx.files.internal("data/examples/index.json");
		JsonValue info = menu.mideren.jsonread.parse(listFile);
		// Each entry under examples needs name, location and description strings; the values are
		// final so each listener keeps its own location.
		for (int e=0;e<info.get("examples").size;e++){
			final String name = info.get("examples").get(e).getString("name");
			final String location = info.get("examples").get(e).getString("location");
			final String description = info.get("examples").get(e).getString("description");
			TextButton button = new TextButton(name,menu.mideren.assets.skin);
			button.getLabel().setFontScale(2f);
			button.setHeight(iconSize/4);
			button.setWidth(2*iconSize);
			button.addCaptureListener(new ClickListener(){public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				load(location);
				super.touchUp(event, x, y, pointer, button);
			}});
			Label label = new Label(description,menu.mideren.assets.skinClear);
			label.setFontScale(2f);
			// One row per example: the fixed-size button with 15 px padding, then the label; row()
			// closes the row.
			examplesTable.add(button).width(2*iconSize).height(iconSize/4).pad(15);
			examplesTable.add(label).row();
		}
		ScrollPane panel = new ScrollPane(examplesTable,menu.mideren.assets.skinClear);
		// Narrower than the window by iconSize, so the list leaves room for the close button in
		// the top-right corner.
		panel.setWidth(window.getWidth()-iconSize);
		panel.setHeight(window.getHeight());
		panel.setPosition(0,0);
		window.addActor(panel);
		
		
		menu.mideren.stageManager.stage.addActor(window);
		slideIn(window);
	}
	
	protected void load(String location) {
		// An empty location makes the button do nothing.
		if (!location.equals("")){
			// The window is taken off the stage at once, without sliding, before the game starts.
			window.remove();
			window.clear();
			FileHandle infoFile = Gdx.files.internal(location);
			JsonValue data = menu.mideren.jsonread.parse(infoFile);
			menu.mideren.startGame();
			// These game fields are set after startGame(), on the game it leaves in
			// mideren.game.
			menu.mideren.game.signals.clear();
			// The parsed example is handed to the game as its state, with load_state set alongside
			// it.
			menu.mideren.game.load_state = true;
			menu.mideren.game.state = data;
			menu.mideren.game.messages.letFade = true;
			menu.mideren.game.clear(0f);
		}
	}

	private void slideIn(Window w) {
		MoveToAction a = new MoveToAction();
		a.setPosition(0, 0);
		a.setDuration(.25f);
		a.setInterpolation(Interpolation.swingIn);
		w.addAction(a);
	}
	
	private void slideOut(Window w) {
		MoveToAction a = new MoveToAction();
		a.setPosition(0,-w.getHeight());
		a.setDuration(.25f);
		a.setInterpolation(Interpolation.swingIn);
		// Removal is sequenced after the 0.25 s move, so the window stays visible while it slides
		// away.
		w.addAction(Actions.sequence(a, Actions.removeActor()));
	}
}
