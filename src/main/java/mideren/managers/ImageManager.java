/*
 * Keeps a table of named texture atlases and loads them through one libGDX AssetManager. The
 * constructor registers six fixed atlases plus one per world listed in the backgrounds index, but
 * queues only the dirt background, and update must be called repeatedly to work through that
 * queue. getRegion finds atlases by name and loads a missing one synchronously on first use.
 * unload and unloadBG free atlases by name, and dispose releases the whole manager.
 */
package mideren.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import mideren.AssetHandler;

public class ImageManager {
	public AssetManager assets;
	AssetHandler handler;
	/**
	 * update sets this once the queue is finished, and nothing here sets it back to false, even
	 * after getRegion or unload change what is loaded.
	 */
	public boolean loaded = false;
	public Array<AtlasHelper> list;
	public ImageManager(AssetHandler handler) {
		assets = new AssetManager();
		list = new Array<AtlasHelper>();
		this.handler = handler;
		list.add(new AtlasHelper("data/textures/ui/buttons/buttons.pack","buttons"));
		list.add(new AtlasHelper("data/textures/items/items/items.pack","items"));
		list.add(new AtlasHelper("data/textures/ui/mainmenu/menu.pack","menu"));
		list.add(new AtlasHelper("data/textures/items/construction/construction.pack","construction"));
		list.add(new AtlasHelper("data/textures/items/symbols/symbols.pack","symbols"));
		list.add(new AtlasHelper("data/textures/items/materials/materials.pack","materials"));
		// Each entry of the index's worlds array needs a name and a location. The location becomes
		// the atlas path and the name its lookup key.
		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = handler.mideren.jsonread.parse(file);
		for(int i = 0; i  < info.get("worlds").size;i++){
			String name = info.get("worlds").get(i).getString("name");
			String location = info.get("worlds").get(i).getString("location");
			list.add(new AtlasHelper(location,name));
		}
		// dirt.pack is queued here but is not in list, so getRegion cannot reach it by name.
		assets.load("data/textures/backgrounds/dirt.pack", TextureAtlas.class);
	}
	public void update() {
		assets.update();
		// getProgress reaches 1 when nothing remains queued, so loaded turns true on the first
		// update after that.
		if(assets.getProgress()==1){
			loaded = true;
		}
	}

	/**
	 * Scans every entry whose name equals pack, and a later match overwrites an earlier one. It
	 * returns null when no entry matches or the atlas lacks the region, because findRegion gives
	 * null for a missing name.
	 */
	public TextureRegion getRegion(String pack,String region) {
		TextureRegion newRegion = null;
		for(int i = 0; i < list.size;i++){
			if(pack.equals(list.get(i).name)){
				if(!assets.isLoaded(list.get(i).file)){
					assets.load(list.get(i).file, TextureAtlas.class);
					// finishLoading blocks until everything queued is loaded, including assets
					// queued elsewhere, so the first lookup in an unloaded atlas can stall the
					// caller.
					assets.finishLoading();
				}
				// Any exception from the lookup is swallowed, which leaves newRegion as it was
				// before this entry.
				try{
				newRegion = assets.get(list.get(i).file, TextureAtlas.class).findRegion(region);
				}catch(Exception e){
				}
			}
		}
		return newRegion;
	}
	

	public Texture getTextureByBody(String textureName, Body body) {
		Array<Vector2> verts = new Array<Vector2>();
		Fixture f = body.getFixtureList().get(0);
		PolygonShape s = (PolygonShape) f.getShape();
		Vector2 tmp = new Vector2();
		for (int i = 0; i < s.getVertexCount(); i++) {
			s.getVertex(i, tmp);
			verts.add(new Vector2(tmp));
		}
		return null;
	}
	
	/**
	 * Pairs an atlas file path with the short name that getRegion and unload search for.
	 */
	class AtlasHelper {
		String file;
		String name;
		public AtlasHelper(String file,String name) {
			this.file = file;
			this.name = name;
		}
	}
	public Texture ColorOffset(FileHandle file,float red_scale,float green_scale,float blue_scale) {
		Pixmap pixels = new Pixmap(file);
		Pixmap np = new Pixmap(pixels.getWidth(),pixels.getHeight(), Pixmap.Format.RGBA8888);
		Color color = new Color();
		for(int x= 0;x<pixels.getWidth();x++){
			for(int y = 0;y<pixels.getHeight();y++){
				int val = pixels.getPixel(x, y);
				Color.rgba8888ToColor(color, val);
				 int pixel = pixels.getPixel(x, y);
				 int redValue = (int) (color.r*255);
				 int greenValue = (int) (color.g*255);
				 int blueValue = (int) (color.b*255);
				 int alphaValue = (int) (color.a*255);
			}
		}
		Texture tex = new Texture(pixels);
		pixels.dispose();
		np.dispose();
		return tex;
	}
	public TextureRegion[] getAnimation(String name) {
		return null;
	}
	/**
	 * Only the name effects maps to a folder, and any other name returns null.
	 */
	public FileHandle getFileHandle(String name) {
		FileHandle handle = null;
		if(name.equals("effects")){
			handle = Gdx.files.internal("data/textures/effects/raw");
		}
		return handle;
	}
	public void dispose() {
		// AssetManager.dispose also disposes every asset it loaded, so regions obtained earlier
		// must not be drawn afterwards.
		assets.dispose();
	}
	/**
	 * Unloads an atlas from the asset manager
	 */
	public void unload(String atlas) {
		// This matches on the lookup name rather than the file path, and it unloads every entry
		// that has that name.
		for(int i = 0; i < list.size;i++){
			if(list.get(i).name.equals(atlas)){
				assets.unload(list.get(i).file);
			}
		}
	}
	/**
	 * Rereads the backgrounds index on each call and unloads the location of the world named old.
	 * The constructor added the same worlds to list under the same names, so unload can free them
	 * too.
	 */
	public void unloadBG(String old) {
		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = handler.mideren.jsonread.parse(file);
		for(int i = 0; i  < info.get("worlds").size;i++){
			String name = info.get("worlds").get(i).getString("name");
			if(old.equals(name)){
				String location = info.get("worlds").get(i).getString("location");
				assets.unload(location);
			}
		}
	}
}
