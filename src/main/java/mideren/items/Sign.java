/*
 * Draws a sign item: its atlas sprite is centered on the item's first physics body, and a
 * user-editable message is written over it in a scaled bitmap font. The constructor reads the
 * render layer and texture offset from the item's custom parameters and loads the font. It then
 * registers three setting options (message, color, alignment). Their listeners write into the
 * text, color and textalign fields, which render reads every frame. Impacts stronger than the
 * item's minimum impulse play a clink whose volume scales with the force.
 */
package mideren.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import mideren.managers.CustomChangeListener;
import mideren.managers.CustomClass;
import mideren.managers.Item;
import mideren.managers.ItemSettingOption;

/*
	No Inputs
*/
public class Sign extends ItemSuper {
	
	/**
	 * Overwritten in the constructor from customParams; render compares it to the layer number
	 * through Integer.parseInt, so the stored string has to parse as an integer.
	 */
	String render_layer = "normal";
	
	/**
	 * Offset of the sprite center from the body, in world units once the constructor multiplies it
	 * by scaleFactor; render rotates it by the body angle every frame.
	 */
	Vector2 texture_offset = new Vector2(0, 0);
	
	String text = "Sign Text";
	/**
	 * RGB for the message; it starts at the same value setColor gives "Black", which is also the
	 * default choice registered in the constructor.
	 */
	Vector3 color = new Vector3(0.1f, 0.1f, 0.1f);
	Item item;
	
	Texture ink_texture;
	BitmapFont ink;
	
	ItemSettingOption text_box;
	ItemSettingOption chooseColor;
	int textalign = Align.left;
	ItemSettingOption chooseAlign;
	
	public Sign (CustomClass customClass) {
		item = customClass.item;
		render_layer = item.customParams.getString("render_layer");
		texture_offset.x     =  item.customParams.get("texture_offset").getFloat("x");
		texture_offset.y     =  item.customParams.get("texture_offset").getFloat("y");
		
		texture_offset.x = texture_offset.x * item.scaleFactor;
		texture_offset.y = texture_offset.y * item.scaleFactor;
		
		ink_texture = new Texture(Gdx.files.internal("data/fonts/distance.png"));
		// Linear filtering smooths the glyphs, which are drawn at a small fractional scale.
		ink_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// The true argument loads the font flipped; render draws the text under a projection
		// rotated 180 degrees.
		ink = new BitmapFont(Gdx.files.internal("data/fonts/distance.fnt"), new TextureRegion(ink_texture), true);
		// A 0.005 scale sizes the glyphs in world units, e.g. scaleFactor 2 gives a scale of 0.01.
		ink.getData().setScale(0.005f * item.scaleFactor);
		ink.setColor(0.15f, 0.15f, 0.15f, item.alpha);
		// Positions are fractional world units, so rounding them to integers would snap the text
		// in whole-unit steps.
		ink.setUseIntegerPositions(false);
		
		// Stores each edited message in text; update also copies text_box.message every frame.
		CustomChangeListener listener = new CustomChangeListener(item.settings, item) {
            public void setText (String name, String value) {
            	text = value;
            	super.setText(name, value);
            }
        };
        
        text_box = new ItemSettingOption (item, "text", "Message", "Message on this sign", text, 20, listener );
        text_box.setText(text);
        item.settings.options.add(text_box);
        
        CustomChangeListener colorlistener = new CustomChangeListener(item.settings, item) {
            public void choose (String name, String value) {
            	setColor(value);
            	super.choose(name, value);
            }
        };
        
        Array<String> choices = new Array<String>();
        choices.add("Black");
        choices.add("White");
        choices.add("Red");
        choices.add("Green");
        choices.add("Blue");
		
		chooseColor = new ItemSettingOption (item, "choose", "Color", "What color is the text?", choices, colorlistener );
        item.settings.options.add(chooseColor);
        // Selects "Black" as the starting choice, matching the initial value of color.
        item.settings.setOption("Color", "choose", false, 0, "", "Black");
        
        CustomChangeListener alignlistener = new CustomChangeListener(item.settings, item) {
            public void choose (String name, String value) {
            	setAlign(value);
            	super.choose(name, value);
            }
        };
        
        Array<String> alignchoices = new Array<String>();
        alignchoices.add("Left");
        alignchoices.add("Center");
        alignchoices.add("Right");
        
        chooseAlign = new ItemSettingOption (item, "choose", "Align", "Text Alignment", alignchoices, alignlistener );
        item.settings.options.add(chooseAlign);
        // Selects "Left" as the starting choice, matching the initial value of textalign.
        item.settings.setOption("Align", "choose", false, 0, "", "Left");
	}

	/**
	 * Maps an alignment choice to a libGDX Align constant; a string that matches none of the three
	 * leaves the previous alignment in place.
	 */
	protected void setAlign(String choice) {
		if(choice.equals("Left"))textalign = Align.left;
		if(choice.equals("Right"))textalign = Align.right;
		if(choice.equals("Center"))textalign = Align.center;
		
	}

