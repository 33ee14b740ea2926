/*
 * Runs a key check on a background thread. It signs the JSON payload with the key, posts it to the
 * configured host, checks the signed reply, then writes AbsKinside's key flags. A reply whose
 * signature does not match leaves the flags unchanged. User notices go to the activity's UI
 * thread.
 */
package com.dorvazo.kinside;

import android.app.Activity;
import android.util.Base64;

import com.dorvazo.kinside.exception.HttpException;
import com.dorvazo.kinside.http.KHttpClient;
import com.dorvazo.kinside.utils.KLog;
import com.dorvazo.kinside.utils.KUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class KeyCheckThread extends Thread {

	final AbsKinside kinside;
	final JSONObject jsonData;
	final String key;
	final Activity activity;

	KeyCheckThread(AbsKinside kinside, JSONObject jsonData, String key, Activity activity) {
		this.kinside = kinside;
		this.jsonData = jsonData;
		this.key = key;
		this.activity = activity;
	}

	@Override
	public void run() {
		KHttpClient kHttpClient = new KHttpClient(); 
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", Kinside.getInstance().getVersion());
		try {
			params.put("data", Base64.encodeToString(jsonData.toString().getBytes("UTF-8"), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		// The sign value is the KUtils.getMD5Str digest of the JSON text followed by the key; the
		// reply is checked the same way.
		params.put("sign", KUtils.getMD5Str(jsonData.toString() + key, null));
		boolean post_fail = true;
		int try_count = 3;
		String result = "";

		// At most three attempts: after each check the counter reads 2, 1, then 0, and a third
		// failure ends the thread without touching the flags.
		while (post_fail && try_count-- >= 0) {
			try {
				result = kHttpClient.post(com.dorvazo.kinside.utils.KinsideParamUtil.getHostUrl(kinside.rootObject) + "statistics/api/device.php", null, params, null);
				post_fail = false;
			} catch (HttpException e) {
				if(try_count == 0) return;
			}
		}

		KLog.d(KLog.Tag.KINSIDE, "checkKey: "+result);

		try {
			JSONObject resultJsonObject = new JSONObject(result);
			String sign = resultJsonObject.getString("sign");
			String tempData = resultJsonObject.getString("data");
			String data = new String(Base64.decode(tempData, Base64.DEFAULT));
			KLog.d(KLog.Tag.KINSIDE, "data: "+data);
			String validSign = KUtils.getMD5Str(data + key, null);
			// On a mismatch no flag changes and no toast is shown.
			if(validSign.equals(sign)) {
				kinside.mKinsideKeyChecked = true;
				JSONObject def = new JSONObject(data);
				int isvip = def.getInt("isvip");

				int packagecheck = def.getInt("packagecheck");

				if(packagecheck != 1) {
					// Toasts must be shown from the UI thread, so each notice goes through
					// runOnUiThread.
					activity.runOnUiThread(new ShowPackageNameToast(this));
				}
				// For a non-VIP, a lifetime below 1, such as 0, blocks the key; 1 or more keeps it
				// usable and shows the remaining days.
				if (isvip != 1) {
					int lifetime = def.getInt("lifetime");
					if (lifetime < 1) {
						kinside.mKinsideKeyAccessable = false;
						activity.runOnUiThread(new ShowTrialExpiredToast(this));
					} else {
						kinside.mKinsideKeyAccessable = true;
						activity.runOnUiThread(new ShowLifetimeToast(this, lifetime));
					}
				} else {
					kinside.mKinsideKeyAccessable = true;
				}
			}

		} catch (JSONException e1) {
			// A malformed reply or missing field ends here; mKinsideKeyChecked may already be true
			// because the signature matched first.
			e1.toString();
		}
	}
}
