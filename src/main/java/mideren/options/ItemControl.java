/*
 * Draws a spinning ring of buttons around an item's first physics body and sends clicks on those
 * buttons to actions on the item. show builds the button list and starts the ring growing. render,
 * called each frame, grows or shrinks the ring, draws it, and lets each Setting recompute its hit
 * rectangle. click tests projected points against those rectangles. The flags on, show and visible
 * together track opening, growing and shrinking, and opening one item's control closes every other
 * item's control.
 */
package mideren.options;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.Item;

public class ItemControl {
	Item item;
	/**
	 * True from show until the shrink in render reaches zero; while it is true the ring and its
	 * buttons are drawn.
	 */
	public boolean show=false;
	/**
	 * The requested state: render grows the ring while this is true and shrinks it once hide
	 * clears it.
	 */
	public boolean on=false;
	/**
	 * Set only when growth has finished and kept until the shrink ends; click ignores input while
	 * it is false.
	 */
	public boolean visible=false;
	/**
	 * Growth stops at this scale; with the step of .000125 per render that takes about 40 frames.
	 */
	float maxScale=.005f;
	float scale=0;
	/**
	 * scale multiplied by camera zoom times 150, computed in render and read by every Setting when
	 * it draws.
	 */
	float true_scale=0;
	float angle=0;
	public Array<Setting> settings;
	Vector2 pos;
	float buttonSize;
	TextureRegion circle;
	TextureRegion circle_fog;
	TextureRegion circle_inside;
	
	public ItemControl(Item item){
		settings=new Array<Setting>();
		pos=new Vector2(0,0);
		this.item=item;
		buttonSize=item.manager.world.iconSize*.66f;
		circle=item.manager.world.mideren.assets.images.getRegion("buttons", "circle");
		circle_fog=item.manager.world.mideren.assets.images.getRegion("buttons", "circleFog");
		circle_inside=item.manager.world.mideren.assets.images.getRegion("buttons", "circleInside");
	}
	
