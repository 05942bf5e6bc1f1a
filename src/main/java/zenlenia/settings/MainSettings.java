/*
 * Creates all four settings windows at construction from the same GameOptions; back passes the
 * press to each one and reports whether any of them used it.
 */
package zenlenia.settings;

/**
 * The settings reached from the options menu: world, joint strength, sandbox and sound. Each is
 * its own full-screen window that hides the options menu while it is open.
 */
public class MainSettings {
	public WorldOptions worldOptions;
	public JointOptions jointOptions;
	public SandboxOptions sandboxOptions;
	public SoundOptions soundOptions;

	public MainSettings(GameOptions options){
		worldOptions=new WorldOptions(options);
		jointOptions=new JointOptions(options);
		sandboxOptions=new SandboxOptions(options);
		soundOptions=new SoundOptions(options);
	}

	/**
	 * Every window is asked, so one press closes whichever is open. Returns true if one was.
	 */
	public boolean back(){
		// No check stops early, so every window's back runs even after one returns true.
		boolean b=false;
		if(worldOptions.back()){
			b=true;
		}
		if(jointOptions.back()){
			b=true;
		}
		if(sandboxOptions.back()){
			b=true;
		}
		if(soundOptions.back()){
			b=true;
		}
		return b;
	}
}
