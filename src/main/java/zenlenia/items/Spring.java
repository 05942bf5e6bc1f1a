/*
 * Builds a spring from two physics bodies joined by a Box2D prismatic joint. The item's first body
 * is the base, and a second top body is loaded from the same shape file, offset along the spring
 * axis. The constructor reads the render layer, texture offset and body offset from item
 * parameters, scales them, registers the top body, creates the joint and adds a tension slider
 * that writes the tension field. While the world is not paused, each update pushes the two bodies
 * with opposing forces sized by tension, and render stretches the texture by their current
 * separation.
 */
package zenlenia.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.utils.Array;

import zenlenia.managedobjects.CustomClass;
import zenlenia.managedobjects.Item;
import zenlenia.managers.ItemSuper;
import zenlenia.models.ItemList;
import zenlenia.settings.CustomChangeListener;
import zenlenia.settings.ItemSettingOption;

public class Spring extends ItemSuper
{
    Item item;
   
    public Body topBody;
    PrismaticJoint joint;
    
    CustomChangeListener listener;
    ItemSettingOption slider;
    
    float loadangle;
    String render_layer = "1";
    
    Vector2 center;
    Vector2 texture_offset = new Vector2(0,0);
    
    boolean spring = true;
    float dist = 1;
    float yscale = 1;
    /**
     * The constructor overwrites this default with the scaled vertical body offset, negated.
     */
    float max = 0.25f;
    float min = 0.01f;
    float MAX = 800;
    float tension = 200;
    
    public Spring(CustomClass customClass, float angle)
    {	
        loadangle=angle;
        item = customClass.item;
        render_layer = item.customParams.getString("render_layer");
        ItemList model = item.manager.world.book.getItem(item.name);
        texture_offset.x = model.customParams.get("texture_offset").getFloat("x");
        texture_offset.y = model.customParams.get("texture_offset").getFloat("y");

		// This default is kept when the model has no usable body_offset, because the empty catch
		// swallows the lookup failure; with scale 1 it gives a travel of 0.25.
		Vector2 up = new Vector2(0,-0.25f);
		
		try
		{
		    up = new Vector2(
		        model.customParams.get("body_offset").getFloat("x"),
		        model.customParams.get("body_offset").getFloat("y"));
		}
		catch (Exception e) {}  
		
		up.y *= item.scaleFactor; 
		texture_offset.x *= item.scaleFactor;
		texture_offset.y *= item.scaleFactor; 
		
		// the spring's travel is the (scaled) vertical body offset
		max = (up.y * -1);

		// The rotation comes after max is taken, so the travel length does not depend on the
		// placement angle; only the top body's starting offset is rotated into world orientation.
		up.rotate(item.manager.radiansToDegrees(angle));   
		// The top body is loaded with the base body's angle so both bodies start with the same
		// orientation.
		topBody = item.physics.loadPolygonBodies(item.fileName, up, item.manager.world.render.getAspect(), false, item.physics.bodies.get(0).getAngle(), item.scale).get(0);

		// After these two adds, the base body stays at index 0 of bodies, and every other method
		// reads the base through get(0).
		item.physics.independent_bodies.add(topBody);
        item.physics.bodies.add(topBody);
		
        // This must run after topBody is assigned, because createJoint skips the joint when
        // topBody is null.
        createJoint(angle);
        
        listener = new CustomChangeListener(item.settings, item) {
            @Override
            public void adjust(String name, float value)
            {	
                tension = value;
                item.poke();
                
                super.adjust(name, value);
            }
        };
        
        
        // The slider runs from 10 to 800 and starts at the current tension of 200; its listener
        // replaces tension on every change and pokes the item.
        slider = new ItemSettingOption(item, "slider", "Tension", "Spring Tension", tension, 10, 800, listener);
        slider.setValue(tension);
        item.settings.options.add(slider);
        

    }
    
    private void createJoint(float angle)
    {
        PrismaticJointDef jointDef = new PrismaticJointDef();
       
        jointDef.bodyA = item.physics.bodies.get(0);
        jointDef.bodyB = topBody;

        // The axis points along the item's local y with length max and is rotated by the placement
        // angle, so the slide direction matches the offset of the top body.
        Vector2 axis = new Vector2(0,max);
        axis.rotate(item.manager.radiansToDegrees(angle));   
        
		// If no top body was loaded, joint stays null and the bodies move freely.
		if(topBody != null)
		{
            jointDef.initialize(item.physics.bodies.get(0), topBody, item.physics.bodies.get(0).getPosition(), axis);
	        jointDef.collideConnected = false;
	        
	        jointDef.enableLimit = true;	               
	        // With max 0.25, the top body can slide between 0.01 and 0.24 along the axis, which
	        // keeps it from reaching either end exactly.
	        jointDef.upperTranslation = max - 0.01f;
	        jointDef.lowerTranslation = 0.01f;
	        
            joint = (PrismaticJoint) item.manager.world.bodyWorld.createJoint(jointDef);
        
		}
    }
    
    public void action() 
    {  
    }
    
    public void update()
	{
	    if(!item.manager.world.pause)
	    {
	        applySpring();
	    }
		
	}
    
