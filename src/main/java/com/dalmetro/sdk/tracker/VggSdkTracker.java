package com.dalmetro.sdk.tracker;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalmetro.sdk.plugin.VggGoogleAnalyticPlugin;

public class VggSdkTracker {
    private static Activity act;
    /**
     * Read once, when the singleton is built; if the plugin returns null then, track never sends
     * anything for the life of the process.
     */
    private Tracker ggTracker = VggGoogleAnalyticPlugin.getInstance().getTracker();

    private VggSdkTracker() {

    }

    public static VggSdkTracker getInstance() {
        return VggSdkTracker.SingletonHolder.INSTANCE;
    }

    /**
     * Sends a Google Analytics event on the main screen, using the given name as both action and label.
     *
     * @param trackName: event to track, e.g. LEVEL_10 ... LEVEL_90, LOGIN or RECHARGE.
     */
    public void track(String trackName) {
        if (ggTracker != null) {
            // Set on the shared tracker before every send, so each event carries this screen name.
            ggTracker.setScreenName(VggTracker.SCREEN_NAME);
            ggTracker.send(new HitBuilders.EventBuilder().setCategory(VggTracker.GA_CATEGORY).setLabel(trackName).setAction(trackName).build());
            Log.i("gg tracker " + trackName, "send");
        }
    }

    /**
     * Holder class defers building the instance until the first getInstance call, and the JVM
     * makes that first build thread-safe.
     */
    private static final class SingletonHolder {
        private static final VggSdkTracker INSTANCE = new VggSdkTracker();
    }
}
