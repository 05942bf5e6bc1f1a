/*
 * Stand-in for Google Analytics v3's EasyTracker (not served by any registry). It sends nothing; it only
 * remembers which activity is being tracked, so a start and stop can be seen.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    public Activity tracked;

    /**
     * The context is ignored here, while the real EasyTracker reads its settings through it.
     */
    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        tracked = activity;
    }

    public void activityStop(Activity activity) {
        if (tracked == activity) {
            tracked = null;
        }
    }
}
