package mideren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest extends GameTestBase {

	static final String GIZMO_1 = "mideren.expansion.gizmo.1";
	static final String GIZMO_2 = "mideren.expansion.gizmo.2";

	@Test
	public void theStoreListsThePacksAndAnUnpaidBuyUnlocksNothing() {
		boot();
		mideren.googlePlayConnectionMade();
		frames(1);
		assertEquals(2, mideren.masterSkuList.size());
		assertEquals(GIZMO_1, mideren.getSkuJson(GIZMO_1).getString("productId"));

		mideren.purchaseSku(GIZMO_1);
		frames(1);
		assertEquals(GIZMO_1, handler.purchasesAsked.get(0));
		assertFalse(mideren.checkPurchase(GIZMO_1));
		assertFalse(mideren.checkPurchase(GIZMO_2));
		assertTrue(mideren.purchasedSkuList.isEmpty());
	}

	@Test
	public void aReportedPurchaseUnlocksThatPackOnTheRenderThread() throws InterruptedException {
		boot();
		Thread billing = new Thread(new Runnable() {
			public void run() {
				mideren.skuPurchased(GIZMO_2);
			}
		});
		billing.start();
		billing.join();
		assertFalse(mideren.checkPurchase(GIZMO_2));
		frames(1);
		assertTrue(mideren.checkPurchase(GIZMO_2));
		assertFalse(mideren.checkPurchase(GIZMO_1));
	}

	@Test
	public void aKeyWithNoTranslationIsItsOwnText() {
		boot();
		assertEquals("Remove all items?", mideren.translateIndex("Remove all items?"));
	}
}
