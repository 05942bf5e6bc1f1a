/*
 * Sends an asynchronous GET for an image as soon as it is constructed and acts as its own response
 * listener. On a 200 response the bytes are decoded into a texture on the render thread and added
 * as a new row of imgTable, which callers place in their own layout. Other status codes and
 * failures are only logged, and the table stays empty.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mideren.GameWorld;

public class NetImage implements Net.HttpResponseListener{

	public Image downloadedImage;
	public Table imgTable;
	GameWorld world;
	/**
	 * Any URL without the substring "http", including "https", is treated as a path on the local
	 * server and prefixed.
	 */
	String url;
	public Texture downloadedTexture = null;
	
	public NetImage(GameWorld w, String u){
		world = w;
		url = u;
		
		imgTable = new Table(world.mideren.assets.skin);
		
		// relative paths are resolved against the local server
		if(!url.contains("http"))
			url="http://localhost:3000/" + u;
		
		Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setUrl(url);
		httpRequest.setContent("");
		Gdx.net.sendHttpRequest(httpRequest, this);
	}
	
	/**
	 * Decodes encoded image bytes the same way as the response path but adds the image at its
	 * natural size; it must run on the render thread because it creates a texture.
	 */
	void LoadImage(byte[] imgBytes){
		Pixmap pixmap = new Pixmap(imgBytes, 0, imgBytes.length);
		downloadedTexture = new Texture(pixmap);
		pixmap.dispose();
		System.out.println("Load Image:" + downloadedTexture.getWidth());
		downloadedImage = new Image(downloadedTexture);
		imgTable.add(downloadedImage);
	}
	
	private void Download(){
		
	}

	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		final int statusCode = httpResponse.getStatus().getStatusCode();
		Gdx.app.postRunnable(new Runnable() {
	        @Override
	        public void run() {
	        }
	    });
		
		if (statusCode != HttpStatus.SC_OK) {
            Gdx.app.log("NetAPITest", "An error ocurred since statusCode is not OK");
        } else {
        	// The body is read here on the network thread, because the response may only be read
        	// inside this handler.
        	final byte[] rawImageBytes = httpResponse.getResult();
        	// textures must be created on the render thread
        	Gdx.app.postRunnable(new Runnable() {
		        @Override
		        public void run() {
		        	
		        	Pixmap pixmap = new Pixmap(rawImageBytes, 0, rawImageBytes.length);
		    		downloadedTexture = new Texture(pixmap);
		    		// the texture holds its own copy of the pixels
		    		pixmap.dispose();
		    		Image NewdownloadedImage = new Image(downloadedTexture);
		    		// Each successful response appends a new row of 4 by 2 icon sizes, so repeated
		    		// loads stack.
		    		imgTable.add(NewdownloadedImage).width(world.iconSize * 4).height(world.iconSize * 2).row();
		        }
        	});
        }
	}

	@Override
	public void failed(Throwable t) {
		Gdx.app.log("NetAPITest", "The image request failed", t);
	}

	@Override
	public void cancelled() {
		
	}
	
}
