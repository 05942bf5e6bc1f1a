/*
 * Checks that options changed in the running game reach stored preferences: a new Profile reading
 * them finds Simple lighting, interface volume 0.25, master sound off and the completed tutorial.
 */
package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ProfileTest extends GameTestBase {

	@Test
	public void optionsSetInTheGameAreReadByANewProfile() {
		GameWorld game = enterSandbox();
		game.setLighting(false);
		game.SetInterfaceVolume(0.25f, true);
		game.SetSound(false, true);
		mideren.profile.completeTutorial("basics");

		// A separate Profile reads what was written to storage, not the game's copy in memory.
		Profile stored = new Profile();
		stored.read_stored();
		assertEquals("Simple", stored.profile.lighting_mode);
		assertEquals(0.25f, stored.profile.interface_volume, 0.0001f);
		assertFalse(stored.profile.master_sounds);
		assertEquals("basics", stored.profile.completedTutorials.get(0));
	}
}
