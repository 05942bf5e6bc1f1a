/*
 * Runs MainActivity under Robolectric with the libGDX Android backend instrumented and its GL
 * checks shadowed, so the game starts without a real surface. Each test registers a binder for the
 * billing component before building the activity, so the bind made during setup reaches it.
 * startSurface plays the surface callbacks, and frame runs one render pass. Work posted to the
 * main thread runs only when idle drains the looper, and work handed to the game runs only on the
 * next frame, so each assert follows the matching call.
 */
package mideren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import mideren.GameTestBase;
import mideren.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * MainActivity's jobs under Robolectric (SDK 35, robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {

	/**
	 * SKU ids of the two expansion packs, in the order the game asks the store about them.
	 */
	static final String GIZMO_1 = "mideren.expansion.gizmo.1";
	static final String GIZMO_2 = "mideren.expansion.gizmo.2";
	/**
	 * The component the billing bind is matched against; store registers a binder under it.
	 */
	static final ComponentName PLAY_STORE = new ComponentName("com.android.vending", "InAppBillingService");

	/**
	 * Passed to the surface callbacks; the GL20 the game draws with is GameTestBase.mockGL's.
	 */
	GL10 gl10 = mock(GL10.class);

	/** The store the billing bind reaches. */
	ShadowApplication store(Binder binder) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Any bindService to this component is answered with the given binder, so this must be set
		// before the activity is set up.
		app.setComponentNameAndServiceForBindService(PLAY_STORE, binder);
		return app;
	}

	/** Robolectric gives the GL view no surface: the test plays the surface's part. */
	void startSurface() {
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		// The GL20 mock goes in before onSurfaceChanged sizes the view to 1280x720, and one frame
		// then lets the game draw once at that size.
		graphics.setGL20(GameTestBase.mockGL());
		graphics.onSurfaceChanged(gl10, 1280, 720);
		frame();
	}

	/** One frame on the render thread's side: what was posted to it runs, then render(). */
	void frame() {
		((AndroidGraphics) Gdx.graphics).onDrawFrame(gl10);
	}

	/** Runs the handler's messages (and the service connection) waiting on the main thread. */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theActivityStartsTheGameAtItsMainMenu() {
		// setup takes the activity through create, start and resume, and makes it visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The activity is the game's handler, the object through which game calls reach Android.
		assertSame(activity, activity.gdxApp.handler);

		startSurface();

		// The main menu and its stage actors are checked only after the surface has started.
		assertTrue(activity.gdxApp.getScreen() instanceof MainMenu);
		assertTrue(activity.gdxApp.stageManager.stage.getActors().size > 0);
		controller.pause().stop().destroy();
	}

	@Test
	public void onCreateBindsBillingAndTheGameAsksTheStore() {
		RecordingStore billing = new RecordingStore();
		ShadowApplication app = store(billing);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The libGDX view is the game layout's first child.
		assertSame(((AndroidGraphics) Gdx.graphics).getView(), activity.gameLayout.getChildAt(0));
		// The bind uses the billing action and the activity's own connection. As the binder is
		// in-process, mService is that same object. The game's first calls are one details query
		// for both packs, then one purchases query.
		assertEquals("com.android.vending.billing.InAppBillingService.BIND", app.getNextStartedService().getAction());
		assertTrue(app.getBoundServiceConnections().contains(activity.mServiceConn));
		assertSame(billing, activity.mService);
		assertEquals(Arrays.asList("getSkuDetails [" + GIZMO_1 + ", " + GIZMO_2 + "]", "getPurchases"), billing.asked);
	}

	@Test
	public void showAdsShowsAndHidesTheBannerAddedOnce() {
		// A plain Binder lets the bind complete where no recorded calls are needed.
		store(new Binder());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// showAds is posted to the main thread; idle runs it, adding the banner to the game layout
		// and showing it.
		activity.gdxApp.showAds(true);
		idle();
		assertSame(activity.gameLayout, activity.adView.getParent());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());

		// the store's messages leave the banner alone
		activity.gdxApp.purchaseSku(GIZMO_1);
		idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());

		activity.gdxApp.showAds(false);
		idle();
		assertEquals(View.GONE, activity.adView.getVisibility());

		activity.gdxApp.showAds(true);
		idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		// Showing it again adds no second banner: the layout holds only the game view and one
		// banner.
		assertEquals(2, activity.gameLayout.getChildCount());
	}

	/** The stand-in store (unpaid) that records what it was asked. */
	static class RecordingStore extends IInAppBillingService.Stub {
		/**
		 * Calls in arrival order, with SKU lists in ArrayList.toString form, matching the strings
		 * the tests build.
		 */
		ArrayList<String> asked = new ArrayList<String>();

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
				throws RemoteException {
			// ITEM_ID_LIST is the bundle key holding the queried SKU ids.
			asked.add("getSkuDetails " + skusBundle.getStringArrayList("ITEM_ID_LIST"));
			return super.getSkuDetails(apiVersion, packageName, type, skusBundle);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
				throws RemoteException {
			asked.add("getPurchases");
			return super.getPurchases(apiVersion, packageName, type, continuationToken);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) throws RemoteException {
			asked.add("getBuyIntent " + sku);
			return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
		}
	}

	@Test
	public void billingListsThePacksAndOnlyAReportedPurchaseUnlocksOne() {
		RecordingStore billing = new RecordingStore();
		store(billing);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// the banner is asked for before the store answers the bind
		controller.get().showAds(true);
		MainActivity activity = controller.setup().get();
		startSurface();

		// After the first frame the game holds both packs' details, each found by SKU with its
		// productId, and nothing bought.
		assertEquals(2, activity.gdxApp.masterSkuList.size());
		assertEquals(GIZMO_1, activity.gdxApp.getSkuJson(GIZMO_1).getString("productId"));
		assertTrue(activity.gdxApp.purchasedSkuList.isEmpty());

		activity.gdxApp.purchaseSku(GIZMO_1);
		idle();
		frame();
		assertTrue(billing.asked.contains("getBuyIntent " + GIZMO_1));
		// The buy intent was asked for, but no intent sender was started, so the pack stays
		// locked.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertFalse(activity.gdxApp.checkPurchase(GIZMO_1));

		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", 0);
		result.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + GIZMO_1 + "\"}");
		// Request code 1001 with RESULT_OK and RESPONSE_CODE 0 reports a purchase whose purchase
		// data JSON names GIZMO_1.
		activity.onActivityResult(1001, Activity.RESULT_OK, result);
		// The result reaches the game's purchased list only on its next frame, and only for the
		// pack named; GIZMO_2 stays locked.
		assertFalse(activity.gdxApp.checkPurchase(GIZMO_1));
		frame();
		assertTrue(activity.gdxApp.checkPurchase(GIZMO_1));
		assertFalse(activity.gdxApp.checkPurchase(GIZMO_2));
	}

	@Test
	public void theGameIsTrackedFromItsStartUntilItStops() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		EasyTracker tracker = EasyTracker.getInstance(activity);
		startSurface();
		// The tracker for this activity records which activity it tracks: it is set once the game
		// starts, and the shutdown path clears it.
		assertSame(activity, tracker.tracked);

		controller.pause().stop().destroy();
		assertNull(tracker.tracked);
	}
}
