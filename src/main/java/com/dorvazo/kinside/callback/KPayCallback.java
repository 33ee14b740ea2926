package com.dorvazo.kinside.callback;

import com.dorvazo.kinside.platform.bean.KOrderInfo;

/**
 * How a platform reports a paid order to Kinside.
 */
public interface KPayCallback {

	/**
	 * orderInfo carries Kinside's inner order id alongside the platform's own order data.
	 */
	public void onSuccess(KOrderInfo orderInfo);

	/** @param msg the platform's message when the pay failed or was cancelled, may be null */
	public void onFailed(String msg);
}
