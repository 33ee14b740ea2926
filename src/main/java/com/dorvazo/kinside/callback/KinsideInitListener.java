package com.dorvazo.kinside.callback;

/**
 * Answers Kinside.initPlatform: the platform was set up, or why it was not.
 */
public interface KinsideInitListener {

	public void onSuccess();

	/**
	 * paramErrorMsg gives the reason the platform was not set up.
	 */
	public void onFailed(String paramErrorMsg);
}
