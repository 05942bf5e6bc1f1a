/*
 * Runs a four-step walkthrough as a small state machine indexed by step. start shows the first
 * prompt. update must be called repeatedly while the tutorial runs: each call polls the world
 * state for the current step's condition. When the condition holds, update moves to the next
 * prompt, or, after the last step, calls complete, which clears showing and records name in the
 * profile.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mideren.GameWorld;

/**
 * The basics tutorial: a message at the top asks for one step at a time, and update() moves on
 * once the world shows the step was done. Finishing it records it in the profile.
 */
public class Tutorial {
	GameWorld world;
	/**
	 * Set by start and cleared by complete; update itself does not check it.
	 */
	public boolean showing = false;
	public String name = "basics";
	/**
	 * Index into steps. It reaches steps.length (4) only on completion, and after that no branch
	 * of update matches, so done stays false.
	 */
	int step = 0;
	String[] steps = {
			"Tap Add Item (bottom left) and pick an item",
			"Tap the screen where the item should go",
			"Tap Pause (top left) to stop the world",
			"Tap the item to see its settings, then Play (top left)"};

	public Tutorial(GameWorld world){
		this.world = world;
	}

	/**
	 * Offers the tutorial; Yes starts it.
	 */
	public void alert(){
		ClickListener confirm = new ClickListener(){
			// start runs on touch down of the confirm button, before ClickListener's own handling.
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				start();
				return super.touchDown(event, x, y, pointer, button);
			}
		};
		world.mideren.stageManager.newAlert(world.mideren.translateIndex("Start the tutorial?"), confirm);
	}

	public void start(){
		showing = true;
		step = 0;
		world.messages.setMessage(steps[step], false, "top");
	}

	public void update(){
		boolean done = false;
		if(step == 0){
			// Step 0 is met as soon as the item picker sets adding.
			done = world.items.adding;
		}else if(step == 1){
			// Step 1 needs adding to be off again and at least one item in the world; for example,
			// placing the first item clears adding while items.size is 1.
			done = !world.items.adding && world.items.items.size > 0;
		}else if(step == 2){
			// Step 2 waits for the world to be paused, and step 3 waits for pause to go back to
			// false, which is Play.
			done = world.pause;
		}else if(step == 3){
			done = !world.pause;
		}
		if(done){
			// Only one step advances per call, so a world state that already meets the next
			// condition is picked up on the following update.
			step++;
			if(step < steps.length){
				world.messages.setMessage(steps[step], false, "top");
			}else{
				complete();
			}
		}
	}

	private void complete(){
		showing = false;
		world.messages.setMessage("Tutorial complete!", true, "top");
		// The key recorded in the profile is name, which defaults to "basics".
		world.mideren.profile.completeTutorial(name);
	}
}
