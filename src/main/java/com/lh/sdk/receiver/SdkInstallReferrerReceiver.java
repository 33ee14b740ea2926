/*
 * Captures the install referrer broadcast. The raw referrer string is kept in shared preferences
 * under "referrer". Its query-style pairs are URL-decoded into a map and written as a JSON object
 * to a file named "referrer" in the cache directory. Any failure is printed and otherwise ignored,
 * so a bad broadcast does not throw out of onReceive.
 */
package com.lh.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dranovan.support.utils.DiskCacheUtils;
import com.lh.sdk.core.util.SdkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkInstallReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = "InstallReferrerReceiver";

	public static final String POST_REFERRER = "done";
	public static final String MY_REFERRER = "referrer";

	public static final String UTM_NAME = "utm_campaign";
	public static final String UTM_SOURCE = "utm_source";
	public static final String UTM_MEDIUM = "utm_medium";
	public static final String UTM_TERM = "utm_term";
	public static final String UTM_CONTENT = "utm_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		Map<String, String> values = new HashMap<String, String>();

		try {
			// Broadcasts without a referrer extra leave both the preferences and the file
			// untouched.
			if (intent.hasExtra("referrer")) {
				String referrer = intent.getStringExtra("referrer");
				// Example: "utm_source=a%20b&utm_medium=cpc" gives {"utm_source":"a
				// b","utm_medium":"cpc"}.
				String[] referrers = referrer.split("&");
				for (String r : referrers) {
					// Split at the first "=" only, so a value may hold "="; a pair without "=" gets
					// an empty value. Duplicate keys keep the last value.
					String[] keyValue = r.split("=", 2);
					values.put(URLDecoder.decode(keyValue[0]), keyValue.length > 1 ? URLDecoder.decode(keyValue[1]) : "");
				}

				// The undecoded string is stored under the key "referrer" in the preferences file
				// "PreferenceUtils"; commit writes it synchronously, before the JSON file is
				// written.
				savePref(context, MY_REFERRER, referrer);

				// save to storage
				String jContent = new JSONObject(values).toString();
				save2File(context, MY_REFERRER, jContent);
				SdkUtil.Log.d(TAG, jContent);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void save2File(Context context, String fileName, String content) {
		// FileOutputStream truncates an existing file, so a later referrer replaces the earlier
		// JSON.
		File cacheDir = DiskCacheUtils.getCacheDirectory(context, true);
		File referrerFile = new File(cacheDir, fileName);
		try {
			FileOutputStream f = new FileOutputStream(referrerFile);
			PrintWriter pw = new PrintWriter(f);
			pw.print(content);
			pw.flush();
			pw.close();
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void savePref(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE);
		preferences.edit().putString(key, value).commit();
	}
}
