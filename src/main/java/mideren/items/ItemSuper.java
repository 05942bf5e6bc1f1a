/*
 * Base class for item behaviours: every hook for rendering, updating, pausing, touch and collision
 * defaults to doing nothing or returning false, while keepAlive, dispose, keyDown, keyUp and
 * letSleep must be implemented by each subclass.
 */
package mideren.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import mideren.managers.Item;

public abstract class ItemSuper {
	public Item item;
	
	public ItemSuper() {
		
	}
	
	/**
	 * Sets only this class's item field, not a same-named field declared in a subclass.
	 */
	public void init(Item new_item) {
		item = new_item;
	}
	
	
	
	public void render(SpriteBatch batch, int renderlayer) {
		
	}
	
	public void update() {
		
	}
	
	public void action() {
		
	}
	
	public void pause() {
		
	}
	
	public void unpause() {
		
	}
	
	public void moveable() {
		
	}
	

	
	public void touchDown(Vector2 current, int pointer, int button) {
		
	}
	
	public void touchUp(Vector2 current, int pointer, int button) {
		
	}
	
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	
	// If your item has moving parts that collide with other items return false if you want them to collide
	public boolean suppressCollide(Body ourBody, Body theirBody) {
		return false;
	}
	

	
	public void impulse(Body ours, Body theirs, float force) {
		
	}

	
	public abstract void keepAlive();
	
	
	public abstract void dispose();

	
	public abstract void keyDown(int keycode);
	
	public abstract void keyUp(int keycode);
	
	public abstract void letSleep();

}
