/*
 * Logs under the Tag's name; debug lines appear only while showAllLogs is true, and error lines
 * always appear.
 */
package com.dorvazo.kinside.utils;

import android.util.Log;

public class KLog {

	public enum Tag {
		KINSIDE, KPLATFORM
	}

	public static boolean showAllLogs = false;

	public static void d(Tag tag, String msg) {
		if (showAllLogs)
			Log.d(tag.name(), msg);
	}

	public static void e(Tag tag, String msg) {
		Log.e(tag.name(), msg);
	}
}
