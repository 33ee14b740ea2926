package com.lh.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import com.dranovan.support.utils.ConnectUtils;
import com.dranovan.support.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.lh.sdk.core.ui.base.SdkBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * The SDK's helpers: logging, hashing, its 3DES text cipher, raw files, blocking HTTP requests,
 * generated quick accounts and the saved quick account.
 */
public class SdkUtil {

	private static final String CONFIG_KEY = "sdk_config";

	/**
	 * The SDK's log, under android.util.Log.
	 */
	public static class Log {
		public static void d(String tag, String msg) {
			// String.valueOf turns a null message into "null" instead of letting android.util.Log
			// throw.
			android.util.Log.d(tag, String.valueOf(msg));
		}

		public static void e(String tag, String msg) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * Lower-case hex MD5 of the text's UTF-8 bytes.
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives 0..255, so each byte prints as exactly two digits, e.g. -1 as
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The whole raw resource as UTF-8 text, or null when it cannot be read.
	 */
	public static String readRawTextFile(Context context, int resId) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read gives -1 at the end, and 0 only for a zero-length buffer, which this one is
			// not.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Blocking request: a form POST of the params, or a GET when they are null. Returns the body,
	 * or null on any failure.
	 */
	public static String httpRequest(String url, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			if (params != null) {
				HttpPost post = new HttpPost(url);
				// Form fields are sent url-encoded as UTF-8.
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpClient client = ConnectUtils.createHttpClient();
			HttpResponse response = client.execute(request);
			// The body is returned whatever the status code, so an error page reaches the caller
			// like a success.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("SdkUtil", "request failed: " + url + " " + e);
			return null;
		}
	}

	/**
	 * Like httpRequest, with the body parsed by Gson; null on any failure.
	 */
	public static <T> T httpRequest(String url, List<NameValuePair> params, Class<T> cls) {
		try {
			String body = httpRequest(url, params);
			// Gson also gives null for an empty body.
			return body == null ? null : new Gson().fromJson(body, cls);
		} catch (Exception e) {
			Log.e("SdkUtil", "bad answer from " + url + " " + e);
			return null;
		}
	}

	/**
	 * 3DES key: the MD5 of the key text, its first 8 bytes repeated to make 24.
	 */
	private static SecretKeySpec tripleDesKey(String key) throws Exception {
		// Example: the 16 MD5 bytes k0..k15 become k0..k15 k0..k7, so the third DES key equals the
		// first.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		byte[] keyBytes = new byte[24];
		System.arraycopy(md5, 0, keyBytes, 0, 16);
		System.arraycopy(md5, 0, keyBytes, 16, 8);
		return new SecretKeySpec(keyBytes, "DESede");
	}

	/**
	 * DESede/ECB/PKCS5 of the text's UTF-8 bytes as Base64 without line breaks; "" on failure.
	 */
	public static String tripleDesEncrypt(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, tripleDesKey(key));
			// NO_WRAP keeps the text on one line, as stored in preferences.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The text tripleDesEncrypt made with the same key; "" when it does not decrypt.
	 */
	public static String tripleDesDecrypt(String key, String base64) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, tripleDesKey(key));
			// trim drops whitespace around stored text. Bad Base64, bad padding or a wrong key all
			// end in "".
			return new String(cipher.doFinal(Base64.decode(base64.trim(), Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A small HTML page showing the text justified, with the given extra CSS.
	 */
	public static String justifyHtml(String text, String css) {
		// The text and css are inserted as they are, so the text may carry HTML markup.
		return "<html><head><meta charset=\"utf-8\"><style>body{text-align:justify;}" + css
				+ "</style></head><body>" + text + "</body></html>";
	}

	/**
	 * Lets the SDK screen's back action walk this WebView's history first.
	 */
	public static void setHomeActionView(Activity activity, WebView webView) {
		if (activity instanceof SdkBaseActivity) {
			((SdkBaseActivity) activity).setHomeUpWebViewAction(webView);
		}
	}

	/**
	 * A new account name for a quick account, from the device id, the key and the time.
	 */
	public static String generateName(Context context, String key) {
		String deviceId = null;
		try {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		// nanoTime makes two calls on one device differ, and a null device id joins as "null". The
		// result is "vg" plus 10 hex digits: 12 characters.
		return "vg" + MD5(deviceId + "|" + key + "|" + System.nanoTime()).substring(0, 10);
	}

	/**
	 * The quick account's password, derived from its name and the key.
	 */
	public static String generatePassword(String name, String key) {
		// The same name and key always give the same 8 hex digits.
		return MD5(name + "|" + key).substring(0, 8);
	}

	/**
	 * Keeps the SDK's saved (encrypted) quick account; configLoad reads it back.
	 */
	public static void configSave(String data) {
		// Overwrites any account saved earlier.
		PreferenceUtils.save(CONFIG_KEY, data);
	}

	/**
	 * What configSave kept, or "" when nothing was saved.
	 */
	public static String configLoad() {
		return PreferenceUtils.load(CONFIG_KEY, "");
	}
}
