/*
 * Declares what each channel platform must supply so Kinside can drive every channel the same way:
 * its settings, the game activity's lifecycle events, init, login, logout and pay with results
 * through the callback interfaces, optional pages with hasX queries, and role events.
 */
package com.dorvazo.kinside.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KLoginCallback;
import com.dorvazo.kinside.callback.KLogoutCallback;
import com.dorvazo.kinside.callback.KPayCallback;
import com.dorvazo.kinside.callback.KPlatformInitCallback;
import com.dorvazo.kinside.platform.bean.KPayInfo;
import com.dorvazo.kinside.platform.bean.KRoleInfo;

import org.json.JSONObject;

/**
 * One channel's account/payment platform, as Kinside drives it. AbsKinside.findPlatform makes it
 * and hands it the channel's entry of kinside.cfg through setParam.
 */
public abstract class AbsPlatform {

	/**
	 * Gives the platform the channel's JSON settings together with the screen orientation and
	 * whether debugging is on.
	 */
	public abstract void setParam(JSONObject json, boolean isLandscape, boolean isDebug);

	public abstract int getInitLocation();

	public abstract String getPlatformVersion();

	public abstract String getPlatformID();

	public abstract boolean isLogin();

	/**
	 * From onRestart to onConfigurationChanged, these methods take the game activity's matching
	 * lifecycle events; onDestory is the destroy event, under that name.
	 */
	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onNewIntent(Intent intent);

	public abstract void onSaveInstanceState(Activity activity, Bundle outState);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onDestory(Activity activity);

	public abstract void onConfigurationChanged(Configuration newConfig);

	/**
	 * There are two init overloads, one for the Application and one for an Activity; each reports
	 * its end through KPlatformInitCallback, which has no failure method.
	 */
	public abstract void init(Application application, KPlatformInitCallback callback);

	public abstract void init(Activity activity, KPlatformInitCallback callback);

	/**
	 * login, logout and pay return nothing, so their outcome reaches the caller only through the
	 * callback that is passed in.
	 */
	public abstract void login(KLoginCallback callback);

	public abstract void logout(KLogoutCallback callback);

	/**
	 * innerOrderID is Kinside's own order id, which a successful pay is to hand back as the
	 * orderID of KOrderInfo.
	 */
	public abstract void pay(String innerOrderID, String notifyUrl, KPayInfo payInfo, KPayCallback callback);

	/**
	 * Each hasX query tells whether this platform has the matching page: exitPage, userCenter,
	 * enterBBS or userFeedBack.
	 */
	public abstract boolean hasExitPage();

	/**
	 * The player's choice comes back through KExitCallback, whose enterBBS goes to the forum
	 * instead of leaving.
	 */
	public abstract void exitPage(KExitCallback callback);

	public abstract boolean hasUserCenter();

	public abstract void userCenter();

	public abstract void antiAddiction();

	public abstract void realNameSignIn();

	public abstract void showPausePage();

	public abstract boolean hasBBS();

	public abstract void enterBBS();

	public abstract boolean hasFeedBack();

	public abstract void userFeedBack();

	/**
	 * Role events take a KRoleInfo that the game fills through its setters.
	 */
	public abstract void createRole(KRoleInfo roleInfo);

	public abstract void roleUpgrade(KRoleInfo roleInfo);

	public abstract void enterGame(KRoleInfo roleInfo);

	public abstract void submitExtendData(KRoleInfo roleInfo);

	public abstract void showBalance();

	public abstract String PakgeName();

	public abstract String Pcustom();

	public abstract String ProductVersion();
}
