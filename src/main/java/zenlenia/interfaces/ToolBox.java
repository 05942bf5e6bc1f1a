/*
 * Builds one fixed, non-movable window that holds eight text buttons stacked one per row, and
 * registers it with the stage manager once, at construction. show and hide slide that same window
 * in and out over 0.25 s with a swing curve. Each button runs its Runnable when the touch is
 * released. The four action tools go through startAction: it hides the box, ends any running world
 * action and posts an instruction, and only then does the Runnable set its world flag and refresh
 * the buttons. The open flag records whether the window is shown.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

/**
 * The tool box: erase, paint, finger bomb and draw a shape switch the world into that action
 * until Cancel; time control, lighting and the debug view open their panel or toggle at once.
 */
public class ToolBox {
	GameWorld world;
	Window window;
	/**
	 * Set by show and cleared by hide, so a second hide or back does not ask the stage manager to
	 * hide the window again.
	 */
	boolean open = false;

	public ToolBox(final GameWorld world){
		this.world = world;
		window = new Window("", world.mideren.assets.skin);
		// Lets the stage manager place the window partly outside the visible stage.
		window.setKeepWithinStage(false);
		window.setMovable(false);

		Table table = new Table(world.mideren.assets.skin);
		// startAction ends any running action before this flag is set, so the new flag is the one
		// left on.
		table.add(tool("Erase Items", new Runnable(){ public void run(){
			startAction("Tap items to erase them");
			world.eraseItems = true;
			world.buttons.refreshAll(0.25f);
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		table.add(tool("Paint Items", new Runnable(){ public void run(){
			startAction("Tap items to paint them");
			world.paintItems = true;
			world.buttons.refreshAll(0.25f);
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		table.add(tool("Finger Bomb", new Runnable(){ public void run(){
			startAction("Tap to blow items away");
			world.fingerbomb = true;
			world.buttons.refreshAll(0.25f);
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		table.add(tool("Draw Shape", new Runnable(){ public void run(){
			startAction("Tap the corners of a shape, then Confirm");
			// The reset comes before drawShape is turned on, so corners from an earlier shape do
			// not carry into the new one.
			world.shapeCreator.reset();
			world.drawShape = true;
			world.buttons.refreshAll(0.25f);
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		table.add(tool("Time Control", new Runnable(){ public void run(){
			// hide(false) leaves the world buttons alone because another panel opens in the box's
			// place, unlike Close and Debug View.
			hide(false);
			world.time.show();
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		table.add(tool("Lighting", new Runnable(){ public void run(){
			hide(false);
			world.render.setupLighting.show();
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		table.add(tool("Debug View", new Runnable(){ public void run(){
			// The debug view toggles at once and no panel follows, so hide(true) brings the
			// buttons back.
			world.toggleDebug();
			hide(true);
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		table.add(tool("Close", new Runnable(){ public void run(){
			hide(true);
		}})).width(world.iconSize*1.5f).height(world.iconSize/3).pad(5).row();
		window.add(table);
		// The window is added only here; show and hide later move this same window.
		world.mideren.stageManager.add(window, null, "ML", new Vector2(0.3f, 0.9f), 1, new Vector2(0, 0), false);
	}

	/**
	 * The label is translated and drawn at 0.75 of the text font scale. A capture listener sees
	 * the touch before the button's own listeners, and the action runs on touch up, before
	 * ClickListener's own handling.
	 */
	private TextButton tool(String title, final Runnable action){
		TextButton button = new TextButton(world.mideren.translateIndex(title), world.mideren.assets.skin, "simple");
		button.getLabel().setFontScale(world.mideren.text_font_scale * 0.75f);
		button.addCaptureListener(new ClickListener(){
			public void touchUp (InputEvent event, float x, float y, int pointer, int b) {
				action.run();
				super.touchUp(event, x, y, pointer, b);
			}
		});
		return button;
	}

	/**
	 * The order matters: the box hides, then any running action is cancelled, then the message is
	 * posted at the top.
	 */
	private void startAction(String message){
		hide(false);
		world.cancelAction();
		world.messages.setMessage(world.mideren.translateIndex(message), false, "top");
	}

	public void show(){
		open = true;
		world.mideren.stageManager.show(window, 0.25f, Interpolation.swing);
	}

	/**
	 * refresh brings the buttons back; refreshAll and hideAll pass false, so this never calls
	 * back into them.
	 */
	public void hide(boolean refresh){
		if(open){
			open = false;
			world.mideren.stageManager.hide(window, 0.25f, Interpolation.swing);
		}
		if(refresh){
			world.buttons.refreshAll(0.25f);
		}
	}

	/**
	 * Returns true when this press was used to close the box, and false when the box was already
	 * closed, so the caller handles the press.
	 */
	public boolean back(){
		if(open){
			hide(true);
			return true;
		}
		return false;
	}
}
