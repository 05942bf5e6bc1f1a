package zenlenia.managers;

/**
 * Receives what NetworkManager fetched. It is called on the render thread; the base method does
 * nothing, so a caller overrides only what it needs.
 */
public class NetworkListener {

	/**
	 * The contraption text (the saved JSON, byte for byte as stored) and the id it was asked for.
	 */
	public void returnContraptionData(String text, int id) {
	}
}
