/*
 * Implements the request interface with empty tracking and ads, and with a store that answers at
 * once through the game's callbacks. mideren must be set before any store call.
 */
package mideren.desktop;

import java.util.ArrayList;

import mideren.IActivityRequestHandler;
import mideren.MideRen;

/**
 * The desktop host's part: no ads and no tracking, and a store that answers unpaid. It describes
 * the packs it is asked about (by their ids), owns none of them and completes no purchase.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {
	
	public MideRen mideren;
	
	public void startTracking() {
	}
	
	public void stopTracking() {
	}
	
	public void showAds(boolean show) {
	}
	
	public boolean purchaseSku(String sku) {
		return false;
	}
	
	public boolean getSkuList(ArrayList<String> skuList) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skuList) {
			// Each id fills productId, title and description, with an empty price.
			details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"title\":\"" + sku
					+ "\",\"description\":\"" + sku + "\",\"price\":\"\"}");
		}
		mideren.skuListReady(details);
		return true;
	}
	
	public boolean getPurchasedSkus() {
		// An empty list reports that nothing has been bought.
		mideren.purchasedSkus(new ArrayList<String>());
		return true;
	}
}
