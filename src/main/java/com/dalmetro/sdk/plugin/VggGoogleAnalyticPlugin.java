/*
 * Sets up a Google Analytics tracker once and hands it out through a singleton. onCreate passes
 * the activity to the synchronized initialize the first time. initialize builds the tracker from
 * the string resource named ga_trackingId, found by name through SdkResUtil. It then turns on
 * exception reporting, advertising-ID collection and automatic activity tracking.
 */
package com.dalmetro.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lh.sdk.core.plugin.impl.SdkSimplePlugin;
import com.lh.sdk.core.util.SdkResUtil;

public class VggGoogleAnalyticPlugin extends SdkSimplePlugin {
    private GoogleAnalytics analytic;
    private Tracker tracker;
    private boolean initialize = false;

    /**
        khoi tao googleAnalytic
        voi context dc truyen vao so co id ga_trackingId
     **/
    public synchronized void initialize(Context context) {
        // The flag means only the first context is used; later calls, from onCreate or direct, do
        // nothing.
        if (!initialize) {
            analytic = GoogleAnalytics.getInstance(context);
            tracker = analytic.newTracker(context.getString(SdkResUtil.getStringIdByName(context, "ga_trackingId")));
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            initialize = true;
            Log.i("google flugin","initialized");
        }
    }

    private static final class SingletonHolder {
        private static final VggGoogleAnalyticPlugin INSTANCE = new VggGoogleAnalyticPlugin();
    }

    private VggGoogleAnalyticPlugin(){}

    public static VggGoogleAnalyticPlugin getInstance(){
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        if (!initialize) {
            this.initialize(act);
        }
    }

    /**
     * Null until initialize has run.
     */
    public Tracker getTracker(){ return tracker;}

}
