/*
 * Serves as the host app's lifecycle hook: the game forwards its activity callbacks here, and each
 * is passed on to the plugin manager that holds the plugins registered in the constructor. Around
 * those calls it initializes configuration on create and hides, shows or closes the floating
 * SdkService window on pause, resume and destroy.
 */
package com.lh.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.SdkPluginManager;
import com.lh.sdk.core.SdkService;
import com.lh.sdk.core.plugin.SdkPlugin;
import com.lh.sdk.core.ui.base.SdkBaseActivity;

public class SdkManager implements SdkPlugin {

    /**
     * Every new manager registers the five factory plugins through registerSdkPlugin.
     */
    public SdkManager() {
        registerSdkPlugin(SdkPluginManager.Factory.getSupportPlugin());
        registerSdkPlugin(SdkPluginManager.Factory.getParsePlugin());
        registerSdkPlugin(SdkPluginManager.Factory.getFacebookPlugin());
        registerSdkPlugin(SdkPluginManager.Factory.getGoogleAnalysisPlugin());
        registerSdkPlugin(SdkPluginManager.Factory.getAppsflyerPlugin());
    }

    private void initializeSdk(Context context) {
    }

    private SdkService getSdkService() {
        return SdkService.getInstance();
    }

    private SdkClient getSdkClient() {
        return SdkClient.getInstance();
    }

    private SdkPluginManager getSdkPluginManager() {
        return SdkPluginManager.getInstance();
    }

    private SdkConfigManager getSdkConfigManager() {
        return SdkConfigManager.getInstance();
    }

    public String getSdkVersionCode() {
        return getSdkConfigManager().getSdkVersionCode();
    }

    public String getSdkVersionName() {
        return getSdkConfigManager().getSdkVersionName();
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        getSdkPluginManager().onActivityResult(act, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity act) {
        // Configuration is initialized with the activity before the plugins receive onCreate.
        getSdkConfigManager().initialize(act);
        getSdkPluginManager().onCreate(act);
    }

    @Override
    public void onDestroy(Activity act) {
        getSdkPluginManager().onDestroy(act);
        // The service may not be running, so the window is closed only when an instance exists.
        if (getSdkService() != null)
            getSdkService().close(SdkService.SDK_FLOATING_WINDOW);
    }

    @Override
    public void onPause(Activity act) {
        getSdkPluginManager().onPause(act);
        //neu co service -> an service di
        if (getSdkService() != null) {
            // Hidden rather than closed on pause, so onResume can show it again.
            getSdkService().hide(SdkService.SDK_FLOATING_WINDOW);
        }
    }

    @Override
    public void onResume(Activity act) {
        getSdkPluginManager().onResume(act);
        // A new SdkHelper is created here only to read the login state kept in the shared client.
        SdkHelper sdkHelper = new SdkHelper();
        if (getSdkService() != null && sdkHelper.isLogin()) {
            // Only the host's own activities get the window; SDK screens that extend
            // SdkBaseActivity leave it hidden.
            if (!(act instanceof SdkBaseActivity)) {
                //chi hien floating cho activity khong thuoc sdk
                getSdkService().show(SdkService.SDK_FLOATING_WINDOW, 999);
            }
        }
    }

    @Override
    public void onStart(Activity act) {
        getSdkPluginManager().onStart(act);
    }

    @Override
    public void onStop(Activity act) {
        getSdkPluginManager().onStop(act);
    }

    public void registerSdkPlugin(SdkPlugin sdkPlugin) {
        // Skips SdkManager instances, so lifecycle calls passed to the plugin manager are never
        // routed back into a manager.
        if (sdkPlugin instanceof SdkManager) return;
        getSdkPluginManager().registerPlugin(sdkPlugin);
    }

    public void setSandboxMode(boolean test) {
        getSdkConfigManager().setSandboxMode(test);
    }

    public void setFbAccessToken(String token) {
        getSdkConfigManager().setFbAccessToken(token);
    }
}