    private void applySpring()
    {
        if(spring)
        {
            // This is the vector from the top body to the base.
            Vector2 distance = item.physics.bodies.get(0).getPosition().sub(topBody.getPosition());
            float ax = distance.x;
            float ay = distance.y;
            float length = (float) Math.sqrt(ax * ax + ay * ay);
            
            // Worked example: a separation of 0.2 with min 0.01 and max 0.25 gives length 0.19 and
            // yscale 0.19 / 0.25 + 0.25 = 1.01; both results are only stored here.
            length -= min;
            dist = length;
            yscale = (length / max) + max;
            
            
            // The force on each body is computed toward the other with the same tension and cap
            // MAX, and it is applied at the body centre without waking sleeping bodies.
            Vector2 F = item.manager.getForceVector(topBody, item.physics.bodies.get(0), tension, MAX);  
            topBody.applyForce(F, topBody.getPosition(), false);
            
            Vector2 F2 = item.manager.getForceVector(item.physics.bodies.get(0), topBody, tension, MAX);  
            item.physics.bodies.get(0).applyForce(F2, item.physics.bodies.get(0).getPosition(), false);
        }        
    }

    
    
    public void pause() 		{	}
    public void unpause() 		{  }
    public void moveable() 	{  }
    public void touchDown(Vector2 current, int pointer, int button){ }
    public void touchUp(Vector2 current, int pointer, int button) { }
    public void touchDrag(Vector2 current, int pointer) { }
    
    /**
     * Returns true only when ourBody is the top or base body and theirBody belongs to an item in
     * the joint list; for any other body it returns false.
     */
    public boolean suppressCollide(Body ourBody, Body theirBody, float speed) 
    {	 
        boolean suppress=false;
        if(ourBody.equals(topBody))
        {
            Array<Item> list = item.physics.getJointList();
            for(int i=0;i<list.size;i++)
            {
                if(list.get(i).isPart(theirBody)){suppress=true;}
            }
        }
        
        if(ourBody.equals(item.physics.bodies.get(0)))
        {
            Array<Item> list = item.physics.getJointList();
            for(int i=0;i<list.size;i++)
            {
                if(list.get(i).isPart(theirBody)){suppress=true;}
            }
        
            return suppress;
        }
        
        return suppress;
	}
    
  
    
   /**
    * Uses the same rule as suppressCollide: a contact is flagged when one of the spring's two
    * bodies touches a part of an item in the joint list.
    */
   public boolean checkCollide(Item b, Body ourBody, Body theirBody, int s) 
    {
        boolean suppress=false;
        if(ourBody.equals(topBody))
        {
            Array<Item> list = item.physics.getJointList();
            for(int i=0;i<list.size;i++)
            {
                if(list.get(i).isPart(theirBody)){suppress=true;}
            }
        }
        
        if(ourBody.equals(item.physics.bodies.get(0)))
        {
            Array<Item> list = item.physics.getJointList();
            for(int i=0;i<list.size;i++)
            {
                if(list.get(i).isPart(theirBody)){suppress=true;}
            }
        
            return suppress;
        }
        
        return suppress;
    }
   
 
    
    public void dispose() 	{		}
    public void keyDown(int keycode) {		}
    public void keyUp(int keycode) 	{	   }

    
    public void render(SpriteBatch batch, ShapeRenderer lines, int renderLayer) 
    {     
    	// render_layer must hold an integer string, or the parse fails on every frame.
    	if(renderLayer == Integer.parseInt(render_layer))	
        {       
    		batch.enableBlending();
    		
            float dst = topBody.getPosition().dst(item.physics.bodies.get(0).getPosition());
            
            // vertical stretch of the texture relative to the joint's travel
            dst = (dst / (max-0.01f)) / 2f;
            // Worked example: with max 0.25, a separation of 0.24 gives 0.24 / 0.24 / 2 + 0.5 =
            // 1.0, which is the full texture height, and a separation of 0.12 gives 0.75.
            dst += 0.5f;
            float compress = dst;
            
            Vector2 off;
            
            Vector2 parent = new Vector2(item.position.x, item.position.y);     
            // The sprite is centred between the two bodies, then shifted by the texture offset
            // rotated to the base body's angle.
            Vector2 child = topBody.getPosition().lerp(item.physics.bodies.get(0).getPosition(), 0.5f);
            
            Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
            offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
            child.x += offSet.x;
            child.y += offSet.y;
            
            
            TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);   
            item.processSprite(batch);
            // off is half the drawn size, with the height squeezed by compress. The draw rotates
            // around the region's lower-left corner, so off is rotated by the same angle before it
            // is subtracted; this places the sprite's centre on child.
            off = new Vector2(((region.getRegionWidth()*item.t_scale)/2), ((region.getRegionHeight()*item.t_scale)/2 * compress));           
            off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));     
            batch.draw(region, child.x - off.x, child.y - off.y, 0, 0, region.getRegionWidth(),
            		region.getRegionHeight() * compress, item.t_scale, item.t_scale, item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
    	}

    }

    public void keepAlive() 	{		}
    public void letSleep() 	{		}
    public void impulse(Body ours, Body theirs, Item theirItem, float power) {	}
    public void burn(float flamePower) {	}
    public void aiIntent(int direct_intent){}
    public void setId(int oldId, int newId) 	{  }
    public void sendMessage(Item sender, String header, String content) { }
    public void scaleItem(float scaleSave) { }
    public void setLighting(boolean b) { }
    public void awake() {	}
    public void positionsRestored() {	}
    public void beginContact(Item i, Contact c){}
    public void endContact(Item i, Contact c){}
    /**
     * A spring is neither a person nor a chair, so both getters return null.
     */
    public Person GetPerson() {return null;}
	public Chair GetChair() {return null;}
}
