package com.dranovan.support.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Network state and the HTTP client the library's requests use.
 */
public class ConnectUtils {

	/**
	 * In milliseconds, as HttpConnectionParams expects, so 30 * 1000 is 30 s.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * A new client with 30 s connect and read timeouts; it follows the redirects of a GET.
	 */
	public static HttpClient createHttpClient() {
		// The connect timeout bounds opening the socket. The SO timeout bounds each wait for data,
		// not the whole response.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			// Any exception, such as a missing network-state permission, reads as offline.
			return false;
		}
	}
}
