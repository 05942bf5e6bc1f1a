/*
 * A callback base class with empty hooks: subclasses override set for toggles and choose for
 * string choices.
 */
package zenlenia.settings;

public class SetListener{
	public void set(boolean set){
		
	}
	
	public void choose(String choice){
		
	}
	
}