	public void show(){
		// hide all other item controls
		for(int i=0; i<item.manager.items.size; i++){
			if(!item.manager.items.get(i).equals(item)){
				item.manager.items.get(i).control.hide();
			}
		}
		show=true;
		on=true;
		// grows again from nothing, also when it opens while still shrinking
		visible=false;
		angle=0;
		scale=0;
		// Buttons are rebuilt on every open; none are added while the tool manager is active,
		// which leaves a bare ring.
		settings.clear();
		if(item!=null){
			if(!item.manager.world.toolManager.active){
				ClickListener remove_listener=new ClickListener(){
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button){
						item.manager.world.action();
						item.manager.world.messages.subMessage("Removed "+item.name);
						item.manager.world.setControlItem(null);
						item.kill(1);
						super.touchUp(event, x, y, pointer, button);
					}
				};
				ClickListener duplicate_listener=new ClickListener(){
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button){
						item.duplicate();
						super.touchUp(event, x, y, pointer, button);
					}
				};
				ClickListener config_listener=new ClickListener(){
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button){
						item.settings.show();
						super.touchUp(event, x, y, pointer, button);
					}
				};			
				ClickListener forward_listener=new ClickListener(){
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button){
						item.moveForward();
						super.touchUp(event, x, y, pointer, button);
					}
				};				
				ClickListener back_listener=new ClickListener(){
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button){
						item.moveBack();
						super.touchUp(event, x, y, pointer, button);
					}
				};
				
				settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","clear"), remove_listener, true));
				settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","wrench"), config_listener, true));
				settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","duplicate"), duplicate_listener, true));
				// Layer buttons appear only for items with joints, and with hideAfterClick false a
				// press on them leaves the ring open.
				if(item.physics.getJointList().size>0){
					settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","layerBack"), back_listener, false));
					settings.add(new Setting(item.manager.world.mideren.assets.images.getRegion("buttons","layerForward"), forward_listener, false));
				}
			}
		}
	}
	
	public void hide(){
		on=false;
	}
	
	public void resize(int width, int height){
		buttonSize=item.manager.world.iconSize*.66f;
	}
	
	public void render(SpriteBatch batch){
		batch.enableBlending();
		batch.setColor(1,1,1,item.alpha);
		if(on){
			if(!visible){
				if(scale<maxScale){
					scale+=.000125f;
				} else {
					visible=true;
				}
			}
		} else {
			// also when hidden while still growing
			if(show){
				if(scale>0){
					scale-=.000125f;
					// Clamped so the last step cannot leave a negative scale for the draw calls.
					if(scale<0) scale=0;
				} else {
					visible=false;
					show=false;
					// Buttons are dropped only after the ring has shrunk to zero.
					dispose();
				}
			}
		}
		// Example: at full scale .005 and zoom 1 this gives .005*150 = .75.
		true_scale=scale*(item.manager.world.render.zoom*150);
		if(show){	
			angle+=.025f;
			// The ring centres on the item's first body, read again each frame so it follows the
			// item.
			pos=new Vector2(item.physics.bodies.get(0).getPosition().x, item.physics.bodies.get(0).getPosition().y);
			// batch.draw rotates around the given origin, here the region's lower-left corner, so
			// subtracting the half-size vector rotated by the same angle keeps each layer centred
			// on pos; all three layers are sized by circle's region.
			Vector2 angleV=new Vector2(circle.getRegionWidth()/2*true_scale, circle.getRegionHeight()/2*true_scale);
			batch.draw(circle_fog, pos.x-angleV.x, pos.y-angleV.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale, true_scale, 0);
			Vector2 angleV1=new Vector2(circle.getRegionWidth()/2*true_scale, circle.getRegionHeight()/2*true_scale);
			angleV1.rotate(angle);
			batch.draw(circle, pos.x-angleV1.x, pos.y-angleV1.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale, true_scale, angle);
			Vector2 angleV2=new Vector2(circle.getRegionWidth()/2*true_scale, circle.getRegionHeight()/2*true_scale);
			angleV2.rotate(-angle);
			batch.draw(circle_inside, pos.x-angleV2.x, pos.y-angleV2.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale, true_scale, -angle);
			// Each Setting's bounds are updated only here, so click tests against the rectangles
			// from the last drawn frame.
			for(int s=0; s<settings.size; s++){
				settings.get(s).render(batch, settings.size, s);
			}			
		}
	}
	
	private void dispose() {
		settings.clear();
	}

	/**
	 * Every button whose open rectangle contains the projected point fires, even where rectangles
	 * overlap. The ring then closes unless a hit button has hideAfterClick false; a click outside
	 * all buttons also closes it.
	 */
	public void click(Vector2 click){
		if(visible){
			Vector2 point=item.manager.world.input.project(click);
			boolean hide=true;
			for(int s=0; s<settings.size; s++){
				if(point.x>settings.get(s).bounds.low.x&&point.x<settings.get(s).bounds.high.x&&point.y>settings.get(s).bounds.low.y&&point.y<settings.get(s).bounds.high.y){
					// Both world flags are set before the listener runs, and the listener receives
					// a null event with zero coordinates.
					item.manager.world.suppressControl=true;
					item.manager.world.input.suspendSurpress=true;
					settings.get(s).listener.touchUp(null, 0, 0, 0, 0);
					if(!settings.get(s).hideAfterClick){
						hide=false;
					}
				}
			}
			if(hide){
				hide();
			}
		}
	}
	
	/**
	 * Returns true only if the ring was open, telling the caller the back press was used.
	 */
	public boolean back(){
		boolean b=false;
		if(on){
			hide();
			b=true;
		}
		return b;
	}

	public class Setting {
		public boolean hideAfterClick=true;
		Vector2 butOff=new Vector2(0,0);
		public Bounds bounds=new Bounds(this);
		public TextureRegion image;
		ClickListener listener;
		public Setting(TextureRegion image, ClickListener listener, boolean hide){
			hideAfterClick=hide;
			this.image=image;
			this.listener=listener;
		}
		
		/**
		 * multi is the button's index and total the button count. The fan angle grows with scale
		 * up to 300 degrees, so fully open buttons sit 300/total degrees apart; for example, 5
		 * buttons sit at 0, 60, 120, 180 and 240. The local angle hides the ring's spin angle.
		 */
		public void render(SpriteBatch batch, int total, int multi){
			float degree=((scale/maxScale)*300);
			// The radius is 125 times true_scale, so 93.75 at true_scale .75.
			butOff=new Vector2(500*(true_scale*.25f),0);
			float angle=degree/total*multi;
			butOff.rotate(angle);
			// set bounds
			float d=.4f;
			// The hit rectangle reaches 0.4 of the region's scaled size on each side of the button
			// centre, which is 80% of its scaled width and height.
			float XLow=pos.x+butOff.x-(image.getRegionWidth()*(true_scale*d));
			float XHigh=pos.x+butOff.x+(image.getRegionWidth()*(true_scale*d));
			float YLow=pos.y+butOff.y-(image.getRegionHeight()*(true_scale*d));
			float YHigh=pos.y+butOff.y+(image.getRegionHeight()*(true_scale*d));
			bounds.high=new Vector2(XHigh, YHigh);
			bounds.low=new Vector2(XLow, YLow);
			Vector2 butPos=new Vector2(pos.x-(image.getRegionWidth()/2)*true_scale,pos.y-(image.getRegionHeight()/2)*true_scale);
			batch.draw(image, butPos.x+butOff.x, butPos.y+butOff.y, 0, 0, circle.getRegionWidth(), circle.getRegionHeight(), true_scale/2, true_scale/2, 0);
		}
	}
	
	/**
	 * Axis-aligned rectangle written by Setting.render and read by click.
	 */
	public class Bounds{
		Setting setting;
		public Vector2 high=new Vector2();
		public Vector2 low=new Vector2();
		public Bounds(Setting setting){
			this.setting=setting;
		}
	}
}
