package com.android.vending.billing.util;

/**
 * Stand-in for the in-app billing helper's SkuDetails: a product as the store lists it.
 */
public class SkuDetails {

	private final String title;

	/**
	 * Takes the title itself, not store JSON.
	 */
	public SkuDetails(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
