/*
 * MideRen calls these methods and ignores their boolean results; its showAds and purchaseSku skip
 * the call when no handler was given.
 */
package mideren;

import java.util.ArrayList;

/**
 * What the game asks of the host it runs in (the Android activity or the desktop launcher): ads,
 * tracking and the store.
 */
public interface IActivityRequestHandler {
	public void startTracking();
	public void stopTracking();
	public void showAds(boolean show);
	public boolean purchaseSku(String sku);
	public boolean getSkuList(ArrayList<String> skuList);
	public boolean getPurchasedSkus();
}
