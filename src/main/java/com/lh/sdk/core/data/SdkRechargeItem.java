package com.lh.sdk.core.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one way to recharge from the server's recharge list: a web page (url with {n}
 * placeholders), Google in-app ("google") or Apple ("apple", never offered here).
 */
public class SdkRechargeItem {

	@SerializedName("name")
	String name;

	/**
	 * Suffix of the row's drawable, sdk_ic_<icon>.
	 */
	@SerializedName("icon")
	String icon;

	/**
	 * Decides how the item is handled. Compare it as exact text, e.g. "google".
	 */
	@SerializedName("type")
	String type;

	@SerializedName("url")
	String url;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
