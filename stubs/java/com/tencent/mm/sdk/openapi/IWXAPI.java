package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's IWXAPI: the app's link to WeChat; handleIntent hands the
 * request or response carried by WeChat's intent to the handler and tells whether there was one.
 */
public interface IWXAPI {

	/**
	 * The real IWXAPI also has sendReq and registerApp.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
