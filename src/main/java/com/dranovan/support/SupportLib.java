/*
 * Keeps one process-wide holder of the application context and uses it to show a single
 * replaceable short toast and to send local broadcasts. initialize must first run with a non-null
 * context. Until then, or after the weak context is collected, isInitialized is false and the
 * toast and broadcast calls do nothing. SupportLibHelper only forwards static calls to the
 * singleton.
 */
package com.dranovan.support;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Global library 
 */
public class SupportLib {

    /**
     * Weak, so this singleton does not keep the context alive; the context can become null, which
     * isInitialized reports.
     */
    private WeakReference<Context> mWeakContext;
    
    private Toast mLibToast;
    
    private SupportLib() { 
    	
    }
    
    /**
     * static helpers to access the global instance
     */
    public static final class SupportLibHelper {
        public static boolean isInitialized() {
            return SupportLib.getInstance().isInitialized();
        }
        public static void initialize(Context context) {
        	SupportLib.getInstance().initialize(context);
        }
        public static void showToast(CharSequence text) {
        	SupportLib.getInstance().showToast(text);
        }
        public static void showToast(int resId) {
        	SupportLib.getInstance().showToast(resId);
        }
        public static Context getContext() {
        	return SupportLib.getInstance().getContext();
        }
        public static void sendLocalBroadCast(Intent intent){
        	SupportLib.getInstance().sendLocalBroadCast(intent);
        }
    }
    
    /**
     * initialize class member
     * @param context
     */
    public void initialize(Context context) {
        if (context != null) {
        	// Stores the application context, not the one passed in; a null argument leaves any
        	// earlier context in place.
        	mWeakContext = new WeakReference<Context>(context.getApplicationContext());
        }
    }
    
    /**
     * get member
     * @return Context
     */
    public Context getContext() {
        return mWeakContext != null ? mWeakContext.get() : null;
    }
    /**
     * check member initialize or not
     * @return boolean
     */
    public boolean isInitialized() {
        return getContext() != null;
    }
    
    /**
     * show toast message
     * @param text 
     */
    public void showToast(CharSequence text) {
    	// The previous toast is cancelled even when no new one can be shown, so at most one
    	// library toast is visible.
    	if (mLibToast != null) mLibToast.cancel();
		if (isInitialized()) {
			mLibToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
			mLibToast.show();
		}
    }
    /**
     * show toast message
     * @param resId string resource
     */
    public void showToast(int resId) {
    	if (mLibToast != null) mLibToast.cancel();
		if (isInitialized()) {
			mLibToast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
			mLibToast.show();
		}
    }
    
    /**
     * send local broadcast interface
     * @param intent
     */
    public void sendLocalBroadCast(Intent intent){
    	if (isInitialized()) {
	    	LocalBroadcastManager.getInstance(SupportLibHelper.getContext()).sendBroadcast(intent);
    	}
    }
    
    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * gives a single instance across threads.
     */
    private static class SingletonHolder {
		private static final SupportLib INSTANCE = new SupportLib();
	}
    
    public static SupportLib getInstance() {
    	return SupportLib.SingletonHolder.INSTANCE;
    }
}
