package com.lh.sdk.core.data;

/**
 * The actions of the SDK's screen (SdkActivity) and the local broadcasts the SDK sends.
 */
public interface SdkConst {
	/**
	 * SdkActivity compares its intent's action with these. ACTION_RECHARGE is also the broadcast
	 * sent when recharging ends.
	 */
	String ACTION_WEB_LOGIN = "com.mobile.sdk.WEB_LOGIN";
	String ACTION_RECHARGE = "com.mobile.sdk.RECHARGE";
	String ACTION_PROFILE = "com.mobile.sdk.PROFILE";
	String ACTION_NEWS = "com.mobile.sdk.NEWS";
	String ACTION_AWARDS = "com.mobile.sdk.AWARDS";
	String ACTION_WEB_HOMEPAGE = "com.mobile.sdk.WEB_HOMEPAGE";
}
