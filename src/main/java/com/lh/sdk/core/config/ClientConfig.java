/*
 * Gson-mapped client configuration holding identifiers and credentials, class names for the SDK
 * activity, the in-app purchase activity and the service, client type, agency, version strings, a
 * data path and an AppsFlyer key. Fields that have no setter are filled only by Gson.
 */
package com.lh.sdk.core.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ClientConfig {
	@SerializedName("client_code")
	String clientCode;

	@SerializedName("client_key")
	String clientKey;

	@SerializedName("client_secret")
	String clientSecret;

	// SDK
	@SerializedName("sdk_activity")
	String sdkActivityName;

	@SerializedName("sdk_iap_activity")
	String sdkIAPActivityName;

	@SerializedName("sdk_service")
	String sdkServiceName;

	@SerializedName("client_type")
	String clientType;

	@SerializedName("agency_id")
	String agencyId;

	@SerializedName("version_code")
	String versionCode;

	@SerializedName("version_name")
	String versionName;

	@SerializedName("data_path")
	String dataPath;

	@SerializedName("appsflyer")
	String appsflyerKey;

	public String getDataPath() {
		return dataPath;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(String agencyId) {
		this.agencyId = agencyId;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getSdkActivityName() {
		return sdkActivityName;
	}

	public String getSdkServiceName() {
		return sdkServiceName;
	}

	public String getSdkIAPActivityName() {
		return sdkIAPActivityName;
	}
	
	public String getAppsflyerKey(){
		// Never returns null: a missing or empty appsflyer value comes back as an empty string.
		return TextUtils.isEmpty(appsflyerKey) ? "" : appsflyerKey;
	}
}
