/*
 * Builds a full-screen store window with one row per entry of the master SKU list, and a second
 * window (SkuInfo) that shows details for a single entry. The store window is created lazily in
 * resize, so resize must run before show. show rebuilds the listings from scratch each time and
 * then swaps the options menu for the store window; hide tears the listings down again. The shared
 * flags open and skuInfo.infoopen let back() close the innermost open layer first. A buy button in
 * either window hides the store before purchaseSku is called.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;

/**
 * Holds the store window and its listings table; listings is non-null only while the store is
 * shown.
 */
public class Store {
	
	GameWorld world;
	
	Window window;
	boolean open=false;
	Table listings;
	public SkuInfo skuInfo;
	
	public Store(GameWorld world) {
		this.world=world;
		// Must come after world is assigned, because SkuInfo's field initializers and constructor
		// read Store.this.world and register a window with the stage manager.
		this.skuInfo=new SkuInfo();
	}
	
	/**
	 * Returns a fresh table each call, so ownership marks reflect checkPurchase at the moment the
	 * store is opened.
	 */
	private Table getListings() {
		Table listing=new Table(world.mideren.assets.skin);
		for (int l=0;l<world.mideren.masterSkuList.size();l++) {
			// Each list entry is turned back into text and re-parsed, so every entry's toString
			// must yield JSON with description, title, productId and price.
			final JsonValue json=world.jsonread.parse(world.mideren.masterSkuList.get(l).toString());
			Label desc=new Label(json.getString("description"),world.mideren.assets.skin);
			desc.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
			// Removes a fixed parenthesised suffix from the title before it is used as a
			// translation key.
			String name=json.getString("title").replaceAll("\\(Super Contraption\\)", "");
			Image icon=new Image(world.mideren.assets.images.getRegion("buttons",world.mideren.getSkuIcon(json.getString("productId"))));
			icon.setWidth(world.iconSize/4f);
			icon.setHeight(world.iconSize/4f);
			Label title=new Label(world.mideren.translateIndex(name),world.mideren.assets.skin);
			title.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
			Label price=new Label(json.getString("price"),world.mideren.assets.skin);
			price.setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
			TextButton buy=new TextButton(world.mideren.translateIndex("buy"),world.mideren.assets.skin,"simple");
			buy.addCaptureListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Closes the store and the options behind it before purchaseSku runs, so
					// whatever the purchase flow shows appears over the game rather than over the
					// store.
					hide(false);
					world.mideren.purchaseSku(json.getString("productId"));
					super.touchUp(event, x, y, pointer, button);
				}
			});
			buy.setHeight(world.iconSize/3f);
			buy.setWidth(world.iconSize);
			buy.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
			buy.pad(15f);
			TextButton info=new TextButton(world.mideren.translateIndex("info"),world.mideren.assets.skin,"simple");
			info.addCaptureListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (json!=null) {
						skuInfo.set(json);
						skuInfo.show();
					}
					super.touchUp(event, x, y, pointer, button);
				}
			});
			info.setHeight(world.iconSize/3f);
			info.setWidth(world.iconSize);
			info.getLabel().setFontScale(world.mideren.text_font_scale*world.sizeMultiplier);
			info.pad(15f);
			// Each row holds five cells: icon, title and info, followed by either the owned check
			// spanning two columns or the buy button and price.
			listing.add(icon).maxHeight(world.iconSize/4f).maxWidth(world.iconSize/4f).pad(15f);
			listing.add(title).pad(15f);
			listing.add(info).pad(15f);
			if (world.mideren.checkPurchase(json.getString("productId"))) {
				Image own=new Image(world.mideren.assets.images.getRegion("buttons","check"));
				own.setWidth(world.iconSize/2f);
				own.setHeight(world.iconSize/2f);
				listing.add(own).colspan(2).pad(15f).maxHeight(world.iconSize/2f).maxWidth(world.iconSize/2f).row();
			} else {
				listing.add(buy).pad(15f);
				listing.add(price).pad(15f).row();
			}
		}
		return listing;
	}
	
	/**
	 * showParent true returns to the options menu. False closes the options too, drops the overlay
	 * and brings the game buttons back.
	 */
	protected void hide(boolean showParent) {
		// Cleared and removed so that the next show builds a new table instead of adding a second
		// one to the window.
		open=false;
		if (this.listings!=null) {
			this.listings.clear();
			this.listings.remove();
			this.listings=null;
		}
		// A zero duration hides the window at once rather than animating it.
		this.world.mideren.stageManager.hide(window,0.0f, Interpolation.pow2);
		if (showParent) {
			this.world.options.show();
		} else {
			// the options menu the store was opened from is closed too
			this.world.options.open=false;
			this.world.mideren.stageManager.setOverlay(false,true);
			this.world.buttons.refreshAll(0.25f);
		}
	}
	
	public void show() {
		open=true;
		// Listings are added to the window created in resize; calling show before any resize
		// leaves window null.
		this.listings=this.getListings();
		this.window.add(listings);
		this.world.options.hide();
		this.world.mideren.stageManager.show(window,0.0f, Interpolation.pow2);
	}
	
	/**
	 * Returns true when the back press was consumed, closing one layer per call. For example, with
	 * the info window open over the store, the first call closes only the info window and the
	 * second hides the store and reopens the options menu.
	 */
	public boolean back() {
		boolean b=false;
		if (skuInfo.infoopen) {
			b=true;
			skuInfo.hideInfo();
		}
		if (!b&&this.open) {
			b=true;
			hide(true);
		}
		return b;
	}
	
	/**
	 * The first call sizes the window from Gdx.graphics and registers it with the stage manager
	 * once. Later calls clear it and use the given size, so the header and close button are
	 * re-added below every time, and the listings of an open store are put back.
	 */
	public void resize(int width, int height) {
		if (window==null) {
			this.window=new Window("",this.world.mideren.assets.skin);
			this.window.setWidth(Gdx.graphics.getWidth());
			this.window.setHeight(Gdx.graphics.getHeight());
			this.window.setKeepWithinStage(false);
			this.window.setMovable(false);
			this.world.mideren.stageManager.add(window, null, "C", new Vector2(1f,1f), 1.0f, new Vector2(0.0f, 0.0f), false);
		} else {
			this.window.clear();
			this.window.setWidth(width);
			this.window.setHeight(height);
			// an open store keeps its listings
			if (this.listings!=null) {
				this.window.add(this.listings);
			}
		}
		// The header and close button are added with addActor at fixed positions rather than as
		// table cells, so they sit on top of the centred listings table.
		Label head=new Label(this.world.mideren.translateIndex("expansions")+"!",this.world.mideren.assets.skin);
		head.setFontScale(this.world.mideren.text_font_scale);
		// x is half the window width minus 1.5 label widths: in an 800-wide window with a 100-wide
		// label, x is 400 - 150 = 250. y places the label near the top edge.
		head.setPosition(this.window.getWidth()/2-head.getWidth()*1.5f, this.window.getHeight()-head.getHeight()*this.world.mideren.text_font_scale);
		this.window.addActor(head);
		Button close=new Button(new Image(this.world.mideren.assets.images.getRegion("buttons","restart")),this.world.mideren.assets.skin);
		close.setWidth(this.world.iconSize);
		close.setHeight(this.world.iconSize);
		// Pins the button to the top-right corner: with iconSize 64 in an 800x480 window it lands
		// at (726, 401).
		close.setPosition(this.window.getWidth()-close.getWidth()-10, this.window.getHeight()-close.getHeight()-15);
		close.addCaptureListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				hide(true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		close.add(new Label(this.world.mideren.translateIndex("back"),this.world.mideren.assets.skin));
		this.window.addActor(close);
	}
	
	/**
	 * Inner class so it can reach the store's world and window and call the store's hide.
	 */
	public class SkuInfo {
		
		Table listTable=new Table(Store.this.world.mideren.assets.skin);
		boolean infoopen=false;
		/**
		 * Sized once from the screen in the constructor; resize never touches it.
		 */
		Window info_window=new Window("",Store.this.world.mideren.assets.skin);
		Image icon;
		ScrollPane pane;
		
		public SkuInfo() {
			this.info_window.setWidth(Gdx.graphics.getWidth());
			this.info_window.setHeight(Gdx.graphics.getHeight());
			this.info_window.setKeepWithinStage(false);
			this.info_window.setMovable(false);
			Button close=new Button(new Image(Store.this.world.mideren.assets.images.getRegion("buttons","restart")),Store.this.world.mideren.assets.skin);
			close.setWidth(Store.this.world.iconSize);
			close.setHeight(Store.this.world.iconSize);
			close.setPosition(this.info_window.getWidth()-close.getWidth()-10, this.info_window.getHeight()-close.getHeight()-15);
			close.addCaptureListener(new ClickListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					hideInfo();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			this.info_window.addActor(close);
			// Registered with the stage manager once, when the Store is constructed.
			Store.this.world.mideren.stageManager.add(this.info_window, null, "C", new Vector2(1f,1f), 1.0f, new Vector2(0.0f, 0.0f), false);
		}
		
		public void show() {
			this.infoopen=true;
			// Hides the store window while the info window shows, both with the same 0.15
			// duration; hideInfo runs the reverse.
			Store.this.world.mideren.stageManager.hide(Store.this.window,0.15f, Interpolation.pow2);
			Store.this.world.mideren.stageManager.show(this.info_window,0.15f, Interpolation.pow2);
		}
		public void hideInfo() {
			this.infoopen=false;
			Store.this.world.mideren.stageManager.show(Store.this.window,0.15f, Interpolation.pow2);
			Store.this.world.mideren.stageManager.hide(this.info_window,0.15f, Interpolation.pow2);
		}
		
		/**
		 * Replaces the info window's content with details for one SKU: icon, description, then
		 * either an owned note or a buy button and cost.
		 */
		public void set(final JsonValue json) {
			this.listTable.clear();
			if (this.pane!=null) {
				// The old pane is cleared and detached because a new one is added to info_window
				// at the end of each call.
				this.pane.clear();
				this.pane.remove();
			}
			String jsku="";
			try {
				jsku=json.getString("productId");
			} catch (Exception e) {
				
			}
			this.icon=new Image(Store.this.world.mideren.assets.images.getRegion("buttons",Store.this.world.mideren.getSkuIcon(jsku)));
			String info=json.getString("description");
			Label details=new Label(info,Store.this.world.mideren.assets.skin);
			details.setFontScale(Store.this.world.mideren.text_font_scale);
			this.listTable.add(this.icon).pad(15f).row();
			this.listTable.add(details).pad(15f).row();
			if (Store.this.world.mideren.checkPurchase(json.getString("productId"))) {
				Label own=new Label("YOU OWN THIS",Store.this.world.mideren.assets.skin);
				own.setFontScale(Store.this.world.mideren.text_font_scale);
				this.listTable.add(own).pad(15f).row();
			} else {
				TextButton buynow=new TextButton("BUY NOW",Store.this.world.mideren.assets.skin);
				buynow.addCaptureListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						return super.touchDown(event, x, y, pointer, button);
					}
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						// Closes the info window first so the store window it re-shows is then
						// hidden by hide(false), which also closes the options and the overlay
						// before purchaseSku runs.
						hideInfo();
						hide(false);
						Store.this.world.mideren.purchaseSku(json.getString("productId"));
						super.touchUp(event, x, y, pointer, button);
					}
				});
				buynow.setHeight(Store.this.world.iconSize/3f);
				buynow.setWidth(Store.this.world.iconSize);
				buynow.getLabel().setFontScale(Store.this.world.mideren.text_font_scale);
				buynow.pad(15f);
				this.listTable.add(buynow).pad(15f).row();
				Label p=new Label("Cost: "+json.getString("price"),Store.this.world.mideren.assets.skin);
				p.setFontScale(Store.this.world.mideren.text_font_scale);
				this.listTable.add(p).pad(15f).row();
			}
			// A new pane wraps the reused listTable, letting long descriptions scroll inside the
			// full-screen window.
			this.pane=new ScrollPane(this.listTable);
			this.info_window.add(this.pane);
		}
		
		
		
	}

}
