/*
 * Keeps a registry of texture atlases by short name and loads them through one libGDX
 * AssetManager. The constructor lists ten fixed packs, then one per entry of the "worlds" array in
 * the backgrounds index, so a background atlas is looked up by its world name. getRegion loads an
 * atlas on first request and blocks until loading ends; unload and unloadBG release atlases by
 * name, and dispose releases everything the AssetManager holds.
 */
package zenlenia.managers;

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

public class ImageManager{
	public AssetManager assets;
	public boolean loaded;
	/**
	 * Scanned in order; when two entries share a name, getRegion keeps the region from the last
	 * one.
	 */
	public Array<AtlasHelper> list;
	AssetHandler handler;
	public ImageManager(AssetHandler parent){
		handler = parent;
		loaded = false;
		assets = new AssetManager();
		
		list = new Array<AtlasHelper>();
		
		list.add(new AtlasHelper("data/textures/ui/buttons/buttons.pack","buttons"));
		list.add(new AtlasHelper("data/textures/items/items/items.pack","items"));
		list.add(new AtlasHelper("data/textures/ui/mainmenu/menu.pack","menu"));
		list.add(new AtlasHelper("data/textures/items/construction/construction.pack","construction"));
		list.add(new AtlasHelper("data/textures/items/prop/prop.pack","prop"));
		list.add(new AtlasHelper("data/textures/items/materials/materials.pack","materials"));
		list.add(new AtlasHelper("data/textures/items/stickman/stickman.pack","stickman"));
		list.add(new AtlasHelper("data/textures/weather/weather.pack","weather"));
		list.add(new AtlasHelper("data/textures/items/drivepack/drivepack.pack","drivepack"));
		list.add(new AtlasHelper("data/textures/items/flightpack/flightpack.pack","flightpack"));

		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = handler.mideren.jsonread.parse(file);
		// Each world entry needs "name" and "location" strings, since getString throws on a
		// missing key.
		for(int i=0;i<info.get("worlds").size;i++){
			String name = info.get("worlds").get(i).getString("name");
			String location = info.get("worlds").get(i).getString("location");
			list.add(new AtlasHelper(location,name));
		}

	}
	/**
	 * With nothing queued, AssetManager reports progress 1, so the first call already counts as
	 * loaded; after that each call sets loaded and calls handler.imagesLoaded again.
	 */
	public void update(){
		assets.update();
		if(assets.getProgress()==1){
			loaded = true;
			handler.imagesLoaded();
		}
	}
	/**
	 * Returns null when no pack has that name, findRegion finds nothing, or the lookup throws.
	 * finishLoading waits for every queued asset, not only this atlas.
	 */
	public TextureRegion getRegion(String pack,String region){
		TextureRegion newRegion = null;
		for(int l=0;l<list.size;l++){
			if(pack.equals(list.get(l).name)){
				if(!assets.isLoaded(list.get(l).file)){
					assets.load(list.get(l).file, TextureAtlas.class);			
					assets.finishLoading();
				}
				try{
					newRegion = assets.get(list.get(l).file, TextureAtlas.class).findRegion(region);
				}catch(Exception e){
				}
			}
		}
		return newRegion;
	}
	public Texture getTextureByBody(String textureName,Body body){
		Array<Vector2> verts = new Array<Vector2>();
		Fixture f = body.getFixtureList().get(0);
		PolygonShape s = (PolygonShape) f.getShape();
		Vector2 tmp = new Vector2();
		for(int i=0;i<s.getVertexCount();i++){
			s.getVertex(i, tmp);
			verts.add(new Vector2(tmp));
		}
		return null;
	}
	public Texture ColorOffset(FileHandle file,float red_scale,float green_scale,float blue_scale){
		Pixmap pixels = new Pixmap(file);
		Pixmap newPix = new Pixmap(pixels.getWidth(),pixels.getHeight(), Pixmap.Format.RGBA8888);
		Color color = new Color();
		for(int x=0;x<pixels.getWidth();x++){
			for(int y=0;y<pixels.getHeight();y++){
				int val = pixels.getPixel(x, y);
				Color.rgba8888ToColor(color, val);
				int original = pixels.getPixel(x, y);
				int red = (int)(color.r*255);
				int green = (int)(color.g*255);
				int blue = (int)(color.b*255);
				int alpha = (int)(color.a*255);
			}
		}
		
		Texture tex = new Texture(pixels);
		pixels.dispose();
		newPix.dispose();
		return tex;
	}
	public TextureRegion[] getAnimation(String name){
		
		return null;
	}
	/**
	 * Only "effects" maps to a folder; any other name gives null.
	 */
	public FileHandle getFileHandle(String name){
		FileHandle handle = null;
		if(name.equals("effects")){
			handle = Gdx.files.internal("data/textures/effects/raw");
		}
		return handle;
	}
	public void dispose(){
		assets.dispose();
	}
	/**
	 * AssetManager.unload throws for a file neither loaded nor queued, so the named atlas must
	 * have been loaded first.
	 */
	public void unload(String atlas){
		for (int l = 0; l < list.size; l++) {
			if (list.get(l).name.equals(atlas)) {
				assets.unload(list.get(l).file);
			}
		}
	}
	/**
	 * Re-reads the index to find the location of the world named old, then unloads that path under
	 * the same loaded-first rule.
	 */
	public void unloadBG(String old){
		FileHandle file = Gdx.files.internal("data/textures/backgrounds/index.json");
		JsonValue info = handler.mideren.jsonread.parse(file);
		for(int i=0;i<info.get("worlds").size;i++){
			String name = info.get("worlds").get(i).getString("name");
			if(old.equals(name)){
				String location = info.get("worlds").get(i).getString("location");
				assets.unload(location);
			}
		}
	}
	
	/**
	 * Pairs an atlas file path with the short name callers use.
	 */
	class AtlasHelper{
		String file;
		String name;
		public AtlasHelper(String filename,String set){
			file = filename;
			name = set;
		}
	}
}
