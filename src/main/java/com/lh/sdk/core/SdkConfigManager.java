/*
 * Holds the SDK's server and client configuration in a process-wide enum singleton and hands its
 * values to the rest of the SDK. initialize reads the raw resource "server", decrypts it with
 * triple DES and parses it with Gson into ServerConfig, then parses the raw resource "client" into
 * ClientConfig. It then picks the agency ID, preferring one stored in preferences and otherwise
 * reading the cached install referrer file. Most getters just delegate to one of the two config
 * objects, so initialize or the two setters must run before them. It also keeps the Facebook
 * access token in preferences and holds single slots for a token listener and a login callback.
 */
package com.lh.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.support.utils.DiskCacheUtils;
import com.dranovan.support.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.lh.sdk.activity.SdkActivity;
import com.lh.sdk.core.callback.SdkResult;
import com.lh.sdk.core.config.ClientConfig;
import com.lh.sdk.core.config.ServerConfig;
import com.lh.sdk.core.util.SdkResUtil;
import com.lh.sdk.core.util.SdkUtil;
import com.lh.sdk.login.callback.LoginViaFacebookCallback;
import com.lh.sdk.recharge.activity.RechargeGoogleActivity;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public enum SdkConfigManager {
	INSTANCE;
	private static final String TAG = "SdkConfigManager";
	private ServerConfig serverConfig;
	private ClientConfig clientConfig;
	/**
	 * One-shot listener: setFbAccessToken calls it with the new token and then clears it.
	 */
	private SdkResult<String> fbTokenListener;
	private LoginViaFacebookCallback fbLoginCallback;
	/**
	 * Set only after every step of initialize succeeds; while it is false, a later initialize call
	 * reruns the whole load.
	 */
	private boolean initialized = false;

	public static SdkConfigManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Guard used by the billing, id and idm graph URL getters; it throws when either config object
	 * is still null, for example before initialize has run or after it failed before the client
	 * file was parsed.
	 */
	private void throwIfNotInit() {
		if (serverConfig == null || clientConfig == null) {
			throw new ExceptionInInitializerError();
		}
	}

	public void setServerConfig(ServerConfig config) {
		this.serverConfig = config;
	}

	public void setClientConfig(ClientConfig config) {
		this.clientConfig = config;
	}

	/**
	 * Writes through to the current ServerConfig, so serverConfig must already be set by
	 * initialize or setServerConfig; otherwise the call throws NullPointerException.
	 */
	public void setSandboxMode(boolean mode) {
		this.serverConfig.setSandboxMode(mode);
	}

	public String getBillingGraphUrl() {
		throwIfNotInit();
		return serverConfig.getBillingGraphUrl();
	}

	public String getIdUrl() {
		throwIfNotInit();
		return serverConfig.getIdUrl();
	}

	public String getIdmgraphUrl() {
		throwIfNotInit();
		return serverConfig.getIdmgraphUrl();
	}

	public String getAccountProfileUrl() {
		return serverConfig.getAccountProfileUrl();
	}

	public String getAuthrizationUrl() {
		return serverConfig.getAuthrizationUrl();
	}

	public String getAuthOpenIdUrl() {
		return serverConfig.getAuthOpenIdUrl();
	}

	public String getBalanceUrl(String accessToken) {
		return serverConfig.getBalanceUrl(accessToken);
	}

	public String getDeductUrl(String accessToken) {
		return serverConfig.getDeductUrl(accessToken);
	}

	public String getRechargeDeductUrl(String accessToken) {
		return serverConfig.getRechargeDeductUrl(accessToken);
	}

	public String getRechargeRequestUrl(String accessToken) {
		return serverConfig.getRechargeRequestUrl(accessToken);
	}

	public String getGameHomeUrl() {
		return serverConfig.getGameHomeUrl();
	}

	public String getGameAwardUrl() {
		return serverConfig.getGameAwardUrl();
	}

	public String getGameNewsUrl() {
		return serverConfig.getGameNewsUrl();
	}

	public String getTimeUrl() {
		return serverConfig.getTimeUrl();
	}

	public String getGoogleSkuListUrl() {
		return serverConfig.getGoogleSkuListUrl();
	}

	public String getQuickLoginUrl(String openid) {
		return serverConfig.getQuickLoginUrl(openid);
	}

	public String getSaltLoginUrl() {
		return serverConfig.getSaltLoginUrl();
	}

	public String getLoginUrl() {
		return serverConfig.getLoginUrl();
	}

	public String getPaymentUrl() {
		return serverConfig.getPaymentUrl();
	}

	public String getRechargeBankUrl() {
		return serverConfig.getRechargeBankUrl();
	}

	public String getRechargeCardUrl() {
		return serverConfig.getRechargeCardUrl();
	}

	public String getRechargeGgUrl() {
		return serverConfig.getRechargeGGUrl();
	}

	public String getRechargeGoogleOrderUrl() {
		return serverConfig.getRechargeGoogleOrderUrl();
	}

	public String getRechargeGoogleUpdateUrl() {
		return serverConfig.getRechargeGoogleUpdateUrl();
	}

	public String getRechargeListUrl() {
		return serverConfig.getRechargeListUrl();
	}

	public String getRechargeSmsUrl() {
		return serverConfig.getRechargeSmsUrl();
	}

	public String getRechargeDeductInitUrl() {
		return serverConfig.getRechargeDeductInitUrl();
	}

	public String getRechargeDeductConfirmUrl() {
		return serverConfig.getRechargeDeductConfirmUrl();
	}

	public String getRefreshTokenUrl() {
		return serverConfig.getRefreshTokenUrl();
	}

	public String getQuickRegisterUrl(String openId) {
		return serverConfig.getQuickRegisterUrl(openId);
	}

	public String getSaltUrl() {
		return serverConfig.getSaltUrl();
	}

	/**
	 * Synchronized so that concurrent callers load the configs once; a call after a successful
	 * load only logs. If any step throws, the exception is printed and initialized stays false,
	 * but fields assigned before the failure keep their new values.
	 */
	public synchronized void initialize(Context c) {

		if (initialized) {
			SdkUtil.Log.d(TAG, "Initialized");
		} else {

			try {
				Gson gson = new Gson();

				// Init server config (stored encrypted)
				int idServerFile = SdkResUtil.getRawIdByName(c, "server");
				String json = SdkUtil.readRawTextFile(c, idServerFile);
				// The server file is stored encrypted, so Gson parses the decrypted text; the
				// client file below is parsed exactly as read.
				json = SdkUtil.tripleDesDecrypt("YOUR_CONFIG_KEY", json);

				serverConfig = gson.fromJson(json, ServerConfig.class);

				// Init client config
				int idClient = SdkResUtil.getRawIdByName(c, "client");
				json = SdkUtil.readRawTextFile(c, idClient);
			
				clientConfig = gson.fromJson(json, ClientConfig.class);

				// update last used AGENCY ID, falling back to the install referrer
		
				int agencyIdRes = SdkResUtil.getStringIdByName(c,
						"key_agency_id");
				String saved = PreferenceUtils.load(c.getString(agencyIdRes),
						null);

				// A stored non-empty agency ID wins over the one in the client file; an absent or
				// empty value (TextUtils.isEmpty treats null and "" alike) falls through to the
				// referrer file.
				if (!TextUtils.isEmpty(saved))
					clientConfig.setAgencyId(saved);
				else {
					// When the referrer yields no agency ID, clientConfig keeps the value parsed
					// from the client raw file.
					if (loadReferrer(c))
						SdkUtil.Log.d("Got Referrer", "Loadding...");
				}
				
				SdkUtil.Log.e("SdkConfig", "Agency_ID " + clientConfig.getAgencyId());

				initialized = true;

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * Reads the referrer JSON cached on disk and returns true only when the file exists and both
	 * utm_campaign and utm_term can be read. JSONObject.getString throws when a key is missing, so
	 * a missing utm_campaign also skips utm_term and the method returns false.
	 */
	private boolean loadReferrer(Context c) {
		File referrerFile = new File(
				DiskCacheUtils.getCacheDirectory(c, true), "referrer");

		if (!referrerFile.exists())
			return false;

		try {
			FileInputStream fis = new FileInputStream(referrerFile);
			// The buffer is sized to the file length and filled by a single read, and the bytes
			// are decoded with the platform default charset.
			byte[] buffer = new byte[(int) referrerFile.length()];
			fis.read(buffer);
			fis.close();
			String json = new String(buffer);

			JSONObject jReferrer = new JSONObject(json);
			String agencyId = jReferrer.getString("utm_campaign");
			if (!TextUtils.isEmpty(agencyId)) {
				// Saving the agency ID under the same key that initialize reads makes the next
				// initialize take the stored-preference branch instead of reading this file again.
				clientConfig.setAgencyId(agencyId);

				int id = SdkResUtil.getStringIdByName(c, "key_agency_id");
				String key = c.getString(id);

				PreferenceUtils.save(key, agencyId);
			}

			// utm_term is stored under key_ga_id; nothing in this class reads it back.
			String gaId = jReferrer.getString("utm_term");

			if (!TextUtils.isEmpty(gaId)) {

				int id = SdkResUtil.getStringIdByName(c, "key_ga_id");
				String key = c.getString(id);

				PreferenceUtils.save(key, gaId);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	// ---------------------------------config-------------------------

	public String getClientKey() {
		return serverConfig.getClientKey();
	}

	public String getClientSecret() {
		return serverConfig.getClientSecret();
	}

	public String getClientType() {
		return clientConfig.getClientType();
	}

	public String getClientCode() {
		return clientConfig.getClientCode();
	}

	public String getAgencyId() {
		return clientConfig.getAgencyId();
	}

	public String getSdkVersionCode() {
		return clientConfig.getVersionCode();
	}

	public String getSdkVersionName() {
		return clientConfig.getVersionName();
	}

	/**
	 * Loads the activity class named in the client config by reflection and returns null if the
	 * lookup fails in any way; the generic cast is not checked at runtime.
	 */
	public Class<? extends SdkActivity> getSdkActivityClass() {
		Class<? extends SdkActivity> clazz = null;

		try {

			clazz = (Class<? extends SdkActivity>) Class
					.forName(clientConfig.getSdkActivityName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * Unlike getSdkActivityClass, this catches only ClassNotFoundException, so other failures of
	 * Class.forName, such as a null name, reach the caller.
	 */
	public Class<? extends SdkService> getSdkServiceClass() {
		Class<? extends SdkService> clazz;
		try {

			clazz = (Class<? extends SdkService>) Class.forName(clientConfig
					.getSdkServiceName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

			clazz = null;
		}
		return clazz;
	}

	/**
	 * Same reflective lookup for the in-app purchase activity, with the same narrower catch as
	 * getSdkServiceClass.
	 */
	public Class<? extends RechargeGoogleActivity> getSdkIAPActivityClass() {
		Class<? extends RechargeGoogleActivity> clazz;
		try {

			clazz = (Class<? extends RechargeGoogleActivity>) Class
					.forName(clientConfig.getSdkIAPActivityName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

			clazz = null;
		}
		return clazz;
	}

	public String getFbAccessToken() {

		return PreferenceUtils.load("fb_token", null);
	}

	/**
	 * Persists the token under the fixed preference key "fb_token" that getFbAccessToken reads,
	 * then notifies and drops the pending listener, so each registered listener is called at most
	 * once; with none registered the token is only saved.
	 */
	public void setFbAccessToken(String token) {
		PreferenceUtils.save("fb_token", token);
		if (fbTokenListener != null) {
			fbTokenListener.onResult(token);
			fbTokenListener = null;
		}
	}

	/**
	 * Replaces any listener still waiting, so only the latest registration is notified.
	 */
	public void registerFbTokenListener(SdkResult<String> listener) {
		this.fbTokenListener = listener;
	}

	/**
	 * Single slot: a new callback replaces the previous one, and getFbLoginCallback returns
	 * whatever was stored last, or null.
	 */
	public void registerFbLoginCallback(LoginViaFacebookCallback callback) {
		this.fbLoginCallback = callback;
	}

	public LoginViaFacebookCallback getFbLoginCallback() {
		return this.fbLoginCallback;
	}

	public ClientConfig getClientConfig() {
		return this.clientConfig;
	}

	public ServerConfig getServerConfig() {
		return this.serverConfig;
	}

	public String getDataPath() {
		return this.clientConfig.getDataPath();
	}
}
