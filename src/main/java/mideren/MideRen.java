/*
 * Ties the game together: it owns the assets, stage, file manager and profile, switches from the
 * menu to the sandbox, and relays ads, tracking and store calls between the game and the host.
 * create() must build jsonread before the AssetHandler, and the stage manager before the input
 * multiplexer that wraps its stage. Store replies arrive through the callbacks and are posted to
 * the render thread before either list changes.
 */
package mideren;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

import mideren.stage.StageManager;

/**
 * The game: the main menu first, then the sandbox (GameWorld). The host (the Android activity or
 * the desktop launcher) hands in its request handler and calls createProfile() before libGDX
 * starts, so nothing here touches Gdx until create().
 */
public class MideRen extends Game {
	
	public StageManager stageManager;
	public AssetHandler assets;
	public Profile profile;
	public FileManager fileManager;
	public float text_font_scale = 1;
	public JsonReader jsonread;
	public String device;
	/**
	 * Null until startGame(); SignUp() reads it.
	 */
	public GameWorld game;
	
	// product ids owned and the product details (JSON text) the store described
	public ArrayList<String> purchasedSkuList = new ArrayList<String>();
	public ArrayList<String> masterSkuList = new ArrayList<String>();
	
	public IActivityRequestHandler handler;
	
	/**
	 * Created around the stage, so the stage gets input first and processors from addInput come
	 * after it.
	 */
	InputMultiplexer input;
	
	// the expansion packs the store is asked about; the basic one is free and always owned
	static final String[] EXPANSIONS = {"mideren.expansion.gizmo.1", "mideren.expansion.gizmo.2"};
	
	public MideRen(IActivityRequestHandler handler, String device) {
		this.handler = handler;
		this.device = device;
	}
	
	public void createProfile() {
		profile = new Profile();
	}
	
	@Override
	public void create() {
		jsonread = new JsonReader();
		// At least 1 and growing with screen height over 360 pixels: a screen 720 pixels high
		// gives 2.
		text_font_scale = Math.max(1, Gdx.graphics.getHeight() / 360f);
		assets = new AssetHandler(this);
		stageManager = new StageManager(this);
		fileManager = new FileManager();
		
		input = new InputMultiplexer(stageManager.stage);
		Gdx.input.setInputProcessor(input);
		
		setScreen(new MainMenu(this));
		handler.startTracking();
	}
	
	@Override
	public void render() {
		// Image loading advances every frame, before the current screen renders.
		assets.update(Gdx.graphics.getDeltaTime());
		super.render();
	}
	
	/**
	 * The host tracks the game while it is in front: stopped on pause, started again on resume.
	 */
	@Override
	public void pause() {
		super.pause();
		handler.stopTracking();
	}
	
	@Override
	public void resume() {
		super.resume();
		handler.startTracking();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		stageManager.dispose();
		assets.dispose();
	}
	
	/**
	 * Leaves the menu for a new sandbox. game is set before this returns, so callers can use it on
	 * the next line. The menu's window is on the shared stage, so the menu is disposed.
	 */
	public void startGame() {
		// Read before setScreen hides it, so the old menu can still be disposed afterwards.
		Screen menu = getScreen();
		game = new GameWorld(this);
		setScreen(game);
		if (menu != null) {
			menu.dispose();
		}
	}
	
	public void addInput(InputProcessor processor) {
		input.addProcessor(processor);
	}
	
	public void showAds(boolean show) {
		if (handler != null) {
			handler.showAds(show);
		}
	}
	
	/**
	 * No translation table ships with the game, so every key is its own text.
	 */
	public String translateIndex(String key) {
		return key;
	}
	
	/**
	 * The basic pack always counts as owned; any other only when the store reported it as purchased.
	 */
	public boolean checkPurchase(String sku) {
		// The basic pack needs no store entry; any other pack counts once purchasedSkus or
		// skuPurchased has run on the render thread.
		return sku.equals("mideren.expansion.basic.1") || purchasedSkuList.contains(sku);
	}
	
	/**
	 * The region in the "buttons" atlas that shows the pack.
	 */
	public String getSkuIcon(String sku) {
		if (sku.equals("mideren.expansion.basic.1")) {
			return "expansionBasic";
		}
		if (sku.equals("mideren.expansion.gizmo.1")) {
			return "expansionGizmo1";
		}
		if (sku.equals("mideren.expansion.gizmo.2")) {
			return "expansionGizmo2";
		}
		// Unknown ids fall back to the generic expansion region.
		return "expansion";
	}
	
	/**
	 * The store's details of the pack; until the store has described it, its id stands in for the
	 * title and description.
	 */
	public JsonValue getSkuJson(String sku) {
		for (int s = 0; s < masterSkuList.size(); s++) {
			// Each call parses every stored details string again and returns the first one whose
			// productId matches.
			JsonValue json = jsonread.parse(masterSkuList.get(s));
			if (sku.equals(json.getString("productId", ""))) {
				return json;
			}
		}
		// The price is left empty in this fallback.
		JsonValue json = new JsonValue(JsonValue.ValueType.object);
		json.addChild("productId", new JsonValue(sku));
		json.addChild("title", new JsonValue(sku));
		json.addChild("description", new JsonValue(sku));
		json.addChild("price", new JsonValue(""));
		return json;
	}
	
	public String getSkuTitle(String sku) {
		return getSkuJson(sku).getString("title", sku);
	}
	
	public void purchaseSku(String sku) {
		if (handler != null) {
			handler.purchaseSku(sku);
		}
	}
	
	// Sharing to other sites, ratings and the hosts' store pages are not offered by these hosts.
	public void share() {
	}
	
	public void share_contraption(String method, XmlReader.Element contraption) {
	}
	
	public void login(String method) {
	}
	
	public void rate() {
	}
	
	public void like() {
	}
	
	public void donate() {
	}
	
	public void app() {
	}
	
	/**
	 * Sign-up goes to the contraption server, as sign-in does; it is offered only in the sandbox.
	 */
	public void SignUp() {
		// Reads game, so startGame() must have run first.
		game.server.SignUp();
	}
	
	public void ShowInterstitialAd() {
	}
	
	// Billing callbacks: the host may call these from its own thread, so the lists change on the
	// render thread.
	
	public void skuListReady(final ArrayList<String> details) {
		// The lists change on a later frame, when the runnable runs, not during this call.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				masterSkuList.clear();
				if (details != null) {
					masterSkuList.addAll(details);
				}
			}
		});
	}
	
	public void purchasedSkus(final ArrayList<String> skus) {
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				purchasedSkuList.clear();
				if (skus != null) {
					purchasedSkuList.addAll(skus);
				}
			}
		});
	}
	
	public void skuPurchased(final String sku) {
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				// A repeated report adds nothing.
				if (!purchasedSkuList.contains(sku)) {
					purchasedSkuList.add(sku);
				}
			}
		});
	}
	
	/**
	 * The store is there: ask it for the packs and for what is owned.
	 */
	public void googlePlayConnectionMade() {
		ArrayList<String> skus = new ArrayList<String>();
		for (String sku : EXPANSIONS) {
			skus.add(sku);
		}
		// Only the paid packs are asked about; the basic pack is not in EXPANSIONS.
		handler.getSkuList(skus);
		handler.getPurchasedSkus();
	}
}
