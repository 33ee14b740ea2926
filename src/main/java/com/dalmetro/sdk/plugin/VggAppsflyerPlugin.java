package com.dalmetro.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lh.sdk.core.plugin.impl.SdkSimplePlugin;

/**
 * Plugin that sets the AppsFlyer key and sends tracking when an activity is created.
 */
public class VggAppsflyerPlugin extends SdkSimplePlugin{
    private Context context;

    public VggAppsflyerPlugin(Context mContext){
        this.context = mContext;
    }

    private boolean initialize = false;
    private  String AppsFlyerDevKey_Bleach = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Sets the key and sends tracking once; later calls do nothing.
     */
    public synchronized void initialize() {
        if (!initialize) {
            AppsFlyerLib.setAppsFlyerKey(AppsFlyerDevKey_Bleach);
            // Initialize and send tracking info.
            AppsFlyerLib.sendTracking(context);
            initialize = true;
        }
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        // Same check as inside initialize(), so only the first onCreate reaches it.
        if (!initialize) {
            this.initialize();
        }
    }
}
