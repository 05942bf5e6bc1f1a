/*
 * Holds the signed-in account's email, name and numeric ID as public fields, next to the GameWorld
 * it was made with.
 */
package zenlenia.models;

import mideren.GameWorld;

/**
 * The account signed in on the contraption server, filled from the UserProfile element of its
 * replies. It is null while no one is signed in.
 */
public class UserProfile {

	GameWorld world;

	public String Email;
	public String Name;
	public int ID;

	public UserProfile(GameWorld gameWorld) {
		world = gameWorld;
	}
}
