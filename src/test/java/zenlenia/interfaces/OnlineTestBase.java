/*
 * Prepares each online test. Before a test runs, a ContraptionServer is started on a free
 * localhost port, its address is published through the contraptionserver.url system property, and
 * the game is booted with cleared preferences. The test then enters the sandbox and waits until
 * the online panel's log table shows its first reply. Tests drive the panel's widgets through the
 * search helpers, which walk the stage tree depth first. They also prepare users and stored
 * contraptions by posting form requests straight to the server. After each test the server is
 * stopped, the property is cleared and the local LastUploaded.ctrp copy is deleted.
 */
package zenlenia.interfaces;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;

import contraptionserver.ContraptionServer;
import mideren.GameTestBase;

/**
 * Starts the stand-in contraption server on a free localhost port, points the game's server setting
 * at it, and enters the sandbox once the online panel has read its first profile reply.
 */
public abstract class OnlineTestBase extends GameTestBase {

	protected ContraptionServer server;
	protected String base;

	@Before
	public void startServerAndGame() throws IOException {
		// Port 0 lets the system choose a free port; getPort then reports the one actually bound,
		// and base and every direct request are built from it.
		server = new ContraptionServer(0);
		server.start();
		base = "http://localhost:" + server.getPort();
		// Set before boot() so that the game started next already sees this address.
		System.setProperty("contraptionserver.url", base);
		boot();
		// Clearing and flushing the preferences before entering the sandbox keeps one test's saved
		// state from reaching the next test.
		Preferences prefs = Gdx.app.getPreferences("My Preferences");
		prefs.clear();
		prefs.flush();
		world = enterSandbox();
		// The log table gets children only once the panel has handled its first reply, so the test
		// body starts after that exchange has finished.
		waitUntil(() -> world.server.logTable.hasChildren());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the property keeps a later test that starts no server from reading the address
		// of this stopped one.
		System.clearProperty("contraptionserver.url");
		// written by ShareContraptionPanel.ShareNow
		Gdx.files.local("LastUploaded.ctrp").delete();
	}

	/** Runs frames (the HTTP replies arrive on their own threads) until done, or fails. */
	protected void waitUntil(BooleanSupplier done) {
		// At most 600 rounds of one frame plus a 5 ms sleep, so roughly 3 seconds plus frame time
		// before giving up. The final assert checks once more, so a condition met during the last
		// round still passes.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			frames(1);
			try {
				// The sleep gives the HTTP reply threads time to deliver before the next frame
				// acts on what they delivered.
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** The game's Search button (the "earth" icon, once the buttons have slid back), then the panel's slide-in. */
	protected void openPanel() {
		frames(30);
		press(iconButton(mideren.stageManager.stage.getRoot(), mideren.assets.images.getRegion("buttons", "earth")));
		frames(30);
	}

	/** Types into the profile page and presses its Login or Signup button. */
	protected void profilePage(String email, String password, String buttonText) {
		assertTrue(world.userProfileInterface.showing);
		world.userProfileInterface.usernameField.setText(email);
		world.userProfileInterface.passField.setText(password);
		press(find(world.userProfileInterface.window, buttonText));
	}

	/**
	 * Depth-first search for an Image whose drawable region is this exact region, compared by
	 * identity. It returns the image's parent, which is the button holding the icon. The first
	 * match in child order wins, and null means no match.
	 */
	protected Actor iconButton(Group group, Object region) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == region) {
				return actor.getParent();
			}
			if (actor instanceof Group) {
				Actor found = iconButton((Group) actor, region);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first TextButton whose text equals the given text exactly;
	 * returns null if none matches.
	 */
	protected TextButton find(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				return (TextButton) actor;
			}
			if (actor instanceof Group) {
				TextButton found = find((Group) actor, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The titles shown in the results, top to bottom. */
	protected Array<String> titles(String... known) {
		// Keeps the results table's child order, so the list runs top to bottom. Only Labels equal
		// to one of the known titles count, and a title listed twice in known is added twice.
		Array<String> titles = new Array<String>();
		for (Actor actor : world.server.resultsTable.getChildren()) {
			for (String title : known) {
				if (actor instanceof Label && ((Label) actor).getText().toString().equals(title)) {
					titles.add(title);
				}
			}
		}
		return titles;
	}

	// --- direct requests to the stand-in, to set up users and stored contraptions ---

	protected String[] request(String method, String path, String cookie, String form) throws IOException {
		// The reply comes back as {status code as text, Set-Cookie header or null, body}. The body
		// is decoded as ISO-8859-1 so that each byte maps to one character.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = c.getResponseCode();
		// For status 400 and above the body is on the error stream. Either stream may be null, and
		// then the body is empty.
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		byte[] body = in == null ? new byte[0] : in.readAllBytes();
		return new String[] { code + "", c.getHeaderField("Set-Cookie"), new String(body, StandardCharsets.ISO_8859_1) };
	}

	/** Signs up on the stand-in and returns the session cookie. */
	protected String signUp(String email, String password) throws IOException {
		// %5B and %5D are the encoded brackets of user[email] and user[password]. Element 1 of the
		// reply is the Set-Cookie header, which serves as the session cookie.
		return request("POST", "/users.xml", null, "user%5Bemail%5D=" + enc(email) + "&user%5Bpassword%5D=" + enc(password))[1];
	}

	/** Uploads a contraption as ShareContraptionPanel does. */
	protected void upload(String cookie, String title, String skus, byte[] file) throws IOException {
		// Every field is contraption2_d[...] with encoded brackets, and the reply is ignored. The
		// MIME encoder breaks its output into lines of 76 characters, and enc then turns those
		// line breaks into %0D%0A along with the rest of the data URL.
		request("POST", "/contraptions2_ds.xml", cookie, "contraption2_d%5Bcontent%5D=" + enc(title)
				+ "&contraption2_d%5Bdescription%5D=" + enc("about " + title)
				+ "&contraption2_d%5Buses_skus%5D=" + enc(skus)
				+ "&contraption2_d%5Bgame_version%5D=1.0159"
				+ "&contraption2_d%5Bpicture%5D=" + enc("data:image/jpg;base64," + Base64.getMimeEncoder().encodeToString(png()))
				+ "&contraption2_d%5Bfile%5D=" + enc("data:text/plain;name:text.ctrp;base64," + Base64.getMimeEncoder().encodeToString(file)));
	}

	protected static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4 by 2 all-black RGB image is enough to fill the picture field.
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static String enc(String s) {
		// Form encoding in UTF-8: a space becomes + and @ becomes %40, so "a b@c" is sent as
		// "a+b%40c".
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
