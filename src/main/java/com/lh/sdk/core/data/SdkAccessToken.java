package com.lh.sdk.core.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.util.SdkUtil;

/**
 * An account's credentials: the tokens the server grants (Gson model of its answer's data) or,
 * from quickAccount(), the saved quick account's name and password.
 */
public class SdkAccessToken {

	@SerializedName("access_token")
	String accessToken;

	@SerializedName("refresh_token")
	String refreshToken;

	@SerializedName("account_id")
	long accountId;

	@SerializedName("account_name")
	String accountName;

	/**
	 * transient keeps Gson from reading or writing it. Only quickAccount sets it.
	 */
	transient String accountPwd;

	/**
	 * The quick account LoginQuickGenerateDialog saved ("name|password", encrypted with the same
	 * key); both fields stay empty when there is none.
	 */
	public static SdkAccessToken quickAccount() {
		SdkAccessToken token = new SdkAccessToken();
		// If the client secret changes, the saved account no longer decrypts: the decrypt gives ""
		// and both fields stay empty.
		String key = "VgG.C0m" + SdkConfigManager.getInstance().getClientSecret();
		String up = SdkUtil.tripleDesDecrypt(key, SdkUtil.configLoad());
		int bar = up.indexOf('|');
		// bar > 0 requires a non-empty name. A password containing | keeps everything after the
		// first bar.
		if (bar > 0) {
			token.accountName = up.substring(0, bar);
			token.accountPwd = up.substring(bar + 1);
		}
		return token;
	}

	public boolean isQuickAccount() {
		return !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPwd);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountPwd() {
		return accountPwd;
	}
}
