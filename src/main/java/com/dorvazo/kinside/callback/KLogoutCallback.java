package com.dorvazo.kinside.callback;

/**
 * How a platform reports a logout to Kinside.
 */
public interface KLogoutCallback {

	/**
	 * There is no failure method, so a failed logout reports nothing through this interface.
	 */
	public void onSuccess();
}
