package com.dorvazo.kinside.platform.bean;

/**
 * The order a platform reports after a pay: Kinside's inner order id, the platform's own order
 * data, the game's custom data and the platform's pay status.
 */
public class KOrderInfo {

	private String orderID;
	private String platformOrderID;
	private String customData;
	private String status;

	/**
	 * Values are stored as given, nulls included. orderID and platformOrderID are both Strings, so
	 * swapping them still compiles.
	 */
	public KOrderInfo(String orderID, String platformOrderID, String customData, String status) {
		this.orderID = orderID;
		this.platformOrderID = platformOrderID;
		this.customData = customData;
		this.status = status;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getPlatformOrderID() {
		return platformOrderID;
	}

	public String getCustomData() {
		return customData;
	}
}
