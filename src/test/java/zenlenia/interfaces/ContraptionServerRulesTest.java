/*
 * Drives failing online jobs through the game's own calls and panels, and waits for the message
 * label to show the result, since the replies arrive in their own time.
 */
package zenlenia.interfaces;

import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The online jobs' error paths, seen through the game's own requests to the stand-in server.
 */
public class ContraptionServerRulesTest extends OnlineTestBase {

	@Test
	public void uploadWhileSignedOutFails() throws IOException {
		// Posts straight to the server call with no one signed in; the empty JSON and the
		// screenshot go as base64 lines, and a later listing must not contain the title.
		world.server.PostContraption("Nope", "d", Base64Coder.encodeLines("{}".getBytes(StandardCharsets.UTF_8)),
				Base64Coder.encodeLines(png()), world.saveState());
		waitUntil(() -> world.messages.label2.getText().toString().equals("Sharing Failed!"));
		assertFalse(request("GET", "/contraptions2_ds.xml", null, null)[2].contains("Nope"));
	}

	@Test
	public void shareWithoutAScreenshotFails() {
		// The screenshot is set to null before Share! is pressed, so the share has nothing to
		// send.
		world.shareContraptionPanel.shareScreenshot(null);
		frames(30);
		press(find(world.shareContraptionPanel.window, "Share!"));
		waitUntil(() -> world.messages.label2.getText().toString().equals("Sharing Failed!"));
	}

	@Test
	public void unknownIdLoadsNothing() {
		// Id 42 is expected to match no stored contraption; load_state staying false shows nothing
		// was loaded.
		world.downloadContraption(42);
		waitUntil(() -> world.messages.label.getText().toString().equals("Download failed"));
		assertFalse(world.load_state);
	}
}
