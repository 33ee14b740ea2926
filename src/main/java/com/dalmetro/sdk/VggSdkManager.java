/*
 * Singleton SdkManager subclass whose onCreate registers the Google Analytics plugin singleton
 * before the base class handles creation, while every other override passes its arguments straight
 * to the base class. getInstance returns the one instance that the nested holder class builds on
 * first use, and JVM class initialization creates it only once even under concurrent first calls.
 */
package com.dalmetro.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lh.sdk.SdkManager;
import com.lh.sdk.core.plugin.SdkPlugin;
import com.dalmetro.sdk.plugin.VggGoogleAnalyticPlugin;

public class VggSdkManager extends SdkManager {
    private VggSdkManager(){}

    /**
     * 单例模式
     */
    public static VggSdkManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private String AppsFlyerDevKey_Bleach = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate(Activity act) {
        // Registering before super.onCreate means the plugin is already registered while the base
        // class runs its creation steps.
        registerSdkPlugin(VggGoogleAnalyticPlugin.getInstance());

        super.onCreate(act);
    }

    @Override
    public String getSdkVersionCode() {
        return super.getSdkVersionCode();
    }

    @Override
    public String getSdkVersionName() {
        return super.getSdkVersionName();
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(act, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
    }

    @Override
    public void onStart(Activity act) {
        super.onStart(act);
    }

    @Override
    public void onStop(Activity act) {
        super.onStop(act);
    }

    @Override
    public void registerSdkPlugin(SdkPlugin plugin) {
        super.registerSdkPlugin(plugin);
    }

    @Override
    public void setSandboxMode(boolean flag) {
        super.setSandboxMode(flag);
    }

    private static final class SingletonHolder {
        private static final VggSdkManager INSTANCE = new VggSdkManager();
    }
}
