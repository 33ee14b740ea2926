/*
 * Kinside is one shared instance (getInstance) that sits between the game and a single
 * AbsPlatform. setNeadParams has to run first, since it is the only place mPlatform is set. With
 * no platform, init, login, logout and pay report NO_PLATFORM to the adapter, the has* queries
 * return false, getChannel and getVersion return null, and the other calls forwarded to the
 * platform do nothing. The login, logout and pay callbacks store the user and order data before
 * telling the adapter, and the user and order getters read that stored data. A successful platform
 * init also starts the background key check with this device's data.
 */
package com.dorvazo.kinside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorvazo.kinside.KinsideIDs.HttpProtocol;
import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KLoginCallback;
import com.dorvazo.kinside.callback.KLogoutCallback;
import com.dorvazo.kinside.callback.KPayCallback;
import com.dorvazo.kinside.callback.KPlatformInitCallback;
import com.dorvazo.kinside.callback.KinsideAdapterListener;
import com.dorvazo.kinside.callback.KinsideAdapterListener.EXIT_STATE;
import com.dorvazo.kinside.callback.KinsideAdapterListener.INITIALIZE_STATE;
import com.dorvazo.kinside.callback.KinsideAdapterListener.PAY_STATE;
import com.dorvazo.kinside.callback.KinsideAdapterListener.USER_STATE;
import com.dorvazo.kinside.callback.KinsideInitListener;
import com.dorvazo.kinside.platform.AbsPlatform;
import com.dorvazo.kinside.platform.bean.KOrderInfo;
import com.dorvazo.kinside.platform.bean.KPayInfo;
import com.dorvazo.kinside.platform.bean.KRoleInfo;
import com.dorvazo.kinside.platform.bean.KUserInfo;
import com.dorvazo.kinside.utils.KLog;
import com.dorvazo.kinside.utils.KinsideParamUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform layer: it finds the channel's platform through assets/kinside.cfg, forwards the
 * game's calls to it and keeps what it reports. Init, login, logout, pay and exit results go on to
 * the adapter listener, which is Kinside4cpp's (the engine) unless initPlatform was given another.
 */
public class Kinside extends AbsKinside {

	/**
	 * The failure reason given for init, login, logout and pay whenever mPlatform is null.
	 */
	private static final String NO_PLATFORM = "no platform found for kinside.cfg";

	private static Kinside sInstance;
	/**
	 * Supplies the four random digits at the end of each inner order id.
	 */
	private static final Random sRandom = new Random();

	public Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set only by setNeadParams; it is null before that call and stays null when no channel
	 * matched.
	 */
	private AbsPlatform mPlatform;
	/**
	 * Only the KinsideAdapterListener overload of initPlatform replaces this; the other two
	 * overloads keep it and report to it as well as to their init listener.
	 */
	private KinsideAdapterListener mAdapterListener = Kinside4cpp.getKinsideAdapterCallback();
	/**
	 * A failed login leaves the previous user in place; only a successful logout clears it.
	 */
	private KUserInfo mUserInfo;
	/**
	 * A failed pay leaves the previous order in place, so the order getters still return the last
	 * successful order after a failure.
	 */
	private KOrderInfo mOrderInfo;
	private boolean mNeedBusyAnimation;

	final KLoginCallback mLoginCallback = new KLoginCallback() {
		@Override
		public void onSuccess(KUserInfo userInfo, String msg, boolean isLogin) {
			// Stored before the adapter is told, so a listener that reads getUid or getSessionID
			// during the callback already sees the new user.
			mUserInfo = userInfo;
			// A true isLogin means a fresh login; false is reported as an account switch.
			mAdapterListener.onUserState(isLogin ? USER_STATE.LOGIN_SUCC : USER_STATE.SWITCH_ACCOUNT_SUCC, msg);
		}

		@Override
		public void onFailed(String msg) {
			mAdapterListener.onUserState(USER_STATE.LOGIN_ERROR, msg);
		}
	};

	final KLogoutCallback mLogoutCallback = new KLogoutCallback() {
		@Override
		public void onSuccess() {
			mUserInfo = null;
			mAdapterListener.onUserState(USER_STATE.LOGOUT_SUCC, "");
		}
	};

