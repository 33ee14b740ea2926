/*
 * Generic callback that receives one value of type T through onAction.
 */
package com.lh.sdk.core.callback;

public interface SdkAction<T> {
	void onAction(T value);
}
