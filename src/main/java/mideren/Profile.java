/*
 * Holds the player's options in Data and mirrors each change to libGDX Preferences. read_stored
 * loads stored values over the defaults and keeps the default for any key never written. setOption
 * updates the matching field and writes the key at once, and completeTutorial stores the tutorial
 * names joined into one string. updateInterfaces then pushes the values into a GameWorld.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

/**
 * The player's local options and progress, kept in libGDX Preferences across runs. It is created
 * before libGDX starts, so the Preferences are only opened by read_stored and setOption.
 */
public class Profile {
	
	public static final String PREFERENCES = "Profile";
	
	public Data profile = new Data();
	
	public static class Data {
		/**
		 * These defaults hold until read_stored finds stored values.
		 */
		public String lighting_mode = "Fancy";
		public ArrayList<String> completedTutorials = new ArrayList<String>();
		public float interface_volume = 1;
		public float sound_effects_volume = 1;
		public float collision_sound_volume = 1;
		public boolean collision_sounds = true;
		public boolean master_sounds = true;
	}
	
	Preferences getPreferences() {
		return Gdx.app.getPreferences(PREFERENCES);
	}
	
	public void read_stored() {
		Preferences prefs = getPreferences();
		profile.lighting_mode = prefs.getString("lighting_mode", profile.lighting_mode);
		profile.interface_volume = prefs.getFloat("interface_volume", profile.interface_volume);
		profile.sound_effects_volume = prefs.getFloat("sound_effects_volume", profile.sound_effects_volume);
		profile.collision_sound_volume = prefs.getFloat("collision_sound_volume", profile.collision_sound_volume);
		profile.collision_sounds = prefs.getBoolean("collision_sounds", profile.collision_sounds);
		profile.master_sounds = prefs.getBoolean("master_sounds", profile.master_sounds);
		
		// Cleared first so that reading twice does not duplicate names.
		profile.completedTutorials.clear();
		String tutorials = prefs.getString("completed_tutorials", "");
		// Splitting the default with no tutorials would add one blank name, so it is skipped.
		if (!tutorials.equals("")) {
			for (String name : tutorials.split("\n")) {
				profile.completedTutorials.add(name);
			}
		}
	}
	
	/**
	 * Hands the stored options to a new game without storing them again.
	 */
	public void updateInterfaces(GameWorld world) {
		world.SetInterfaceVolume(profile.interface_volume, false);
		world.SetEffectsVolume(profile.sound_effects_volume, false);
		world.SetCollisionsVolume(profile.collision_sound_volume, false);
		world.SetCollisions(profile.collision_sounds, false);
		world.SetSound(profile.master_sounds, false);
	}
	
	public void setOption(String option, String value) {
		if (option.equals("lighting_mode")) {
			profile.lighting_mode = value;
		}
		Preferences prefs = getPreferences();
		// The key is written even for option names that have no field in Data.
		prefs.putString(option, value);
		prefs.flush();
	}
	
	public void setOption(String option, float value) {
		if (option.equals("interface_volume")) {
			profile.interface_volume = value;
		} else if (option.equals("sound_effects_volume")) {
			profile.sound_effects_volume = value;
		} else if (option.equals("collision_sound_volume")) {
			profile.collision_sound_volume = value;
		}
		Preferences prefs = getPreferences();
		prefs.putFloat(option, value);
		prefs.flush();
	}
	
	public void setOption(String option, boolean value) {
		if (option.equals("collision_sounds")) {
			profile.collision_sounds = value;
		} else if (option.equals("master_sounds")) {
			profile.master_sounds = value;
		}
		Preferences prefs = getPreferences();
		prefs.putBoolean(option, value);
		prefs.flush();
	}
	
	public void completeTutorial(String name) {
		// A name already completed changes nothing and writes nothing.
		if (!profile.completedTutorials.contains(name)) {
			profile.completedTutorials.add(name);
			String tutorials = "";
			// Example: completing "a" and then "b" stores "a", a newline, and "b", which
			// read_stored splits back into the list.
			for (int t = 0; t < profile.completedTutorials.size(); t++) {
				if (t > 0) {
					tutorials += "\n";
				}
				tutorials += profile.completedTutorials.get(t);
			}
			Preferences prefs = getPreferences();
			prefs.putString("completed_tutorials", tutorials);
			prefs.flush();
		}
	}
}