	final KPayCallback mPayCallback = new KPayCallback() {
		@Override
		public void onSuccess(KOrderInfo orderInfo) {
			// Stored first for the same reason as the user info, so getOrderID works inside the
			// adapter's callback.
			mOrderInfo = orderInfo;
			mAdapterListener.onPayResult(PAY_STATE.PAY_SUCCESS, "");
		}

		@Override
		public void onFailed(String msg) {
			mAdapterListener.onPayResult(PAY_STATE.PAY_FAILED_ERROR, msg);
		}
	};

	/** Passes the exit page's choice to the game's KExitCallback and to the adapter. */
	private final KExitCallback mExitCallback = new KExitCallback() {
		@Override
		public void exit() {
			// The game's callback runs first, and the adapter is told even when the game set no
			// exit callback.
			if (exitCallback != null)
				exitCallback.exit();
			mAdapterListener.onExitResult(EXIT_STATE.EXIT, "");
		}

		@Override
		public void enterBBS() {
			if (exitCallback != null)
				exitCallback.enterBBS();
			mAdapterListener.onExitResult(EXIT_STATE.ENTER_BBS, "");
		}
	};

	public static synchronized Kinside getInstance() {
		if (sInstance == null)
			sInstance = new Kinside();
		return sInstance;
	}

	/**
	 * Called from the Application: finds the platform of the first channel of kinside.cfg that has
	 * one. No platform found leaves it null, and initPlatform then reports a failure.
	 */
	public void setNeadParams(Context context, boolean isLandscape, boolean isDebug, String defaultRun,
			String defaultClassName, String defaultRunClassName) {
		// A later call replaces the platform found earlier.
		mPlatform = findPlatform(context, isLandscape, isDebug, defaultRun, defaultClassName, defaultRunClassName);
	}

	@Override
	public void initPlatform(Activity activity, KinsideInitListener listener) {
		startPlatform(activity, listener);
	}

	@Override
	public void initPlatform(Activity activity, GLSurfaceView glSurfaceView, KinsideInitListener listener) {
		// The view is set before init starts, so it is already in place when the init result comes
		// back.
		setGLSurfaceView(glSurfaceView);
		startPlatform(activity, listener);
	}

	@Override
	public void initPlatform(Activity activity, KinsideAdapterListener listener) {
		// The new listener is in place before init starts, so this init's result already goes to
		// it; this overload has no init listener, hence the null.
		mAdapterListener = listener;
		startPlatform(activity, null);
	}

	/** Runs the platform's init; once it succeeds the key check starts. */
	private void startPlatform(final Activity activity, final KinsideInitListener listener) {
		// Without a platform, the failure goes out at once, on the caller's thread, and no init
		// runs.
		if (mPlatform == null) {
			KLog.e(KLog.Tag.KINSIDE, NO_PLATFORM);
			mAdapterListener.onInitializeResult(INITIALIZE_STATE.INIT_FAILED, NO_PLATFORM);
			if (listener != null)
				listener.onFailed(NO_PLATFORM);
			return;
		}
		// Nothing is reported until the platform calls initSuccess; the key check starts before
		// the adapter and the init listener hear of the success.
		mPlatform.init(activity, new KPlatformInitCallback() {
			@Override
			public void initSuccess() {
				// The key is null when rootObject is null, and is passed on as it is.
				checkKey(activity, getPlatformKey());
				mAdapterListener.onInitializeResult(INITIALIZE_STATE.INIT_SUCCESS, "");
				if (listener != null)
					listener.onSuccess();
			}
		});
	}

	/** Checks the app against the statistics/trial server in the background (KeyCheckThread). */
	@Override
	protected void checkKey(Activity activity, String platformKey) {
		// Each call starts a new thread, so initialising twice runs two checks.
		new KeyCheckThread(this, getDeviceData(activity), platformKey, activity).start();
	}

