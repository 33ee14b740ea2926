package com.android.vending.billing.util;

/**
 * Stand-in for the in-app billing helper's Purchase: the bought product id with the store's
 * purchase data and its signature, which the app hands to its server.
 */
public class Purchase {

	private final String sku;
	private final String originalJson;
	private final String signature;

	/**
	 * The real class parses sku from the JSON.
	 */
	public Purchase(String sku, String originalJson, String signature) {
		this.sku = sku;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
