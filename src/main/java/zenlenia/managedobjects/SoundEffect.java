/*
 * Loads the sound only if the internal file exists; otherwise sound stays null and every call does
 * nothing. id holds the playing instance, and -1 means none. On starts the sound at volume 0, so
 * it is heard only after setVolumePan. Off stops the instance, and dispose stops it and then
 * releases the sound.
 */
package zenlenia.managedobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import mideren.GameWorld;

/**
 * An item's own sound (an engine, a propeller): started with On, stopped with Off, and moved with
 * setVolumePan while it plays. Silent while the world's sound is off.
 */
public class SoundEffect {

	GameWorld world;
	Sound sound;
	String name;
	boolean loop;
	/**
	 * -1 means nothing is playing. On refuses while an instance runs, so repeated On calls do not
	 * stack.
	 */
	long id = -1;

	public SoundEffect(GameWorld world, String path, String name, boolean loop) {
		this.world = world;
		this.name = name;
		this.loop = loop;
		if (Gdx.files.internal(path).exists()) {
			sound = Gdx.audio.newSound(Gdx.files.internal(path));
		}
	}

	public void On() {
		if (sound == null || id != -1 || !world.settings.master_sound) {
			return;
		}
		if (loop) {
			// The sound starts silent; the first setVolumePan makes it audible.
			id = sound.loop(0);
		} else {
			id = sound.play(0);
		}
	}

	public void Off() {
		if (sound != null && id != -1) {
			sound.stop(id);
		}
		// id is reset even when sound is null, so On can run again.
		id = -1;
	}

	/**
	 * pan is -1 (left) to 1 (right); volume is scaled by the world's item volume.
	 */
	public void setVolumePan(float pan, float volume) {
		if (sound != null && id != -1) {
			// For example, volume 0.5 with VOLUME_ITEMS 0.8 plays at 0.4.
			sound.setPan(id, pan, volume * world.VOLUME_ITEMS);
		}
	}

	public void dispose() {
		Off();
		if (sound != null) {
			sound.dispose();
		}
	}

}
