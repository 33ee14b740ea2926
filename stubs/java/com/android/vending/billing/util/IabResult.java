package com.android.vending.billing.util;

/**
 * Stand-in for the in-app billing helper's IabResult: the response code of a billing step
 * (0 is success).
 */
public class IabResult {

	private final int response;

	/**
	 * Unlike the real IabResult, takes no message text.
	 */
	public IabResult(int response) {
		this.response = response;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
