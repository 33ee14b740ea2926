package com.lh.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.support.utils.PreferenceUtils;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.data.SdkAccessToken;
import com.lh.sdk.core.data.SdkApiObject;
import com.lh.sdk.core.util.SdkUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The player's session with the SDK's server: the account and its tokens (kept in preferences
 * until logout), the last login type, the game server, and the client clock kept in step with
 * the server's.
 */
public enum SdkClient {
	/**
	 * An enum singleton: one session for the whole process.
	 */
	INSTANCE;

	private static final String TAG = "SdkClient";
	private static final String KEY_LOGIN_TYPE = "sdk_last_login_type";
	private static final String KEY_ACCESS_TOKEN = "sdk_access_token";
	private static final String KEY_REFRESH_TOKEN = "sdk_refresh_token";
	private static final String KEY_ACCOUNT_ID = "sdk_account_id";
	private static final String KEY_ACCOUNT_NAME = "sdk_account_name";

	/** Server time minus this device's time, in seconds. */
	private long timeOffset = 0;
	/**
	 * Never null, because setServerCode maps null to empty.
	 */
	private String serverCode = "";

	public static SdkClient getInstance() {
		return INSTANCE;
	}

	/**
	 * 0 when no login stands, 1 after a quick account login, 2 after a login by name and
	 * password.
	 */
	public int loadLastLoginType() {
		return PreferenceUtils.load(KEY_LOGIN_TYPE, 0);
	}

	public void saveLastLoginType(int type) {
		PreferenceUtils.save(KEY_LOGIN_TYPE, type);
	}

	public boolean isLogin() {
		// Logged in means there is a non-empty saved access token. Its expiry is not checked here.
		return !TextUtils.isEmpty(getAccessToken());
	}

	public long getAccountId() {
		return PreferenceUtils.load(KEY_ACCOUNT_ID, 0L);
	}

	public String getAccountName() {
		return PreferenceUtils.load(KEY_ACCOUNT_NAME, "");
	}

	public String getAccessToken() {
		return PreferenceUtils.load(KEY_ACCESS_TOKEN, "");
	}

	public String getRefreshToken() {
		return PreferenceUtils.load(KEY_REFRESH_TOKEN, "");
	}

	/**
	 * The game server the player entered; sent as server_id.
	 */
	public void setServerCode(String serverCode) {
		this.serverCode = serverCode == null ? "" : serverCode;
	}

	public String getServerId() {
		return serverCode;
	}

	/**
	 * Now on the server's clock, in seconds since 1970, as sent in request_time.
	 */
	public String getClientTime() {
		// Example: with the device at 1000 s and an offset of 30, this gives "1030".
		return String.valueOf(System.currentTimeMillis() / 1000 + timeOffset);
	}