	/**
	 * Assigns a new vector for each known choice; any other string keeps the previous color.
	 * Render passes this field to ink.setColor before every draw, replacing the color set in the
	 * constructor.
	 */
	protected void setColor(String choice) {
		if(choice.equals("White"))color = new Vector3(1.0f,1.0f,1.0f);
		if(choice.equals("Black"))color = new Vector3(0.1f,0.1f,0.1f);
		if(choice.equals("Red"))color = new Vector3(1.0f,0.3f,0.3f);
		if(choice.equals("Blue"))color = new Vector3(0.3f,0.3f,1.0f);
		if(choice.equals("Green"))color = new Vector3(0.3f,1.0f,0.3f);
		
	}

	@Override
	public void action() {
		
	}

	@Override
	public void update() {
		// Pulls the message from the option every frame, so text always holds the box's current
		// message.
		text = text_box.message;
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void unpause() {
		
	}

	@Override
	public void moveable() {
		
	}

	@Override
	public void touchDown(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchUp(Vector2 current, int pointer, int button) {
		
	}

	@Override
	public void touchDrag(Vector2 current, int pointer) {
		
	}

	@Override
	public boolean suppressCollide (Body ourBody, Body theirBody) {
		return false;
	}

	@Override
	public void dispose() {
		// The font and its texture are both created in the constructor, so both are released here;
		// the atlas region drawn by render is not disposed here.
		ink.dispose();
		ink_texture.dispose();
	}

	@Override
	public void keyDown(int keycode) {
		
	}

	@Override
	public void keyUp(int keycode) {
		
	}

	@Override
	public void render(SpriteBatch batch, int renderLayer) {
		if(renderLayer == Integer.parseInt(render_layer)) {
			batch.enableBlending();
			// The body position plus the rotated texture offset gives the point where the sprite's
			// center goes.
			Vector2 pos = new Vector2(item.physics.bodies.get(0).getPosition().x,item.physics.bodies.get(0).getPosition().y);
			
			Vector2 offSet = new Vector2(texture_offset.x, texture_offset.y);
			
			offSet.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));
			
			pos.x += offSet.x;
			pos.y += offSet.y;
			
			
			TextureRegion region = item.manager.world.mideren.assets.images.getRegion(item.atlas, item.region);
			
			item.processSprite(batch);
			
			// Half the scaled region size, rotated with the body. Drawing pivots about the
			// region's bottom-left corner (origin 0,0), so subtracting this puts the region's
			// center at pos. E.g. a 100x50 region at t_scale 0.01 and angle 0 gives off (0.5,
			// 0.25).
			Vector2 off = new Vector2((region.getRegionWidth() * item.t_scale) / 2, (region.getRegionHeight() * item.t_scale) / 2);
		
			off.rotate(item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle()));

			batch.draw(region,
						pos.x - off.x, pos.y - off.y, //offset x and y
						0, 0,
			            region.getRegionWidth(), region.getRegionHeight(),
			            item.t_scale, item.t_scale,
			            item.manager.radiansToDegrees(item.physics.bodies.get(0).getAngle())
			            );
			
			// The text box is scaleFactor world units wide and starts half that width left of the
			// body center (plus 0.01), so centered text lands on the body; y is raised by half the
			// cap height.
			float width = 1.0f * item.scaleFactor;
			Vector2 fontPos = new Vector2(0.01f + (item.physics.bodies.get(0).getPosition().x - width / 2),item.physics.bodies.get(0).getPosition().y + ink.getCapHeight() / 2);
			
			// getProjectionMatrix returns the batch's own matrix, so the rotate below changes it
			// in place; the copy taken here is restored after the text so that the joints and
			// later items are not drawn rotated.
			Matrix4 mx4FontBefore = batch.getProjectionMatrix().cpy();
			Matrix4 mx4Font = batch.getProjectionMatrix();
			// Rotates the projection 180 degrees about the axis pointing along (fontPos.x,
			// fontPos.y, 0).
			mx4Font.rotate(new Vector3(fontPos.x, fontPos.y, 0), 180);
			batch.setProjectionMatrix(mx4Font);
			
			ink.setColor(color.x, color.y, color.z, item.alpha);
			// Wraps the message at width and aligns each line inside that box according to
			// textalign.
			ink.draw(batch, text, fontPos.x, fontPos.y, width, textalign, true);
			
			batch.setProjectionMatrix(mx4FontBefore);
			
			item.renderJoints(batch);
		}
	}

	@Override
	public void keepAlive() {
		
	}

	@Override
	public void letSleep() {
		
	}

	@Override
	public void impulse(Body ours, Body theirs, float force) {
		// Only impacts above the minimum make a sound; the force is capped at the maximum, then
		// mapped linearly to a volume from 0 to 1. E.g. with min 2 and max 10, force 6 gives 0.5
		// and force 20 is capped to 10, giving 1.
		if(force > item.sound_min_impulse) {
			if(force > item.sound_max_impulse) {
				force = item.sound_max_impulse;
			}
			float range = item.sound_max_impulse - item.sound_min_impulse;
			float volume = (force - item.sound_min_impulse) / range;
			item.manager.world.mideren.assets.sounds.play("clink1", 1f, volume);
			System.out.println(item.name + " F:" + force);
		}
	}

}
