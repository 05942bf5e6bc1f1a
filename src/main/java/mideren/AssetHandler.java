/*
 * Keeps the assets that every screen shares and releases them in dispose(). The constructor builds
 * the image manager before the skins and the emitter manager, and both managers are given this
 * handler. getSound caches each Sound by file name, so repeated calls return the same instance.
 * update() drives the image manager's loading each frame until its loaded flag is set.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;

import zenlenia.managers.EmitterManager;
import zenlenia.managers.ImageManager;

/**
 * The game's shared assets: the atlases (images), the two skins, the particle emitters and the
 * sounds. Built in MideRen.create(), after jsonread, which the ImageManager reads.
 */
public class AssetHandler {
	
	public MideRen mideren;
	public ImageManager images;
	public Skin skin;
	public Skin skinClear;
	public EmitterManager emissions;
	
	/**
	 * Keyed by the exact fileName given to getSound; every cached Sound is disposed in dispose().
	 */
	ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();
	
	public AssetHandler(MideRen mideren) {
		this.mideren = mideren;
		images = new ImageManager(this);
		skin = new Skin(Gdx.files.internal("data/skins/skin.json"));
		skinClear = new Skin(Gdx.files.internal("data/skins/skinClear.json"));
		emissions = new EmitterManager(this);
	}
	
	/**
	 * Called by the ImageManager on every update once its queue is done.
	 */
	public void imagesLoaded() {
	}
	
	/**
	 * The sound "data/sounds/" + fileName, loaded once; null if there is no such file.
	 */
	public Sound getSound(String fileName) {
		Sound sound = sounds.get(fileName);
		// A missing file is not cached, so a later call checks the file system again and still
		// returns null.
		if (sound == null) {
			FileHandle file = Gdx.files.internal("data/sounds/" + fileName);
			if (file.exists()) {
				sound = Gdx.audio.newSound(file);
				sounds.put(fileName, sound);
			}
		}
		return sound;
	}
	
	public void update(float delta) {
		if (!images.loaded) {
			images.update();
		}
	}
	
	public void dispose() {
		images.dispose();
		skin.dispose();
		skinClear.dispose();
		for (Sound sound : sounds.values()) {
			sound.dispose();
		}
	}
}
