/*
 * Adapts the VggSdk calls to the AbsPlatform contract. It forwards activity lifecycle events to
 * VggSdkManager, runs login and payment through asynchronous VggSdkHelper callbacks, and reports
 * the outcomes to the callbacks the caller passes in. login, logout and pay use mActivity, which
 * only onRestart, onStart and onResume set, so one of these must run before them. A successful
 * login sets isLogin and accessToken, pay joins that token into its order data, and logout clears
 * both. The exit page, user center, forum and feedback checks all return false, and the matching
 * methods do nothing.
 */
package choi.nhanthuat.com.vn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkApiObject;
import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KLoginCallback;
import com.dorvazo.kinside.callback.KLogoutCallback;
import com.dorvazo.kinside.callback.KPayCallback;
import com.dorvazo.kinside.callback.KPlatformInitCallback;
import com.dorvazo.kinside.platform.AbsPlatform;
import com.dorvazo.kinside.platform.bean.KOrderInfo;
import com.dorvazo.kinside.platform.bean.KPayInfo;
import com.dorvazo.kinside.platform.bean.KRoleInfo;
import com.dorvazo.kinside.platform.bean.KUserInfo;
import com.dalmetro.sdk.VggSdkHelper;
import com.dalmetro.sdk.VggSdkManager;

import org.json.JSONObject;

public class Channel extends AbsPlatform {

	/**
	 * Becomes true only after a login whose account id is positive, and false again on logout;
	 * isLogin() returns it.
	 */
	private boolean isLogin = false;
	/**
	 * Kept as a field so the asynchronous login result can report to the caller that started the
	 * latest login.
	 */
	private KLoginCallback loginCallback;
	private int playerLevel;
	/**
	 * Stays null until a lifecycle method hands in an activity; init does not set it.
	 */
	private Activity mActivity = null;
	private boolean isLandscape = true, isDebug = true;
	private String appId = null;
	private String packtId = null;
	private String signKey = null;
	private String pcustom = null;
	private int roleRank = 0;
	Handler mHandler = new Handler();
	/**
	 * Filled on a successful login, cleared on logout, and read by pay when it builds the order
	 * data.
	 */
	String accessToken=null;

	@Override
	public void setParam(JSONObject json, boolean isLandscape, boolean isDebug) {
		Log.e("renzhe", "setParam");
		this.isLandscape = isLandscape;
		this.isDebug = isDebug;
	}

	@Override
	public int getInitLocation() {
		return 1;
	}

	@Override
	public String getPlatformVersion() {
		return "2.0.0";
	}

	@Override
	public String getPlatformID() {
		return "yuenanandroid";
	}

	@Override
	public boolean isLogin() {
		return isLogin;
	}

	@Override
	public void onRestart(Activity activity) {
		// Only records the activity; no SDK call is forwarded for a restart.
		mActivity = activity;

	}

