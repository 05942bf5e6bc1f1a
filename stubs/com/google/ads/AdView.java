/*
 * Stand-in for the old AdMob banner view (com.google.ads, not served by any registry).
 * It is a plain empty View: it shows no ads and fetches nothing. It only lets MainActivity place and
 * show/hide its banner.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    /**
     * The size and ad unit id are ignored here, while AdMob's AdView used both.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
