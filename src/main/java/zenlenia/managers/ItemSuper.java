/*
 * Abstract base for an item's behaviour, bound to its owning Item by init. The render, update,
 * input and impulse hooks default to doing nothing, so a subclass overrides only those it needs,
 * while every abstract method must be implemented.
 */
package zenlenia.managers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;

import zenlenia.items.Chair;
import zenlenia.items.Person;
import zenlenia.managedobjects.Item;

public abstract class ItemSuper {
	public Item item;
	
	/**
	 * Must run before any code reads item, which stays null until then.
	 */
	public void init(Item parent){
		item = parent;
	}
	
	public void render(SpriteBatch batcher,ShapeRenderer lines,int renderLayer){
	
	}
	public void update(){
		
	}
	public void action(){
	
	}
	public void pause(){
		
	}
	public void unpause(){
		
	}
	public void moveable(){
		
	}
	public void touchDown(Vector2 current, int pointer, int button){
	
	}
	public void touchUp(Vector2 current, int pointer, int button){
	
	}
	public void touchDrag(Vector2 current, int pointer){
	
	}
	public void impulse(Body ours,Body theirs,Item theirItem,final float power){
		
	}
	public abstract Person GetPerson();
	public abstract Chair GetChair();
	public abstract void awake();
	public abstract void letSleep();
	public abstract void keepAlive();
	public abstract void keyDown(int keycode);
	public abstract void keyUp(int keycode);
	public abstract void beginContact(Item theirItem,Contact contact);
	public abstract void endContact(Item theirItem,Contact contact);
	public abstract boolean checkCollide(Item theirItem,Body ourBody,Body theirBody,int beginOrEnd);
	public abstract boolean suppressCollide(Body ours,Body theirs,float speed);
	public abstract void dispose();
	public abstract void scaleItem(float scale);
	public abstract void setLighting(boolean lighting);
	public abstract void aiIntent(int intent);
	public abstract void sendMessage(Item sender,String message,String data);
	public abstract void setId(int oldId,int newId);
	public abstract void positionsRestored();
	public abstract void burn(float flamePower);

}
