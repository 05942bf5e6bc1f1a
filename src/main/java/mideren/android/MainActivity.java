/*
 * Hosts the libGDX game in a full-screen Android activity and gives it banner ads, analytics and
 * Google Play in-app billing. The game-facing request methods (showAds, purchaseSku, getSkuList,
 * getPurchasedSkus) only post a Message to the handler, and the handler runs the matching Async
 * method on the thread that created the activity. Results go back to the game through gdxApp
 * callbacks, and purchase results arrive later in onActivityResult under request code 1001. The
 * billing service is bound in onCreate, but mService is set only when onServiceConnected fires,
 * which also calls gdxApp.googlePlayConnectionMade, so billing requests must come after that
 * notice.
 */
package mideren.android;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mideren.IActivityRequestHandler;
import mideren.MideRen;
import mideren.managers.StoreManager;

public class MainActivity extends AndroidApplication implements
		IActivityRequestHandler {

	/**
	 * Root view: the game view is added first, and the ad banner is added on top of it, anchored
	 * to the bottom, on the first SHOW_ADS.
	 */
	RelativeLayout gameLayout;
	MideRen gdxApp;
	// ================================================
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	// =================================================
	protected AdView adView;
	protected StoreManager store;
	/**
	 * These are the msg.what codes for ad messages; billing messages come from obtainMessage()
	 * with what 0, so they match neither case.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 2;
	/**
	 * Counts every handled message that carries a data bundle; a SKU_LIST request is answered only
	 * when it is the first of these, so getPurchasedSkus followed by getSkuList leaves callCount
	 * at 2 and the list request goes unanswered.
	 */
	private int callCount = 0;
	/**
	 * Becomes true once adView has been added to gameLayout, so it is added only once and a HIDE
	 * before any SHOW does nothing.
	 */
	boolean adSetup = false;

	/**
	 * No Looper is passed, so the handler is bound to the thread that builds the activity; all ad
	 * view changes and billing calls run there.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// peekData gives null for messages sent with sendEmptyMessage, so ad messages skip the
			// billing branch and go straight to the switch.
			Bundle msgData = msg.peekData();

			// ===================================================
			// This is for all the in-app payment stuff
			// ===================================================

			if (msgData != null) {
				callCount++;

				if (msgData.containsKey("SKU_LIST") && callCount == 1) {
					gdxApp.skuListReady(getSkuListAsync(msgData
							.getStringArrayList("SKU_LIST")));
				} else if (msgData.containsKey("PURCHASED_SKUS")) {
					gdxApp.purchasedSkus(getPurchasedSkusAsync());
				} else if (msgData.containsKey("PURCHASE_SKU")) {
					purchaseSkuAsync(msgData.getString("PURCHASE_SKU"));
				}
			}
			switch (msg.what) {
			case HIDE_ADS: {
				if (adSetup) {
					adView.setVisibility(View.GONE);
				}
			}
				break;
			case SHOW_ADS: {

				// On the first SHOW, build params that centre the banner horizontally at the
				// bottom of the layout, load an ad, and attach the view once.
				if (adSetup == false) {
					RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					AdRequest adRequest = new AdRequest();
				
					adView.loadAd(adRequest);
					gameLayout.addView(adView, adParams);
					adView.setVisibility(View.VISIBLE);
					adSetup = true;
				}
				// Later SHOWs, after an earlier HIDE, only make the existing banner visible again.
				adView.setVisibility(View.VISIBLE);
			}

				break;

			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The connection to google to allow for in-app payments
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Tells the game that billing calls can now be made.
				gdxApp.googlePlayConnectionMade();
			}
		};

		// Eight bits per channel, including alpha, together with the translucent surface format
		// set at the end of onCreate, gives the GL surface a see-through background.
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.r = 8;
		cfg.g = 8;
		cfg.b = 8;
		cfg.a = 8;
		gameLayout = new RelativeLayout(this);

		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The game object and its profile are created before initializeForView, which builds the
		// GL view and sets the inherited graphics field used below.
		gdxApp = new MideRen(this, "android");
		gdxApp.createProfile();
		View gameView = initializeForView(gdxApp, cfg);
		gameLayout.addView(gameView);
	
		// The banner is created here but stays detached until the first SHOW_ADS message.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		
		setContentView(gameLayout);
		
		

		// ================================================
		// In-Game Payments
		Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the Play Store package makes it explicit, which bindService
		// needs on newer Android releases.
		billingIntent.setPackage("com.android.vending");
		bindService(billingIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		// =================================================

		// Transparent SurfaceView
		if (graphics.getView() instanceof SurfaceView) {
			SurfaceView glView = (SurfaceView) graphics.getView();
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service is unbound only if the connection was ever made.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	// ==================================================
	// Analytics
	// =================================================
	@Override
	public void startTracking() {
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void stopTracking() {
		EasyTracker.getInstance(this).activityStop(this);
	}

	// Management of Ads
	@Override
	public void showAds(boolean show) {
		System.out.println("Show ads " + show);
		// Posting to the handler moves the view change onto the handler's thread, so the game can
		// call this from its render thread.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	// ==================================================
	// Store Stuff (Google Play Billing)
	// =================================================
	@Override
	public boolean purchaseSku(String sku) {
		// The return value says only whether the message was queued; the purchase outcome arrives
		// later through onActivityResult and gdxApp.skuPurchased.
		Bundle msgData = new Bundle();
		Message msg = handler.obtainMessage();
		msgData.putString("PURCHASE_SKU", sku);
		msg.setData(msgData);
		return handler.sendMessage(msg);
	}

	/**
	 * Runs on the handler thread. It asks billing API version 3 for a buy intent for an "inapp"
	 * item with an empty developer payload, launches it with request code 1001 when RESPONSE_CODE
	 * is 0, and returns that response code.
	 */
	public int purchaseSkuAsync(String sku) {

		Bundle buyIntentBundle = null;
		try {
			buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku,
					"inapp", "");
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		PendingIntent pendingIntent = null;

		if (buyIntentBundle != null
				&& buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
			pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		}

		if (pendingIntent != null) {
			try {
				Intent intent = new Intent();
				// The fill-in intent is empty and all flag arguments are 0, so the Play purchase
				// screen's intent is launched unchanged.
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						1001, intent, Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
		return buyIntentBundle.getInt("RESPONSE_CODE");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 1001 matches the request code used in purchaseSkuAsync; other activity results are
		// ignored.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// Only resultCode is tested; on RESULT_OK the SKU is read from the "productId" field
			// of the purchase JSON and reported to the game.
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					gdxApp.skuPurchased(sku);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean getSkuList(ArrayList<String> skuList) {
		Bundle msgData = new Bundle();
		Message msg = handler.obtainMessage();
		// The list is sent under the SKU_LIST key that the handler looks for.
		msgData.putStringArrayList("SKU_LIST", skuList);
		msg.setData(msgData);
		return handler.sendMessage(msg);
	}

	/**
	 * Queries "inapp" details for the given SKUs under ITEM_ID_LIST and returns the DETAILS_LIST
	 * strings; it returns null if the remote call throws.
	 */
	public ArrayList<String> getSkuListAsync(ArrayList<String> skuList) {
		Bundle querySkus = new Bundle();
		ArrayList<String> details = null;

		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Bundle skuDetails = null;
		try {
			skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp",
					querySkus);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (skuDetails != null) {
			@SuppressWarnings("unused")
			int response = skuDetails.getInt("RESPONSE_CODE");
			details = skuDetails.getStringArrayList("DETAILS_LIST");
		}

		return details;
	}

	@Override
	public boolean getPurchasedSkus() {
		Bundle msgData = new Bundle();

		// The value 0 is never read; the handler only tests for the PURCHASED_SKUS key.
		msgData.putInt("PURCHASED_SKUS", 0);
		Message msg = handler.obtainMessage();
		msg.setData(msgData);
		System.out.println("Purchased (Msg):" + msg);
		return handler.sendMessage(msg);
	}

	/**
	 * Fetches owned "inapp" items with a null continuation token, which asks for the first page.
	 * It returns INAPP_PURCHASE_ITEM_LIST when RESPONSE_CODE is 0, and an empty list when the call
	 * throws or the code is non-zero.
	 */
	public ArrayList<String> getPurchasedSkusAsync() {
		ArrayList<String> purchased = new ArrayList<String>();
		Bundle ownedItems = null;

		try {
			ownedItems = mService.getPurchases(3, getPackageName(), "inapp",
					null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		String continuationToken = null;
		if (ownedItems != null) {
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
				purchased = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

				ArrayList<String> purchaseData = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE");
				continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			}
		}

		return purchased;
	}
}