	/**
	 * Blocking: asks the server its time and keeps the difference. True when it answered.
	 */
	public boolean synchronizedTime() {
		String url = SdkConfigManager.getInstance().getTimeUrl();
		SdkApiObject result = SdkUtil.httpRequest(url, null, SdkApiObject.class);
		try {
			if (result != null && result.getCode() == 0) {
				// Example: the server says 1700 while the device reads 1650, so the offset is 50.
				// Non-numeric data throws and keeps the old offset.
				timeOffset = Long.parseLong(result.getData()) - System.currentTimeMillis() / 1000;
				SdkUtil.Log.d(TAG, "time offset " + timeOffset);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Blocking: trades the refresh token for new tokens and keeps them. True when granted.
	 */
	public boolean refreshAccessToken() {
		SdkConfigManager cfgMgr = SdkConfigManager.getInstance();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("refresh_token", getRefreshToken()));
		params.add(new BasicNameValuePair("client_key", cfgMgr.getClientKey()));
		params.add(new BasicNameValuePair("client_secret", cfgMgr.getClientSecret()));
		SdkApiObject result = SdkUtil.httpRequest(cfgMgr.getRefreshTokenUrl(), params, SdkApiObject.class);
		// On failure the old tokens stay saved.
		return saveSession(result);
	}

	/**
	 * Trades the authorization code in the authorize page's title ("... code=<code> ...") for the
	 * account's tokens, keeps them, then hands the server's answer to the callback.
	 */
	public void authorization(String title, final SdkResult<SdkApiObject> callback) {
		SdkConfigManager cfgMgr = SdkConfigManager.getInstance();
		String code = "";
		int at = title.indexOf("code=");
		if (at >= 0) {
			// The code runs up to the next & or whitespace: "ok code=ab12&x" gives "ab12". Without
			// "code=" an empty code is sent.
			code = title.substring(at + 5).split("[&\\s]")[0];
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("client_key", cfgMgr.getClientKey()));
		params.add(new BasicNameValuePair("client_secret", cfgMgr.getClientSecret()));
		params.add(new BasicNameValuePair("agency_id", cfgMgr.getAgencyId()));
		SdkHttpRequest.SdkRequestHelper.apiRequest(cfgMgr.getAuthrizationUrl(), params, new SdkResult<SdkApiObject>() {
			@Override
			public void onResult(SdkApiObject result) {
				// Tokens are saved before the callback runs, so it sees the new session. The
				// callback gets the answer even when it failed.
				saveSession(result);
				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
	}

	/**
	 * Saves only a success answer with a non-empty access token. Anything else, including a parse
	 * failure, keeps the old session and gives false.
	 */
	private boolean saveSession(SdkApiObject result) {
		try {
			if (result != null && result.getCode() == 0) {
				SdkAccessToken token = result.getData(SdkAccessToken.class);
				if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
					PreferenceUtils.save(KEY_ACCESS_TOKEN, token.getAccessToken());
					PreferenceUtils.save(KEY_REFRESH_TOKEN, token.getRefreshToken());
					PreferenceUtils.save(KEY_ACCOUNT_ID, token.getAccountId());
					PreferenceUtils.save(KEY_ACCOUNT_NAME, token.getAccountName());
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The query of the quick login and quick register pages for a name and the MD5 of its
	 * password, signed with the client secret.
	 */
	public String getQuickLoginParams(String name, String md5Password) {
		SdkConfigManager cfgMgr = SdkConfigManager.getInstance();
		// The field order and the | separator are part of the signature.
		String sign = SdkUtil.MD5(name + "|" + md5Password + "|" + cfgMgr.getClientKey() + "|" + cfgMgr.getClientSecret());
		try {
			// The password and sign go in as they are. Only the name, client key and agency id are
			// url-encoded.
			return "username=" + URLEncoder.encode(name, "UTF-8")
					+ "&password=" + md5Password
					+ "&client_key=" + URLEncoder.encode(cfgMgr.getClientKey(), "UTF-8")
					+ "&agency_id=" + URLEncoder.encode(String.valueOf(cfgMgr.getAgencyId()), "UTF-8")
					+ "&sign=" + sign;
		} catch (Exception e) {
			// UTF-8 is always supported, so this empty query is only a fallback.
			return "";
		}
	}

	/**
	 * This device's first non-loopback IPv4 address, or 127.0.0.1 when it has none.
	 */
	public String getClientIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// Four address bytes mean IPv4, so IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		// This is also the answer when listing the interfaces fails.
		return "127.0.0.1";
	}

	/**
	 * Forgets the account, its tokens and the last login type; a saved quick account stays.
	 */
	public void logOut(Context context) {
		// Clearing the access token is what makes isLogin false.
		PreferenceUtils.save(KEY_ACCESS_TOKEN, "");
		PreferenceUtils.save(KEY_REFRESH_TOKEN, "");
		PreferenceUtils.save(KEY_ACCOUNT_ID, 0L);
		PreferenceUtils.save(KEY_ACCOUNT_NAME, "");
		saveLastLoginType(0);
	}
}
