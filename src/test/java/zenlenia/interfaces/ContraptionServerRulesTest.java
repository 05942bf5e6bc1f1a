package zenlenia.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Base64Coder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import zenlenia.managers.NetworkListener;

/**
 * The stand-in server's rules and error paths, seen through the game's own requests.
 */
public class ContraptionServerRulesTest extends OnlineTestBase {

	String received;

	@Test
	public void wrongPasswordUnknownUserAndTakenEmailStaySignedOut() throws IOException {
		signUp("ann@example.org", "secret");
		openPanel();
		press(world.server.loginButton);
		frames(30);
		for (String[] attempt : new String[][] { { "ann@example.org", "wrong", "Login" }, { "nobody@example.org", "secret", "Login" },
				{ "ann@example.org", "other", "Signup" } }) {
			final String before = world.server.token;
			profilePage(attempt[0], attempt[1], attempt[2]);
			waitUntil(() -> world.server.token != null && !world.server.token.equals(before));
			frames(2);
			assertNull(world.userProfile);
			assertEquals(world.server.loginButton, world.server.logTable.getChildren().first());
			assertTrue(world.userProfileInterface.showing);
		}
	}

	@Test
	public void uploadWhileSignedOutFails() throws IOException {
		world.server.PostContraption("Nope", "d", Base64Coder.encodeLines("{}".getBytes(StandardCharsets.UTF_8)),
				Base64Coder.encodeLines(png()), world.saveState());
		waitUntil(() -> world.messages.label2.getText().toString().equals("Sharing Failed!"));
		assertFalse(request("GET", "/contraptions2_ds.xml", null, null)[2].contains("Nope"));
	}

	@Test
	public void unknownIdLoadsNothing() {
		world.downloadContraption(42);
		waitUntil(() -> world.messages.label.getText().toString().equals("Download failed"));
		assertFalse(world.load_state);
	}

	@Test
	public void fileAndPictureComeBackByteForByte() throws IOException {
		String text = "{VERSION:0.0159,note:\"\u00fcml\u00e4ut \u2713\"\r\n\titem_data:{items:[]}}  \n";
		byte[] picture = png();
		world.server.Login(field("gus@example.org"), field("pw"), "/users.xml");
		waitUntil(() -> world.userProfile != null);
		world.server.PostContraption("Exact", "", Base64Coder.encodeLines(text.getBytes(StandardCharsets.UTF_8)),
				Base64Coder.encodeLines(picture), world.saveState());
		waitUntil(() -> world.messages.label2.getText().toString().equals("Sharing Worked!"));

		world.network.DownloadContraption(new NetworkListener() {
			@Override
			public void returnContraptionData(String t, int id) {
				received = t;
			}
		}, 1);
		waitUntil(() -> received != null);
		assertEquals(text, received);
		assertArrayEquals(picture, request("GET", "/contraptions2_ds/1/picture", null, null)[2].getBytes(StandardCharsets.ISO_8859_1));
	}

	TextField field(String text) {
		return new TextField(text, mideren.assets.skin);
	}
}
