/*
 * Downloads one contraption's file over HTTP and returns its text to a listener on the render
 * thread. The manager keeps only the world, and each request reads world.server's url and token
 * when it is sent, so a changed address or session applies from the next download on. The response
 * callback only records any new cookie and then posts a runnable. That runnable either passes the
 * text and id to the listener or puts up a failure message; a network failure posts the same
 * message.
 */
package zenlenia.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.net.HttpStatus;

import zenlenia.managers.NetworkListener;

import mideren.GameWorld;

/**
 * Fetches contraptions from the contraption server by their id. It is the first part GameWorld
 * builds, so the constructor only keeps the world; the server panel (its address and session
 * cookie) is read when a request is made.
 */
public class NetworkManager {

	GameWorld world;

	public NetworkManager(GameWorld gameWorld) {
		world = gameWorld;
	}

	/**
	 * GETs the file of contraption id from the server panel's address, with the session cookie as
	 * GameWorld.Download sends it. A 200 with a body is handed to the listener on the render
	 * thread; anything else only shows a message.
	 */
	public void DownloadContraption(final NetworkListener listener, final int id) {
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		// The id goes into the path as a decimal number, e.g. id 12 asks for the server url
		// followed by /contraptions2_ds/12/file.
		request.setUrl(world.server.url + "/contraptions2_ds/" + id + "/file");
		// Without a stored token the request carries no Cookie header at all.
		if (world.server.token != null) {
			request.setHeader("Cookie", world.server.token);
		}

		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// Status and body are both read here, before the runnable is posted, and kept as
				// finals for it to use.
				final int status = httpResponse.getStatus().getStatusCode();
				final String text = httpResponse.getResultAsString();

				// maintain session
				String cookie = httpResponse.getHeader("Set-Cookie");
				// Any Set-Cookie replaces the token in memory and in the "My Preferences" store,
				// so later requests and later sessions send the newest value.
				if (cookie != null) {
					world.server.token = cookie;
					Preferences prefs = Gdx.app.getPreferences("My Preferences");
					prefs.putString("token", cookie);
					prefs.flush();
				}

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// An empty body counts as a failure, the same as a status other than 200;
						// e.g. a 200 with "" shows the message and never reaches the listener.
						if (status == HttpStatus.SC_OK && text != null && text.length() > 0) {
							listener.returnContraptionData(text, id);
						} else {
							world.messages.setMessage("Download failed", true, "middle");
						}
					}
				});
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						world.messages.setMessage("Download failed", true, "middle");
					}
				});
			}

			@Override
			public void cancelled() {
			}
		});
	}
}