	@Override
	public void onStart(Activity activity) {
		mActivity = activity;
		VggSdkManager.getInstance().onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		mActivity = activity;
		VggSdkManager.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		VggSdkManager.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		VggSdkManager.getInstance().onStop(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onSaveInstanceState(Activity activity,
			Bundle outState) {

	}

	@Override
	public void onActivityResult(final Activity activity,
			final int requestCode, final int resultCode, final Intent data) {
		VggSdkManager.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);
	}

	@Override
	public void onDestory(Activity activity) {
		VggSdkManager.getInstance().onDestroy(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void init(Application application,
			KPlatformInitCallback callback) {
	}

	@Override
	public void init(Activity activity,
			KPlatformInitCallback callback) {
		Log.e("yuenan", "init");
		// Runs onCreate and then onStart on the SDK and turns sandbox mode off. It then reports
		// success at once, without waiting for any SDK result.
		VggSdkManager.getInstance().onCreate(activity);
		VggSdkManager.getInstance().onStart(activity);
		VggSdkManager.getInstance().setSandboxMode(false);

		callback.initSuccess();

	}

	@Override
	public void login(KLoginCallback callback) {
		Log.e("yuenan", "登陆");
		loginCallback = callback;
		// The result arrives later through onResult, which is why the callback is stored in
		// loginCallback first.
		VggSdkHelper.getInstance().login(mActivity, new SdkResult<SdkApiObject>() {
			@Override
			public void onResult(SdkApiObject result) {
				// Code 0 alone is not enough: the account id must also be positive. For example,
				// code 0 with account id 0 skips the success branch and ends in onFailed with the
				// SDK message.
				if (result.getCode() == 0) {
					VggSdkHelper.getInstance().getAccountId();
					long accountId = VggSdkHelper.getInstance().getAccountId();
					String accountName = VggSdkHelper.getInstance()
							.getAccountName();
				    accessToken = VggSdkHelper
							.getInstance().getAccesToken();
					if (accountId > 0) {
						Log.e("yuenan", "登陆成功");
						isLogin = true;
						// The numeric id is passed as its decimal text, so account 123 becomes
						// "123"; the return stops the failure call below from also running.
						loginCallback.onSuccess(new KUserInfo("" + accountId, accountName, "", accessToken, "", ""), null, true);
						return;
					}

				}
				loginCallback.onFailed(result.getMessage());
			}
		});

	}

	@Override
	public void logout(KLogoutCallback callback) {
		// Success is reported straight after the SDK logout call, without waiting for any result
		// from it.
		VggSdkHelper.getInstance().logOut(mActivity);
		isLogin = false;
		accessToken = null;
		callback.onSuccess();
		Log.e("renzhe", "登出成功");

	}

	@Override
	public void pay(final String innerOrderID, String notifyUrl,
			final KPayInfo payInfo,
			final KPayCallback callback) {
		Log.e("pay", innerOrderID+":"+payInfo.getProduct_ID());
		// Only the product id and the game's own order id go to the SDK; the order id is echoed
		// back in the KOrderInfo on success.
		VggSdkHelper.getInstance().requestPay(mActivity,
				payInfo.getProduct_ID(), innerOrderID,
				new SdkResult<SdkApiObject>() {
					@Override
					public void onResult(SdkApiObject result) {
						Log.e("pay", result.getCode()+":"+result.getMessage()+":"+result.getData());
						if (result.getCode() == 0) {
							String verifyData = VggSdkHelper.getInstance().getPayVerifyData(result);
							Log.e("yuenan", "支付成功"+verifyData);
							// The second field is the access token, a '|', then the verify data,
							// for example "tok|data". If no login has succeeded yet, or after a
							// logout, the token part is the text "null".
							callback.onSuccess(new KOrderInfo(innerOrderID, accessToken+"|"+verifyData, payInfo.getCustom_define(), "1"));
						} else {
							callback.onFailed(result.getMessage());
						}
					}
				});

	}

	@Override
	public boolean hasExitPage() {
		return false;
	}

	@Override
	public void exitPage(KExitCallback callback) {

	}

	@Override
	public boolean hasUserCenter() {
		return false;
	}

	@Override
	public void userCenter() {

	}

	@Override
	public void antiAddiction() {

	}

	@Override
	public void realNameSignIn() {

	}

	@Override
	public void showPausePage() {

	}

	@Override
	public boolean hasBBS() {
		return false;
	}

	@Override
	public void enterBBS() {

	}

	@Override
	public boolean hasFeedBack() {
		return false;
	}

	@Override
	public void userFeedBack() {

	}

	@Override
	public void createRole(KRoleInfo roleInfo) {

	}

	@Override
	public void roleUpgrade(KRoleInfo roleInfo) {
		// Keeps the latest rank the game reports; enterGame overwrites it too.
		roleRank = roleInfo.getRole_rank();

	}

	@Override
	public void enterGame(KRoleInfo roleInfo) {
		roleRank = roleInfo.getRole_rank();
		roleInfo.getServer_ID();
		// Sends the role's server id to the SDK each time a role enters the game.
		VggSdkHelper.getInstance().setServerCode(roleInfo.getServer_ID());
	}

	@Override
	public void submitExtendData(KRoleInfo roleInfo) {

	}

	@Override
	public void showBalance() {

	}

	@Override
	public String PakgeName() {
		return null;
	}

	@Override
	public String Pcustom() {
		return null;
	}

	@Override
	public String ProductVersion() {
		return null;
	}

}
