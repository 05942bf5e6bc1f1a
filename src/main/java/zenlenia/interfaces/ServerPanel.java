/*
 * Builds and drives an in-game panel for an HTTP contraption-sharing server. It has a full-screen
 * index window with login/logout, share and search buttons, and a search window that lists server
 * results with play, import, store and share actions. Every call goes through libGDX's
 * asynchronous Net API against url and carries the session cookie held in token, which is saved to
 * Preferences whenever a reply sets a new one. GET replies are only stored by HTTPGet in
 * lastResponseText; update() later parses them, refreshes sign-in state and, when a
 * ContraptionListing is present, rebuilds the results table. Login and upload replies instead post
 * their widget changes to the render thread with Gdx.app.postRunnable.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import zenlenia.models.UserProfile;
import zenlenia.settings.MultiOptionTable;
import zenlenia.settings.SetListener;

import mideren.GameWorld;

public class ServerPanel {
	
	/**
	 * Holds the most recent request object; every HTTP method overwrites it, and Login cancels
	 * whatever it still refers to before sending.
	 */
	Net.HttpRequest httpRequest;
	GameWorld world;

	/**
	 * Guards show() and hide() so each runs its transitions only on a real state change;
	 * ShareAttempt also clears it directly.
	 */
	boolean showing = false;
	/**
	 * Base address for every request; the contraptionserver.url system property overrides it, and
	 * paths and queries are appended to it as plain strings.
	 */
	public String url = System.getProperty("contraptionserver.url", "http://localhost:3000");
	/**
	 * Session cookie sent as the Cookie header; each reply's Set-Cookie header replaces it, and
	 * Logout sets it to null, in which case HTTPGet and Login omit the header.
	 */
	public String token = "";
	
	Window searchWindow;
	Window indexWindow;
	TextButton shareButton;
	TextButton loginButton;
	TextButton logoutButton;
	TextButton searchPanelButton;
	Table logTable;
	TextField nameField;
	TextButton searchBtn;
	Table resultsTable;
	/**
	 * Sort code sent as the s query parameter by Search; "t" matches the initial Most Recent
	 * choice, and the sort-order listener switches it to "v" for Most Downloaded.
	 */
	String orderString="t";
	/**
	 * Body of the last GET reply waiting for update(); the empty string means nothing is pending.
	 */
	String lastResponseText="";
	
	float buttonSize;
	
	/**
	 * Stores the token under the "token" key so a session survives restarts; the constructor reads
	 * it back.
	 */
	public Preferences prefs = Gdx.app.getPreferences("My Preferences");
	public String encoded64FileData;
	public String encoded64ImageData;

	public ServerPanel(GameWorld gameWorld){
		
		
		//find token
    	token=prefs.getString("token");
		
		world=gameWorld;
		
		// Fires the profile request before any widget exists; this works because HTTPGet only
		// stores the reply, and it reaches logTable later through update().
		GetProfile();
	
		// The search window is one icon smaller than the screen in each dimension, matching the
		// scroll pane it holds, while the index window below fills the whole screen.
		searchWindow = new Window("", world.mideren.assets.skin);
		searchWindow.setWidth(Gdx.graphics.getWidth()-world.iconSize);
		searchWindow.setHeight(Gdx.graphics.getHeight()-world.iconSize);
		searchWindow.setKeepWithinStage(false);
		searchWindow.setMovable(false);
	
		indexWindow = new Window("", world.mideren.assets.skin);
		indexWindow.setWidth(Gdx.graphics.getWidth());
		indexWindow.setHeight(Gdx.graphics.getHeight());
        indexWindow.setKeepWithinStage(false);
        indexWindow.setMovable(false);
        
        Button close=new Button(
				new Image(world.mideren.assets.images.getRegion("buttons","restart")),
				world.mideren.assets.skin);
		close.setWidth(world.iconSize * 0.5f);
		close.setHeight(world.iconSize * 0.5f);
		// Pins the close button to the index window's top-right corner with a 5 pixel margin; it
		// reads the window size, so the sizes above must be set first.
		close.setPosition(indexWindow.getWidth()-close.getWidth()-5, indexWindow.getHeight()-close.getHeight()-5);
		// Closing goes through hide(), so it also hides the search window, refreshes world.buttons
		// and clears the overlay.
		close.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				hide();
				super.touchUp(event, x, y, pointer, button);
			}
		});	
        indexWindow.addActor(close);


        // The index layout is a single row: the login/logout slot, Share, and the button that
        // swaps to the search window.
        Table mainTable = new Table(world.mideren.assets.skin);
        
        shareButton = new TextButton(world.mideren.translateIndex("Share"), world.mideren.assets.skin, "simple");
		shareButton.setWidth(world.iconSize);
		shareButton.setHeight(world.iconSize * 0.5f);
		shareButton.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.75f);
		shareButton.getLabel().setColor(new Color(0,0,0,1));
		// Share needs a profile; ShareAttempt falls back to the login flow when world.userProfile
		// is null.
		shareButton.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				ShareAttempt();
				super.touchUp(event, x, y, pointer, button);
			}
		});	
        
        loginButton = new TextButton(world.mideren.translateIndex("Login"), world.mideren.assets.skin, "simple");
		loginButton.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				LoginAttempt();
				super.touchUp(event, x, y, pointer, button);
			}
		});	
		loginButton.setWidth(world.iconSize);
		loginButton.setHeight(world.iconSize * 0.5f);
		loginButton.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.75f);
		loginButton.getLabel().setColor(new Color(0,0,0,1));
		
		logoutButton = new TextButton(world.mideren.translateIndex("Logout"), world.mideren.assets.skin, "simple");
		logoutButton.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Logout();
				super.touchUp(event, x, y, pointer, button);
			}
		});	
		logoutButton.setWidth(world.iconSize);
		logoutButton.setHeight(world.iconSize * 0.5f);
		logoutButton.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.75f);
		logoutButton.getLabel().setColor(new Color(0,0,0,1));
        
		searchPanelButton = new TextButton(world.mideren.translateIndex("Search"), world.mideren.assets.skin, "simple");
		
		searchPanelButton.setWidth(world.iconSize*2);
		searchPanelButton.setHeight(world.iconSize * 0.5f);
		searchPanelButton.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.75f);
		searchPanelButton.getLabel().setColor(new Color(0,0,0,1));
		
		// Swaps the index window for the search window with matching 0.25 second swing
		// transitions; showing stays true, so hide() still closes both.
		searchPanelButton.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				world.mideren.stageManager.hide(indexWindow, 0.25f, Interpolation.swing);
				world.mideren.stageManager.show(searchWindow, 0.25f, Interpolation.swing);
				super.touchUp(event, x, y, pointer, button);
			}
		});	
		
		// logTable holds either the login or the logout button; it stays empty until a parsed GET
		// reply, a login reply or Logout fills it.
		logTable=new Table(world.mideren.assets.skin);
		logTable.setWidth(world.iconSize);
		logTable.setHeight(world.iconSize * 0.5f);
		
		mainTable.add(logTable).height(world.iconSize * 0.5f).width(world.iconSize);
		mainTable.add(shareButton).height(world.iconSize * 0.5f).width(world.iconSize);
		mainTable.add(searchPanelButton).height(world.iconSize * 0.5f).width(world.iconSize).row();
		
		indexWindow.add(mainTable);
		
		
		Table head=new Table(world.mideren.assets.skin);

	        
		// The style and its font come from the shared skin, so this scale and colour also apply to
		// other widgets that draw with that font.
		TextField.TextFieldStyle textFieldStyle =world.mideren.assets. skin.get(TextField.TextFieldStyle.class);
		textFieldStyle.font.getData().scale(world.mideren.text_font_scale*world.sizeMultiplier*0.75f);
		textFieldStyle.font.setColor(new Color(0,0,0,1));
		
		nameField = new TextField("", textFieldStyle);
		nameField.setHeight(world.iconSize * 0.5f);
		nameField.setWidth(world.iconSize * 3);
		head.add(nameField).height(world.iconSize * 0.5f).width(world.iconSize * 3);
			
		
		searchBtn = new TextButton(world.mideren.translateIndex("Search"), world.mideren.assets.skin, "simple");
		searchBtn.setHeight(world.iconSize * 0.5f);
		searchBtn.setWidth(world.iconSize);
		searchBtn.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.75f);
		searchBtn.getLabel().setColor(new Color(0,0,0,1));
		
		// Search reads nameField and orderString at click time, so the sort choice made before
		// clicking is the one sent.
		searchBtn.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Search();
				super.touchUp(event, x, y, pointer, button);
			}
		});	
		head.add(searchBtn).height(world.iconSize * 0.5f).width(world.iconSize*1);
		
		// Close on the search page returns to the index window rather than hiding the panel,
		// reversing the search-button swap.
		TextButton searchClose=new TextButton(world.mideren.translateIndex("Close"),world.mideren. assets.skin, "simple");
        
		searchClose.setHeight(world.iconSize * 0.5f);
		searchClose.setWidth(world.iconSize * 2);
		searchClose.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier*0.75f);
		searchClose.getLabel().setColor(new Color(0,0,0,1));
		searchClose.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				world.mideren.stageManager.show(indexWindow, 0.25f, Interpolation.swing);
				world.mideren.stageManager.hide(searchWindow, 0.25f, Interpolation.swing);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		head.add(searchClose).height(world.iconSize * 0.5f).width(world.iconSize * 1).row();
		
        
        

		// Maps the displayed choice to orderString; any other value leaves the current code
		// unchanged before the base choose() runs.
		SetListener setSortOrderListener = new SetListener(){
			
			@Override
			public void choose(String value){
				if(value.equals("Most Recent"))
		        	{
					orderString="t";
		        	}
		        	else if(value.equals("Most Downloaded"))
		        	{
		        		orderString="v";
		        	}
				super.choose(value);
			}
		};	

    	Array<String> sortorderchoices = new Array<String>();
    	sortorderchoices.add("Most Recent");
    	sortorderchoices.add("Most Downloaded");
    	// The same two labels must appear here and in the listener's equals checks, or picking one
    	// will not change orderString.
    	MultiOptionTable sortOrder=new MultiOptionTable(world, "",setSortOrderListener , sortorderchoices,2,0.5f);
    	// Preselects Most Recent so the shown choice agrees with the initial "t" value of
    	// orderString.
    	sortOrder.setChoice("Most Recent");
    	// Recolours the label of each option button black, one per entry in sortorderchoices.
    	for(int r=0;r<sortOrder.buttons.size;r++){
    		sortOrder.buttons.get(r).getLabel().setColor(new Color(0,0,0,1));
    	}
		head.add(sortOrder.table).colspan(3).width(world.iconSize * 2).height(world.iconSize * 0.5f).row();
		
        
        searchWindow.add(head).height(world.iconSize * 1).row();
        
		resultsTable=new Table(world.mideren.assets.skin);
        
        // Results scroll inside a pane sized to the search window, so long listings do not grow
        // the window.
        ScrollPane panel = new ScrollPane(resultsTable, world.mideren.assets.skin);
        
        panel.setWidth(Gdx.graphics.getWidth()-world.iconSize);
        panel.setHeight(Gdx.graphics.getHeight()-world.iconSize);
        panel.setPosition(0,0);
        
        searchWindow.add(panel).width(Gdx.graphics.getWidth()-world.iconSize).height(Gdx.graphics.getHeight()-world.iconSize).row();
        
        
        // Both windows are registered with the stage manager once, at construction; afterwards
        // they are only shown or hidden through its transitions.
        world.mideren.stageManager.add(
        		indexWindow,
                null,
                "C",
                new Vector2(1,1),
                1,
                new Vector2(0,0)
                ,false);
        
        world.mideren.stageManager.add(
        		searchWindow,
                null,
                "C",
                new Vector2(1,1),
                1,
                new Vector2(0,0)
                ,false);

	}

	/**
	 * Clears the session only locally: no request is sent, the profile and token are dropped, the
	 * stored token is blanked, and logTable goes back to the login button.
	 */
	public void Logout() {
		world.userProfile=null;
		// With token null, later HTTPGet and Login calls send no Cookie header until a reply
		// supplies a new one.
		token=null;
		prefs.putString("token", "");
		prefs.flush();
		
		logTable.clear();
		logTable.add(loginButton).height(world.iconSize * 0.5f).width(world.iconSize);
	}


	public void Back() {
		
	}

	public void ShowSearch() {
		
	}

	/**
	 * Rebuilds resultsTable from scratch for one ContraptionListing element, adding a block per
	 * child row on a four-column grid. Title, description and picture span all columns; then come
	 * an action cell, two share buttons, and a views and timestamp line.
	 */
	public void UpdateResults(final XmlReader.Element listing) {
        
		System.out.println("Update Search Results Table");
        resultsTable.clear();
        
        
        
        
        for (int r=0;r<listing.getChildCount();r++){
        	
        	final XmlReader.Element ctrpRow= listing.getChild(r);
			

        	// Fallback used when the row has no skus value: get throws, the catch keeps this
        	// value, and the row is then checked against this single SKU.
        	String skuList="mideren.expansion.basic.1";
			
			if(ctrpRow!=null){
				
				boolean ownPack=true;
				boolean upToDate=true;
				
				// Stays 0 when gameversion is missing or not a number, so such rows pass the
				// version check for any non-negative GameWorld.VERSION.
				float sVersion=0;
				try{
					sVersion=ctrpRow.getFloat("gameversion");//server version
				}
				catch(Exception e){
				}
				
				
				System.out.println(sVersion+" | "+GameWorld.VERSION);	
				// VERSION is the same game version PostContraption uploads. A listing made with,
				// say, 1.016 is newer than this build and is shown as "Update Needed".
				if(sVersion>GameWorld.VERSION){
					upToDate=false;
				}
				
				
				String ms="";
				try{
					skuList=ctrpRow.get("skus");//underscore separated
				}
				catch(Exception e){	
				}
				
				// SKUs are joined by underscores; for example "a_b" splits into "a" and "b", and
				// each part is checked with checkPurchase.
				String[] array = skuList.split("\\_");
		        
				System.out.println("skus:");
				
				// Any unowned SKU makes ownPack false, and ms keeps the last unowned one. With
				// "a_b" and neither owned, Check Expansion opens the store on "b".
				for (int a=0;a<array.length;a++){
					if(!world.mideren.checkPurchase(array[a])){
						ownPack=false;
						ms=array[a];
					}	
					System.out.println(array[a]);
				}
				
				// Copied to a final local so the Check Expansion listener can capture it.
				final String missingSku=ms;
				
				//if gameversion >currentversion of game => can't play
				//if pack not owned => can't play
				
				Label titleLabel = new Label(ctrpRow.get("content"), world.mideren.assets.skin);
	            titleLabel.setFontScale(world.mideren.text_font_scale*0.65f);
	            resultsTable.add(titleLabel).colspan(4).row();
	            
				Label descLabel = new Label(ctrpRow.get("description"), world.mideren.assets.skin);	
				descLabel.setFontScale(world.mideren.text_font_scale*0.5f);
				resultsTable.add(descLabel).colspan(4).row();
	            
				NetImage netImage = new NetImage(world, ctrpRow.get("urlpicture"));
				resultsTable.add(netImage.imgTable).colspan(4).row();
				
				// Branch order decides the action: an owned, current row gets Play and Import. Any
				// unowned row gets Check Expansion, even if it is also out of date. Only an owned
				// but newer-version row shows Update Needed.
				if(ownPack&&upToDate){
					
					TextButton button = new TextButton("Play", world.mideren.assets.skin, "simple");
					button.getLabel().setFontScale(world.mideren.text_font_scale*0.5f);
				
					button.setHeight(world.iconSize/3);
					button.setWidth(world.iconSize * 3);
				
					// Play and Import both request the view-count increment for the row id and
					// then download its file; they differ only in the clearItems flag, true here
					// and false for Import. parseInt throws on a non-integer id, stopping the
					// click before the download.
					button.addCaptureListener(new ClickListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
							IncrementContraption(Integer.parseInt(ctrpRow.get("id")));
							DownloadContraption(ctrpRow.get("urlfile"),true);
							super.touchUp(event, x, y, pointer, b);
						}
					});	
					
					resultsTable.add(button);

					TextButton importButton = new TextButton("Import", world.mideren.assets.skin, "simple");
					importButton.getLabel().setFontScale(world.mideren.text_font_scale*0.5f);
					importButton.setHeight(world.iconSize/3);
					importButton.setWidth(world.iconSize * 3);
				
					importButton.addCaptureListener(new ClickListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
							IncrementContraption(Integer.parseInt(ctrpRow.get("id")));
							DownloadContraption(ctrpRow.get("urlfile"),false);
							super.touchUp(event, x, y, pointer, b);
						}
					});	
					resultsTable.add(importButton);
				}
				else if(!ownPack){
					
					TextButton importButton = new TextButton("Check Expansion", world.mideren.assets.skin, "simple");
					importButton.getLabel().setFontScale(world.mideren.text_font_scale*0.5f);
					importButton.setHeight(world.iconSize/3);
					importButton.setWidth(world.iconSize * 3);
				
					importButton.addCaptureListener(new ClickListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
							// Closes the panel first, then raises the overlay and fills the
							// store's SKU view with the JSON for missingSku before showing it.
							hide();
							
							world.mideren.stageManager.setOverlay(true, true);
							
							JsonValue json = world.mideren.getSkuJson(missingSku);
							world.store.skuInfo.set(json);
							world.store.show();
							world.store.skuInfo.show();

							super.touchUp(event, x, y, pointer, b);
						}
					});	
					resultsTable.add(importButton);
				}
				else if(!upToDate)
				{
					Label updateLabel = new Label("Update Needed", world.mideren.assets.skin);
		            updateLabel.setFontScale(world.mideren.text_font_scale*0.65f);
		            resultsTable.add(updateLabel);
				}
				

				Button share_facebook = new Button(world.mideren.assets.skin);
				Image facebook=new Image(world.mideren.assets.images.getRegion("buttons","fbShare"));
				facebook.setWidth(world.iconSize*2);
				facebook.setHeight(world.iconSize*1);
				share_facebook.add(facebook);
				
				// The share buttons react on touchDown, unlike the other buttons' touchUp, and
				// hand the whole row to share_contraption together with a service name.
				share_facebook.addCaptureListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						
						world.mideren.share_contraption("facebook",ctrpRow);
						return super.touchDown(event, x, y, pointer, button);
					}
				});	
				resultsTable.add(share_facebook).width(world.iconSize).height(world.iconSize*0.5f);
				
				Button share_google = new Button(world.mideren.assets.skin);
				Image google=new Image(world.mideren.assets.images.getRegion("buttons","gPlusShare"));
				google.setWidth(world.iconSize*2);
				google.setHeight(world.iconSize*1);
				share_google.add(google);
				
				share_google.addCaptureListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						
						world.mideren.share_contraption("google", ctrpRow);
						return super.touchDown(event, x, y, pointer, button);
					}
				});	
				// The row() after the second share button closes the action line. Play/Import rows
				// fill four columns there, while Check Expansion and Update Needed rows fill
				// three.
				resultsTable.add(share_google).width(world.iconSize).height(world.iconSize*0.5f).row();
				
				// Views and timestamp each span two columns; then a dashed label spanning all four
				// separates this block from the next.
				Label viewsLabel = new Label(ctrpRow.get("viewcount")+" Views", world.mideren.assets.skin);
				viewsLabel.setFontScale(world.mideren.text_font_scale*0.5f);
	            resultsTable.add(viewsLabel).colspan(2);
	            
	            Label timeLabel = new Label(ctrpRow.get("timestamp"), world.mideren.assets.skin);
	            timeLabel.setFontScale(world.mideren.text_font_scale*0.5f);
	            resultsTable.add(timeLabel).colspan(2).row();
	            
	            Label spaceLabel =  new Label("--------------------------------", world.mideren.assets.skin);
	            spaceLabel.setFontScale(world.mideren.text_font_scale*0.5f);
	            resultsTable.add(spaceLabel).colspan(4).row();
				
			}
        }
        
	}
	

	/**
	 * Sends an empty-query GET to the row's path. The reply goes through lastResponseText like any
	 * other GET, so it only changes the panel if it carries sign-in or listing data.
	 */
	public final void IncrementContraption(int id)
	{
 	   HTTPGet("","/contraptions2_ds/"+id);
	}
	
	/**
	 * Shows an interstitial ad and closes the panel before handing the file location to the world;
	 * clearItems is passed through unchanged.
	 */
	public final void DownloadContraption(String location, boolean clearItems){
		world.mideren.ShowInterstitialAd();
		hide();
		world.DownloadContraption(location,clearItems);
	}

	/**
	 * Opens the profile interface only when nobody is signed in, closing this panel first;
	 * otherwise it shows a message instead.
	 */
	public void LoginAttempt() {
		if(world.userProfile==null){
			hide();
			world.userProfileInterface.show();
		}
		else{
			world.messages.subMessage("You are already logged in");
		}
	}

	/**
	 * For a signed-in user, hides the index window at once (duration 0) and clears showing
	 * directly rather than through hide(), so world.buttons is not refreshed before the
	 * screenshot.
	 */
	public void ShareAttempt() {
		if(world.userProfile!=null){
			
			world.mideren.stageManager.setOverlay(false, true);
			world.mideren.stageManager.hide(indexWindow, 0, Interpolation.swing);
			showing=false; 
			world.ScreenShot();
			
		}
		else{
			LoginAttempt();
		}
	}

	/**
	 * update() handles the reply, and RefreshSigninStatus then sets logTable and world.userProfile
	 * from its SignedInStatus and UserProfile data.
	 */
	public void GetProfile()
	{
		HTTPGet("", "/users/edit.xml");//should get profile if exists
	}

	/**
	 * Opening starts on the index window and hides the search window, even if the search window
	 * was the last one shown.
	 */
	public void show() {
		if(!showing)
		{
			world.mideren.stageManager.setOverlay(true, true);
			world.mideren.stageManager.show(indexWindow, 0.25f, Interpolation.swing);
			world.mideren.stageManager.hide(searchWindow, 0.25f, Interpolation.swing);
			
			showing=true; 
			
		}
		
	}

	/**
	 * Hides both windows, since either may be visible, refreshes world.buttons over 0.15 seconds
	 * and clears the overlay.
	 */
	public void hide() {
		if(showing)
		{
			world.mideren.stageManager.hide(indexWindow, 0.25f, Interpolation.swing);
			world.mideren.stageManager.hide(searchWindow, 0.25f, Interpolation.swing);
			showing=false; 
			world.buttons.refreshAll(0.15f);
			world.mideren.stageManager.setOverlay(false, true);
			
		}
	}

	/**
	 * URL-encodes the search text with UTF-8. For example "big car" becomes "big+car", giving
	 * "?search=big+car&s=t" appended after the listing path; the results arrive through update().
	 */
	public void Search() {
		String search=nameField.getText();
		// Every Java runtime must support the UTF-8 charset, so the empty catch is not reached in
		// practice.
		try{
			search=URLEncoder.encode(search, "UTF-8");
		}
		catch(UnsupportedEncodingException e){
		}
		HTTPGet("?search="+search+"&s="+orderString, "/contraptions2_ds.xml");
		
	}
	
	/**
	 * Uploads a contraption as a URL-encoded form: fixed device fields, the title and description,
	 * the current GameWorld.VERSION, the distinct SKUs used by the item data, and the picture and
	 * file as base64 data URIs.
	 */
	public void PostContraption(String title, String description,String encoded64FileData,String encoded64ImageData, JsonValue data)
	{
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("contraption2_d[device_model]", "phone");
		parameters.put("contraption2_d[device_type]", "android");
		parameters.put("contraption2_d[content]", title);
		parameters.put("contraption2_d[description]", description);
		parameters.put("contraption2_d[version_number]", "0");
		parameters.put("contraption2_d[game_version]", GameWorld.VERSION+"");
		//get from JSON
		Array<String> usedSkus=new Array<String>();
		// Without item_data the SKU list stays empty, and an empty uses_skus value is sent.
		if(data.get("item_data")!=null)
		{
			
			for(int i=0;i<data.get("item_data").get("items").size;i++){
				// Items lacking a sku value throw and are skipped by the empty catch; contains
				// with identity false compares by equals, so duplicate SKUs are dropped.
				try{
				
					String hasSku=data.get("item_data").get("items").get(i).getString("sku");
					if(!usedSkus.contains(hasSku, false))
					{
						usedSkus.add(hasSku);
					}
					
				} 
				catch(Exception e){
				
				}
			}
	
		}
		String skuList="";
		// Joins the distinct SKUs with underscores in first-seen order; items with a, b, a give
		// "a_b", the same format UpdateResults splits.
		for(int s=0;s<usedSkus.size;s++)
		{
			if(skuList!="")
			{
				skuList+="_";
			}
			skuList+=usedSkus.get(s);
		}
		parameters.put("contraption2_d[uses_skus]", skuList);
		
			
		// Both payloads get data-URI prefixes in front of the caller's base64 text;
		// HttpParametersUtils then form-encodes all parameters.
		parameters.put("contraption2_d[picture]", "data:image/jpg;base64,"+encoded64ImageData);
		parameters.put("contraption2_d[file]", "data:text/plain;name:text.ctrp;base64,"+encoded64FileData);
		
		httpRequest = new Net.HttpRequest("POST");
		httpRequest.setUrl(url+"/contraptions2_ds.xml");
		httpRequest.setHeader("Cookie", token);
		httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpRequest.setHeader("Content-Disposition", "form-data");
		httpRequest.setHeader("utf8", "✓");
		
		httpRequest.setContent(HttpParametersUtils.convertHttpParameters(parameters));
		
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {

				// token takes the reply's Set-Cookie value even when that header is absent, while
				// preferences are written only for a non-null value.
				token=httpResponse.getHeader("Set-Cookie");
				if(token!=null){
					prefs.putString("token",token);
					prefs.flush();
				}	

				XmlReader reader = new XmlReader();

				String results=httpResponse.getResultAsString();
				XmlReader.Element root = reader.parse(results);
				// Read on the network thread before posting; a reply without UploadSuccess throws
				// here, and no message is shown.
				final boolean uploadWorked=root.getBoolean("UploadSuccess");
				
				// widgets change only on the render thread
				Gdx.app.postRunnable(new Runnable() { public void run() {
				if(uploadWorked)
				{
					world.messages.subMessage("Sharing Worked!");
				}
				else
				{
					world.messages.subMessage("Sharing Failed!");
				}
				}});
			}

			@Override
			public void failed(Throwable t) {
				}

				@Override
				public void cancelled() {
				}});
			
	}
	
	

	/**
	 * Sends a bodyless POST to url+path+query and keeps only the session cookie from the reply;
	 * the reply body is not read.
	 */
	public void HTTPPost(String query, String path) {

		httpRequest = new Net.HttpRequest("POST");
		httpRequest.setUrl(url+path+query);
		
		httpRequest.setHeader("Cookie", token);
		
		httpRequest.setHeader("Content-Type", "multipart/form-data");
		httpRequest.setHeader("Content-Disposition", "form-data");
		httpRequest.setHeader("utf8", "✓");
		
		httpRequest.setContent("");

		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {

				token=httpResponse.getHeader("Set-Cookie");
				if(token!=null){
					prefs.putString("token",token);
					prefs.flush();
				}

			}

			@Override
			public void failed(Throwable t) {
				}

				@Override
				public void cancelled() {
				}});
		
	}
	
	
	
	

	/**
	 * Signs in through the sign-in path with the two given fields.
	 */
	public void Login(TextField username, TextField pass) {
		Login(username, pass, "/users/sign_in.xml");
	}

	/**
	 * Signs up with the profile page's fields; the reply is read as a sign-in reply.
	 */
	public void SignUp() {
		Login(world.userProfileInterface.usernameField, world.userProfileInterface.passField, "/users.xml");
	}

	/**
	 * Shared by sign-in and sign-up: posts email and password as form fields to path and applies
	 * the reply on the render thread.
	 */
	public void Login(TextField username, TextField pass, String path) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("user[email]", username.getText());
		parameters.put("user[password]", pass.getText());
	
		// httpRequest is one shared field reused by every request, so any request still pending in it
		// is cancelled before it is replaced.
		if(httpRequest!=null){
			Gdx.net.cancelHttpRequest(httpRequest);
		}	
				
		httpRequest = new Net.HttpRequest("POST");
		httpRequest.setUrl(url+path);
		if(token!=null){
			httpRequest.setHeader("Cookie", token);
		}
		
		httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpRequest.setHeader("Content-Disposition", "form-data");
		httpRequest.setHeader("utf8", "✓");
		
		httpRequest.setContent(HttpParametersUtils.convertHttpParameters(parameters));

		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				
				// The body is read on the network thread; only the widget and profile updates are
				// deferred.
				String resultString=httpResponse.getResultAsString();
				
				token=null;
				try{
					token=httpResponse.getHeader("Set-Cookie");
				}
				catch(Exception e){
					System.out.println("NO TOKEN");
				}
				if(token!=null){
					prefs.putString("token",token);
					prefs.flush();
				}	
				XmlReader reader = new XmlReader();

				
				// parse runs outside the runnable, so a malformed reply throws here and no widget
				// changes happen.
				final XmlReader.Element root = reader.parse(resultString);
				
				// widgets change only on the render thread
				Gdx.app.postRunnable(new Runnable() { public void run() {
				// A missing SignedInStatus throws inside the try and leaves signedIn false, which
				// falls through to the signed-out branch below.
				boolean signedIn=false;
				try{
					signedIn=root.getBoolean("SignedInStatus");
					if(signedIn)
					{
						hide();
					}
					
				}
				catch(Exception e){
					
				}
				
				if(signedIn)
				{			
					logTable.clear();
					logTable.add(logoutButton).height(world.iconSize * 0.5f).width(world.iconSize);
					
					// Unlike RefreshSigninStatus, this branch reads the UserProfile child's Email,
					// ID and Name without a null check; it then closes the profile interface and
					// confirms the login.
					XmlReader.Element profile = root.getChildByName("UserProfile");
					world.userProfile=new UserProfile(world);
					world.userProfile.Email=profile.get("Email");
					world.userProfile.ID=profile.getInt("ID");
					world.userProfile.Name=profile.get("Name");
					world.userProfileInterface.hide();
					world.messages.subMessage("You are now logged in");
				}
				else
				{
					// A failed sign-in restores the login button and clears any profile.
					logTable.clear();
					logTable.add(loginButton).height(world.iconSize * 0.5f).width(world.iconSize);
					world.userProfile=null;
				}
				}});
				
			}

			@Override
			public void failed(Throwable t) {
			}

			@Override
			public void cancelled() {
			}});


	}
	
	
	/**
	 * Applies sign-in state from any parsed GET reply. A true SignedInStatus shows the logout
	 * button and rebuilds world.userProfile when a UserProfile child exists, leaving it null
	 * otherwise. A false or missing status shows the login button and clears the profile.
	 */
	void RefreshSigninStatus(XmlReader.Element root)
	{
		
		if(root==null)
		{
			System.out.println("Refresh signin status:NULL");
		}
		else
			
		{
			boolean signedIn=false;
			
			if(root!=null){
				signedIn=false;
				try{
					signedIn=root.getBoolean("SignedInStatus");
				}
				catch(Exception e){
				
				}
			}
			
			System.out.println("Logged:"+signedIn);
			if(signedIn)
			{
				
				logTable.clear();
				logTable.add(logoutButton).height(world.iconSize * 0.5f).width(world.iconSize);
				
				XmlReader.Element profile = root.getChildByName("UserProfile");
				world.userProfile = null;
				if(profile!=null){
					world.userProfile=new UserProfile(world);
					world.userProfile.Email=profile.get("Email");
					world.userProfile.ID=profile.getInt("ID");
					world.userProfile.Name=profile.get("Name");
					
				}
				
				
				
				
			}
			else
			{
				logTable.clear();
				logTable.add(loginButton).height(world.iconSize * 0.5f).width(world.iconSize);
				world.userProfile=null;
			}
		}	
		
	}
	
	
	/**
	 * Parses a stored reply body, applies sign-in state first, then rebuilds the results when a
	 * ContraptionListing child exists. A parse error leaves root null and skips both steps; errors
	 * while building results are caught, leaving a partly filled table.
	 */
	void HTTPHandleResponseText(String responseText)
	{
		
		
		System.out.println("Handle httpResponse");
		if(responseText==""){
			
			System.out.println("Response is null");
		
		}
		else{ 
			
			XmlReader reader = new XmlReader();

			//refresh signed in/out
			XmlReader.Element root=null;
			try{
				 root = reader.parse(responseText);
			}
			catch(Exception e){
				
			}
			
			if(root!=null)
			{
				// Every parsed reply passes through here, so a listing reply without
				// SignedInStatus also resets logTable to the login button and clears the profile.
				RefreshSigninStatus(root);
			}
			
			if(root!=null){
				
				try{
									
					XmlReader.Element listing=root.getChildByName("ContraptionListing");
					if(listing!=null)
					{
						UpdateResults(listing);
					}
						
				}
				catch(Exception e)
				{
					
				}			
			}
			
		}
		

        
        
	}
	
	/**
	 * Handles the one pending GET reply on whichever thread calls update(), then marks it handled
	 * by resetting to the empty string.
	 */
	public void update()
	{
		if(lastResponseText!="")
		{
			System.out.println("Update Response");
			HTTPHandleResponseText(lastResponseText);
			lastResponseText="";
		}
	}
		
	
	
	
	/**
	 * Builds url+path+query, so query must start with "?" or be empty. The reply's cookie is
	 * saved, and its body is stored in lastResponseText for update() rather than handled here.
	 */
	public void HTTPGet(String query, String path) {

		System.out.println("Get "+path+" "+query);
		
		httpRequest = new Net.HttpRequest("GET");
		httpRequest.setUrl(url+path+query);
		if(token!=null){
			httpRequest.setHeader("Cookie", token);
		}
		
		httpRequest.setHeader("Content-Type", "multipart/form-data");
		httpRequest.setHeader("Content-Disposition", "form-data");
		httpRequest.setHeader("utf8", "✓");
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				
				// The header value overwrites token and is null when the reply sets no cookie; the
				// saved preference then keeps its previous value.
				token=httpResponse.getHeader("Set-Cookie");
				
				if(token!=null){
					prefs.putString("token",token);
					prefs.flush();
				}
				
				
				// Only the latest body is kept: a reply that lands before update() has consumed
				// the previous one replaces it.
				lastResponseText=httpResponse.getResultAsString();
       			
			}

			@Override
			public void failed(Throwable t) {
			}

			@Override
			public void cancelled() {
			}});
		
	}



}
