package com.dorvazo.kinside.callback;

/**
 * How a platform reports to Kinside that its init has finished.
 */
public interface KPlatformInitCallback {

	/**
	 * This is the only report; a failed init has no method here to say so.
	 */
	public void initSuccess();
}
