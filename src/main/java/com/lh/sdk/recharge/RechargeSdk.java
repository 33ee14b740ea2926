/*
 * Fills numbered placeholders {0} to {7} in recharge URLs with the account, agency, IP, client
 * key, signature, server, extra and client type values read from SdkClient and SdkConfigManager.
 * formatUrl replaces each placeholder in turn with getParams(i, ""), so {6} always becomes empty
 * there.
 */
package com.lh.sdk.recharge;

import android.text.TextUtils;

import com.lh.sdk.core.SdkClient;
import com.lh.sdk.core.SdkConfigManager;
import com.lh.sdk.core.util.SdkUtil;

public class RechargeSdk {

	public static final String CLIENT_TYPE = "G";

	public static final String[] params = { "{0}", "{1}", "{2}", "{3}", "{4}", "{5}", "{6}", "{7}" };

	public static String formatUrl(String url) {
		try {
			for (int i = 0; i < params.length; i++) {
				// Every occurrence of a placeholder is replaced. If a getParams call throws, the
				// URL is returned with only the earlier placeholders replaced.
				url = url.replace(params[i], getParams(i, ""));
			}

			return url;
		} catch (Exception e) {
		}

		return url;
	}

	public static String getParams(int pos, String extraData) {
		String param = "";
		SdkClient client = SdkClient.getInstance();
		SdkConfigManager configMgr = SdkConfigManager.INSTANCE;

		switch (pos) {
		case 0:
			// {0} AccountId - ID người chơi
			param = new StringBuilder().append(client.getAccountId()).toString();

			break;
		case 1:
			// {1} Agency (string) - ID kênh phân phối
			param = configMgr.getAgencyId();
			break;
		case 2:
			// {2} Ip (string) - IP người chơi
			param = client.getClientIpAddress();
			break;
		case 3:
			// {3} ClientKey (string)
			param = configMgr.getClientKey(); 
			break;
		case 4:
			// {4} Signature (string)
			param = getParamSign();
			break;
		case 5:
			// {5} ServerId (string) - ID máy chủ
			param = client.getServerId();
			break;
		case 6:
			// {6} Extra (string)
			param = extraData;
			break;
		case 7:
			// {7} ClientType (string)
			param = configMgr.getClientType();
			// A null or empty client type falls back to "G".
			param = TextUtils.isEmpty(param) ? CLIENT_TYPE : param;
			break;

		// Positions outside 0 to 7 yield an empty string.
		default:
			break;
		}

		return param;
	}

	private static String getParamSign() {
		SdkConfigManager configMgr = SdkConfigManager.INSTANCE;
		SdkClient client = SdkClient.INSTANCE;

		String sign = String.format("%s|%s|%s|%s|%s", new StringBuilder().append(client.getAccountId()).toString(), configMgr.getAgencyId(),
				client.getClientIpAddress(), configMgr.getClientKey(), configMgr.getClientSecret());

		return SdkUtil.MD5(sign);
	}

}