	/**
	 * Builds {app, package, appversion, channel, device{deviceid, mfr, model, os, osversion,
	 * screen}}. An exception stops the filling and the partial object is returned. If
	 * getPackageInfo throws, for example, app and package are set, but appversion, channel and the
	 * whole device object are missing, because device is attached last. A null app key or channel
	 * leaves that name out, since JSONObject.put with a null value removes the name.
	 */
	private JSONObject getDeviceData(Activity activity) {
		JSONObject data = new JSONObject();
		try {
			JSONObject device = new JSONObject();
			device.put(HttpProtocol.DEVICEID,
					Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
			device.put(HttpProtocol.MFR, Build.MANUFACTURER);
			device.put(HttpProtocol.MODEL, Build.MODEL);
			device.put(HttpProtocol.OS, "android");
			device.put(HttpProtocol.OSVERSION, Build.VERSION.RELEASE);
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// For example, a 1080 by 1920 display gives "1080x1920".
			device.put(HttpProtocol.SCREEN, dm.widthPixels + "x" + dm.heightPixels);
			data.put(HttpProtocol.APP, getAppKey());
			data.put(HttpProtocol.PACKAGE, activity.getPackageName());
			data.put(HttpProtocol.APPVERSION,
					activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
			data.put(HttpProtocol.CHANNEL, getChannel());
			data.put(HttpProtocol.DEVICE, device);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void onOpenGl(String url, String jsonName) {
		// No platform has a call for this.
		KLog.d(KLog.Tag.KINSIDE, "onOpenGl: " + url + " " + jsonName);
	}

	@Override
	public void setNeedBusyAnimattion(boolean needBusyAnimattion) {
		mNeedBusyAnimation = needBusyAnimattion;
	}

	/** Native callbacks are then queued on this view's GL thread (Kinside4cpp.surfaceView). */
	@Override
	public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		Kinside4cpp.surfaceView = glSurfaceView;
	}

	@Override
	public void antiAddiction() {
		// Optional platform features silently do nothing when no platform was found.
		if (mPlatform != null)
			mPlatform.antiAddiction();
	}

	@Override
	public void realNameSignIn() {
		if (mPlatform != null)
			mPlatform.realNameSignIn();
	}

	@Override
	public void login() {
		// Without a platform, the error reaches the adapter at once, on the caller's thread.
		if (mPlatform == null)
			mAdapterListener.onUserState(USER_STATE.LOGIN_ERROR, NO_PLATFORM);
		else
			mPlatform.login(mLoginCallback);
	}

	@Override
	public void logout() {
		if (mPlatform == null)
			mAdapterListener.onUserState(USER_STATE.LOGOUT_FAILED, NO_PLATFORM);
		else
			mPlatform.logout(mLogoutCallback);
	}

	/**
	 * Makes the inner order id (time to the millisecond and four random digits) and hands it to
	 * the platform with the order status URL of kinside.cfg.
	 */
	@Override
	public void pay(KPayInfo info) {
		if (mPlatform == null) {
			mAdapterListener.onPayResult(PAY_STATE.PAY_FAILED_ERROR, NO_PLATFORM);
			return;
		}
		// Local time gives 17 digits down to the millisecond, and the random part is padded to
		// four digits (7 becomes "0007"), so every id has 21 characters. Two orders in the same
		// millisecond clash only if the random parts match, a 1-in-10000 chance. Locale.US keeps
		// all the digits ASCII.
		String innerOrderID = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", sRandom.nextInt(10000));
		// The order status URL comes from rootObject, the parsed kinside.cfg kept by AbsKinside.
		mPlatform.pay(innerOrderID, KinsideParamUtil.getOrderUrl(rootObject), info, mPayCallback);
	}

	@Override
	public void showPausePage() {
		if (mPlatform != null)
			mPlatform.showPausePage();
	}

	@Override
	public String getChannel() {
		// The platform's id serves as the channel; getDeviceData sends this value.
		return mPlatform == null ? null : mPlatform.getPlatformID();
	}

	/** The client sign key of kinside.cfg, which signs the key check. */
	@Override
	public String getPlatformKey() {
		// Null when rootObject is null.
		return rootObject == null ? null : KinsideParamUtil.getKKEY(rootObject);
	}

	@Override
	public String getAppKey() {
		return rootObject == null ? null : KinsideParamUtil.getAPPKEY(rootObject);
	}

	@Override
	public String getSessionID() {
		// The session of the last successful login, or null before any login or after a logout.
		return mUserInfo == null ? null : mUserInfo.getSession();
	}

	@Override
	public String getOrderID() {
		return mOrderInfo == null ? null : mOrderInfo.getOrderID();
	}

	@Override
	public String getPlatformOrderID() {
		return mOrderInfo == null ? null : mOrderInfo.getPlatformOrderID();
	}

	@Override
	public String getCustomData() {
		return mOrderInfo == null ? null : mOrderInfo.getCustomData();
	}

	@Override
	public String getVersion() {
		return mPlatform == null ? null : mPlatform.getPlatformVersion();
	}

	/**
	 * Like all the lifecycle hooks below, this reaches the platform only when one was found.
	 */
	@Override
	public void onResume(Activity activity) {
		if (mPlatform != null)
			mPlatform.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		if (mPlatform != null)
			mPlatform.onPause(activity);
	}

	@Override
	public void onStart(Activity activity) {
		if (mPlatform != null)
			mPlatform.onStart(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mPlatform != null)
			mPlatform.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStop(Activity activity) {
		if (mPlatform != null)
			mPlatform.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		if (mPlatform != null)
			mPlatform.onDestory(activity);
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outIstance) {
		if (mPlatform != null)
			mPlatform.onSaveInstanceState(activity, outIstance);
	}

	@Override
	public void onRestart(Activity activity) {
		if (mPlatform != null)
			mPlatform.onRestart(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (mPlatform != null)
			mPlatform.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void submitExtendData(KRoleInfo info) {
		if (mPlatform != null)
			mPlatform.submitExtendData(info);
	}

	@Override
	public void createRole(KRoleInfo info) {
		if (mPlatform != null)
			mPlatform.createRole(info);
	}

	@Override
	public void enterGame(KRoleInfo info) {
		if (mPlatform != null)
			mPlatform.enterGame(info);
	}

	@Override
	public void roleUpgrade(KRoleInfo info) {
		if (mPlatform != null)
			mPlatform.roleUpgrade(info);
	}

	@Override
	public void enterBBS() {
		if (mPlatform != null)
			mPlatform.enterBBS();
	}

	@Override
	public void userCenter() {
		if (mPlatform != null)
			mPlatform.userCenter();
	}

	@Override
	public void userFeedBack() {
		if (mPlatform != null)
			mPlatform.userFeedBack();
	}

	@Override
	public void exitPage() {
		// The player's choice comes back through mExitCallback; without a platform, neither the
		// game nor the adapter hears anything, and hasExitPage returns false.
		if (mPlatform != null)
			mPlatform.exitPage(mExitCallback);
	}

	@Override
	public void showBalance() {
		if (mPlatform != null)
			mPlatform.showBalance();
	}

	@Override
	public boolean hasExitPage() {
		return mPlatform != null && mPlatform.hasExitPage();
	}

	@Override
	public boolean hasFeedBack() {
		return mPlatform != null && mPlatform.hasFeedBack();
	}

	@Override
	public boolean hasUserCenter() {
		return mPlatform != null && mPlatform.hasUserCenter();
	}

	@Override
	public boolean hasBBS() {
		return mPlatform != null && mPlatform.hasBBS();
	}

	@Override
	public String getUid() {
		return mUserInfo == null ? null : mUserInfo.getUid();
	}

	/** Keeps the crash's stack trace in buglog and logs it. */
	@Override
	public void onCatchCrash(Thread thread, Throwable ex, Context context) {
		// Each crash overwrites buglog, so only the last trace is kept.
		buglog = Log.getStackTraceString(ex);
		KLog.e(KLog.Tag.KINSIDE, "crash in " + thread.getName() + ": " + buglog);
	}

	@Override
	public String getEmail() {
		return mUserInfo == null ? null : mUserInfo.getEmail();
	}

	@Override
	public String getNickName() {
		return mUserInfo == null ? null : mUserInfo.getNickName();
	}

	@Override
	public String getUserAvatar() {
		return mUserInfo == null ? null : mUserInfo.getAvatar();
	}

	@Override
	public String getUserName() {
		return mUserInfo == null ? null : mUserInfo.getUserName();
	}
}
