/*
 * Provides a fallback platform layer with no third-party account or payment service behind it.
 * init signals readiness at once, identity getters return empty strings, the version is null, and
 * every login, pay, report and lifecycle hook does nothing. exitApp is the only method with
 * behavior: it asks for confirmation, then finishes the game activity and ends the process.
 */
package com.DorvaZo.sdk.platform.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.DorvaZo.sdk.bean.DorvaZoCommonBean;
import com.DorvaZo.sdk.bean.DorvaZoCustomMethodBean;
import com.DorvaZo.sdk.bean.DorvaZoPayInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoRoleInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoServerInfoBean;
import com.MobiMirages.sdk.baseactivity.DorvaZoBaseGameActivity;

public class DorvaZoDefaultImplSDK extends DorvaZoSDK {

	public DorvaZoDefaultImplSDK(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void init() {
		// tell the game the platform is ready
		getGameHandler().sendEmptyMessage(DorvaZoBaseGameActivity.SDK_INIT_FINISHED);
	}

	@Override
	public String getPlatformFlag(String custom) {
		// The custom argument is ignored; the same flag string is returned for every input.
		return "DEFAULT:ANDROID";
	}

	@Override
	public String getPlatformVersion() {
		// Returns null rather than a version string, so callers must handle null.
		return null;
	}

	@Override
	public void OtherPlatformLogin(DorvaZoCommonBean common) {

	}

	@Override
	public void OtherPlatformLogout(DorvaZoCommonBean common) {

	}

	/**
	 * Identity getters return empty strings, not null, when there is no platform account.
	 */
	@Override
	public String OtherPlatformGetUID(DorvaZoCommonBean common) {
		return "";
	}

	@Override
	public String OtherPlatformGetUserName(DorvaZoCommonBean common) {
		return "";
	}

	@Override
	public String OtherPlatformSessionID(DorvaZoCommonBean common) {
		return "";
	}

	@Override
	public void OtherPlatformPay(DorvaZoPayInfoBean payInfo) {

	}

	@Override
	public void OtherPlatformPostSrever(DorvaZoServerInfoBean serverInfo) {

	}

	@Override
	public void OtherPlatformPostCreateRole(DorvaZoRoleInfoBean roleInfo) {

	}

	@Override
	public void OtherPlatformPostLoginRole(DorvaZoRoleInfoBean roleInfo) {

	}

	@Override
	public void OtherPlatformPostEnterApp(DorvaZoCommonBean common) {

	}

	@Override
	public void OtherPlatformFeedBack(DorvaZoCommonBean common) {

	}

	@Override
	public void OtherPlatformBBS(DorvaZoCommonBean common) {

	}

	@Override
	public void OtherPlatformExpandNative(DorvaZoCustomMethodBean customMethodInfo) {

	}

	@Override
	public void exitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getGameActivity());
		// Stays empty if the label lookup fails, so the prompt still shows, just without the app
		// name.
		String app_name = "";
		try {
			// Reads the label of this app's own package through the PackageManager.
			app_name = getGameActivity().getPackageManager().getApplicationLabel(getGameActivity().getPackageManager().getApplicationInfo(getGameActivity().getPackageName(), 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		builder.setMessage("您确定退出" + app_name + "吗？");
		builder.setTitle("退出");
		// Not cancelable, so back presses and outside taps leave it open; only the two buttons
		// close it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The exit is posted to the game handler, so it runs after the click callback has
				// returned and the dismiss has been issued.
				getGameHandler().post(new Runnable() {
					@Override
					public void run() {
						// Skips the exit if the activity is already finishing before the posted
						// task runs.
						if (!getGameActivity().isFinishing()) {
							getGameActivity().finish();
							// finish only schedules closing; exiting the process right after means
							// later callbacks such as onDestroy may not run.
							System.exit(0);
						}
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void OtherPlatformPersonalCenter(DorvaZoCommonBean common) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onGameActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onGameActivityNewIntent(Intent intent) {

	}
}
