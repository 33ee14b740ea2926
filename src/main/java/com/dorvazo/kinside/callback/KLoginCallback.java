package com.dorvazo.kinside.callback;

import com.dorvazo.kinside.platform.bean.KUserInfo;

/**
 * How a platform reports a login to Kinside.
 */
public interface KLoginCallback {

	/**
	 * @param userInfo the logged-in user
	 * @param msg the platform's message, may be null
	 * @param isLogin true for a login, false when the player switched to another account
	 */
	public void onSuccess(KUserInfo userInfo, String msg, boolean isLogin);

	/** @param msg the platform's message when the login failed or was cancelled, may be null */
	public void onFailed(String msg);
}
