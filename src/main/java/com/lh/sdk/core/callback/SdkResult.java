/*
 * Generic callback that delivers one result of type T through onResult.
 */
package com.lh.sdk.core.callback;

public interface SdkResult<T> {
	void onResult(T result);
}
