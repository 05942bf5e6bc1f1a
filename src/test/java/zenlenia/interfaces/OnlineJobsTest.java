/*
 * Runs each online job end to end: the test opens the online panel, presses buttons, and waits on
 * world state until the reply has been applied. Accounts and uploads are made straight through the
 * base class's request helpers, so only the step under test goes through the game's screens. Each
 * test then checks the game's state and, where it matters, the server's own answer.
 */
package zenlenia.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Each online job from the Search button, against the stand-in server started by the test.
 */
public class OnlineJobsTest extends OnlineTestBase {

	@Test
	public void logInAndOut() throws IOException {
		// The account exists before the game signs in; the cookie signUp returns is not needed
		// here.
		signUp("ann@example.org", "secret");
		openPanel();
		press(world.server.loginButton);
		frames(30);
		profilePage("ann@example.org", "secret", "Login");
		waitUntil(() -> world.userProfile != null);
		assertEquals("ann@example.org", world.userProfile.Email);
		assertEquals("ann", world.userProfile.Name);
		assertFalse(world.userProfileInterface.showing);
		// Once signed in, the log table leads with the logout button in place of login.
		assertSame(world.server.logoutButton, world.server.logTable.getChildren().first());

		openPanel();
		press(world.server.logoutButton);
		// Logging out clears the profile at once, with no wait for a reply.
		assertNull(world.userProfile);
		assertSame(world.server.loginButton, world.server.logTable.getChildren().first());
		// the server agrees: the next reply (no cookie any more) is a signed-out one
		world.server.GetProfile();
		// A token shows the profile reply has arrived; two more frames let it be applied before
		// the profile is checked to still be null.
		waitUntil(() -> world.server.token != null);
		frames(2);
		assertNull(world.userProfile);
	}

	@Test
	public void signUp() throws IOException {
		openPanel();
		press(world.server.loginButton);
		frames(30);
		profilePage("bob@example.org", "pw", "Signup");
		waitUntil(() -> world.userProfile != null);
		assertEquals("bob", world.userProfile.Name);
		assertSame(world.server.logoutButton, world.server.logTable.getChildren().first());
		// The new account can sign in at once with the same credentials; the form body is
		// URL-encoded, with the brackets and @ escaped.
		assertEquals("200", request("POST", "/users/sign_in.xml", null, "user%5Bemail%5D=bob%40example.org&user%5Bpassword%5D=pw")[0]);
	}

	@Test
	public void searchWithBothSortOrders() throws IOException {
		String cookie = signUp("cy@example.org", "pw");
		byte[] file = world.saveState().toString().getBytes(StandardCharsets.UTF_8);
		upload(cookie, "Red Car", "", file);
		upload(cookie, "Blue Car", "", file);
		upload(cookie, "Boat", "", file);
		// Fetching contraption 1 counts a download for Red Car, the first upload, so it leads the
		// Most Downloaded order later.
		request("GET", "/contraptions2_ds/1", null, null);

		openPanel();
		press(world.server.searchPanelButton);
		frames(30);
		world.server.nameField.setText("car");
		press(world.server.searchBtn);
		// "car" matches both cars but not Boat, and the default order puts Blue Car, uploaded
		// after Red Car, first.
		waitUntil(() -> titles("Red Car", "Blue Car", "Boat").size == 2);
		assertEquals(Array.with("Blue Car", "Red Car"), titles("Red Car", "Blue Car", "Boat"));

		press(find(world.server.searchWindow, "Most Downloaded"));
		press(world.server.searchBtn);
		// The wait is on the first title alone, since switching order changes the list's order but
		// not its size.
		waitUntil(() -> titles("Red Car", "Blue Car").first().equals("Red Car"));
		assertEquals(Array.with("Red Car", "Blue Car"), titles("Red Car", "Blue Car", "Boat"));
	}

	@Test
	public void playCountsADownloadAndLoadsIntoAClearedWorld() throws IOException {
		seedOneItemContraption();
		// Two balls are in the world, and one of them is in the upload.
		assertEquals(2, world.items.items.size);
		searchAll();
		press(find(world.server.resultsTable, "Play"));
		// Play clears the world before loading, so only the stored ball is left, and the listing's
		// view count rises to 1.
		waitUntil(() -> world.items.items.size == 1 && !world.loading);
		assertTrue(request("GET", "/contraptions2_ds.xml", null, null)[2].contains("viewcount=\"1\""));
	}

	@Test
	public void importAddsToTheWorld() throws IOException {
		seedOneItemContraption();
		searchAll();
		press(find(world.server.resultsTable, "Import"));
		// Import keeps the two balls already there and adds the stored one, making three.
		waitUntil(() -> world.items.items.size == 3 && !world.loading);
		assertTrue(request("GET", "/contraptions2_ds.xml", null, null)[2].contains("viewcount=\"1\""));
	}

	@Test
	public void unpurchasedExpansionShowsCheckExpansion() throws IOException {
		// The upload needs the gizmo pack along with the basic one, joined by an underscore; with
		// that pack not bought, its row offers Check Expansion in place of Play.
		upload(signUp("dee@example.org", "pw"), "Gizmo", "mideren.expansion.basic.1_mideren.expansion.gizmo.1",
				world.saveState().toString().getBytes(StandardCharsets.UTF_8));
		searchAll();
		assertNull(find(world.server.resultsTable, "Play"));
		press(find(world.server.resultsTable, "Check Expansion"));
		frames(30);
		assertTrue(world.store.open);
		assertTrue(world.store.skuInfo.infoopen);
		// Opening the pack's store info asks for no purchase.
		assertTrue(handler.purchasesAsked.isEmpty());
	}

	@Test
	public void shareLogsInThenUploadsAndShowsInSearch() throws IOException {
		signUp("eve@example.org", "pw");
		openPanel();
		press(world.server.shareButton);
		frames(30);
		// not logged in: Share leads to the profile page first
		profilePage("eve@example.org", "pw", "Login");
		waitUntil(() -> world.userProfile != null);

		openPanel();
		press(world.server.shareButton);
		waitUntil(() -> world.shareContraptionPanel.showing);
		world.shareContraptionPanel.nameField.setText("My Rig");
		world.shareContraptionPanel.descriptionField.setText("It rolls");
		press(find(world.shareContraptionPanel.window, "Share!"));
		waitUntil(() -> world.messages.label2.getText().toString().equals("Sharing Worked!"));

		searchAll();
		assertEquals(Array.with("My Rig"), titles("My Rig"));
	}

	/**
	 * Stores a contraption of one item, then leaves two items in the world.
	 */
	void seedOneItemContraption() throws IOException {
		// The save is taken with one ball before a second is added, so the world and the upload
		// differ by one item.
		addItem(400, 360);
		byte[] file = world.saveState().toString().getBytes(StandardCharsets.UTF_8);
		addItem(800, 360);
		upload(signUp("fay@example.org", "pw"), "One Ball", "", file);
	}

	void addItem(int x, int y) {
		int before = world.items.items.size;
		world.items.newItem(world.book.getItem("Ball"), false);
		tap(x, y);
		frames(2);
		// Fails at once if the tap did not place an item.
		assertEquals(before + 1, world.items.items.size);
	}

	/** Search with an empty text: every stored contraption. */
	void searchAll() {
		openPanel();
		press(world.server.searchPanelButton);
		frames(30);
		press(world.server.searchBtn);
		// The results table has children once the reply is in; two more frames pass before buttons
		// are looked up in it.
		waitUntil(() -> world.server.resultsTable.hasChildren());
		frames(2);
	}
}
