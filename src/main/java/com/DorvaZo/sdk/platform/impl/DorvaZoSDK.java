/*
 * Defines what a platform binding must provide. It is built with the game activity and the handler
 * that game activity listens on, both kept for its whole life, and every other member is abstract.
 * DorvaZoBaseGameActivity calls init() from enterGame and from then on passes in its lifecycle
 * callbacks, activity results, new intents and back key, each lifecycle hook receiving that
 * activity. The OtherPlatform* calls take bean objects that declare no fields, so an
 * implementation has nothing to read from them.
 */
package com.DorvaZo.sdk.platform.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.DorvaZo.sdk.bean.DorvaZoCommonBean;
import com.DorvaZo.sdk.bean.DorvaZoCustomMethodBean;
import com.DorvaZo.sdk.bean.DorvaZoPayInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoRoleInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoServerInfoBean;

/**
 * The engine's platform binding. DorvaZoBaseGameActivity.enterGame starts it through init(), which
 * tells the game handler (SDK_INIT_FINISHED) once the platform is ready, and passes it the game
 * activity's lifecycle, results and back key.
 */
public abstract class DorvaZoSDK {

	private final Activity mGameActivity;
	private final Handler mGameHandler;

	/**
	 * The handler passed here is where an implementation sends SDK_INIT_FINISHED;
	 * DorvaZoBaseGameActivity's handler runs on the main looper, so such a message is handled on
	 * the main thread whichever thread sends it.
	 */
	public DorvaZoSDK(Activity activity, Handler gameHandler) {
		mGameActivity = activity;
		mGameHandler = gameHandler;
	}

	public Activity getGameActivity() {
		return mGameActivity;
	}

	public Handler getGameHandler() {
		return mGameHandler;
	}

	/**
	 * The game activity creates the engine's view only when SDK_INIT_FINISHED arrives, so an
	 * implementation that never sends it leaves the activity without that view; a second message
	 * is harmless because startEngine returns once the view exists.
	 */
	public abstract void init();

	public abstract String getPlatformVersion();

	public abstract String getPlatformFlag(String gameFlag);

	public abstract void OtherPlatformLogin(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformLogout(DorvaZoCommonBean commonInfo);

	public abstract String OtherPlatformGetUID(DorvaZoCommonBean commonInfo);

	public abstract String OtherPlatformGetUserName(DorvaZoCommonBean commonInfo);

	public abstract String OtherPlatformSessionID(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformPay(DorvaZoPayInfoBean payInfo);

	/** The back key of the game activity. */
	public abstract void exitApp();

	public abstract void OtherPlatformPersonalCenter(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformPostSrever(DorvaZoServerInfoBean serverInfo);

	public abstract void OtherPlatformPostCreateRole(DorvaZoRoleInfoBean roleInfo);

	public abstract void OtherPlatformPostLoginRole(DorvaZoRoleInfoBean roleInfo);

	public abstract void OtherPlatformPostEnterApp(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformFeedBack(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformBBS(DorvaZoCommonBean commonInfo);

	public abstract void OtherPlatformExpandNative(DorvaZoCustomMethodBean customMethodInfo);

	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	/**
	 * Runs before the activity's super.onDestroy() and before DorvaZoGlobal.ms_c_GLView is
	 * cleared, so the engine's view is still reachable here.
	 */
	public abstract void onDestroy(Activity activity);

	/**
	 * Only results that arrive after enterGame reach this method; earlier ones are dropped because
	 * the activity's mSDK is still null then.
	 */
	public abstract void onGameActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onGameActivityNewIntent(Intent intent);
}
