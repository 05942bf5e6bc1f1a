/*
 * Reads, writes and lists saved contraption text in local storage. getList returns names with the
 * extension, while getFile and saveAs take names without it, so ".ctrp" must be stripped from a
 * listed name before it is passed back.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Saved contraptions: one ".ctrp" file each, in a folder of local storage such as
 * "saves/contraption". Names are given and listed without the folder.
 */
public class FileManager {
	
	/**
	 * The file names (with ".ctrp") in dir, sorted; empty if there are none.
	 */
	public Array<String> getList(String dir) {
		Array<String> list = new Array<String>();
		for (FileHandle file : Gdx.files.local(dir).list(".ctrp")) {
			list.add(file.name());
		}
		list.sort();
		return list;
	}
	
	public String getFile(String dir, String nameWithoutExt) {
		return Gdx.files.local(dir + "/" + nameWithoutExt + ".ctrp").readString();
	}
	
	public void saveAs(String data, String dir, String nameWithoutExt) {
		// Passing false overwrites any existing file of that name instead of appending to it.
		Gdx.files.local(dir + "/" + nameWithoutExt + ".ctrp").writeString(data, false);
	}
}
