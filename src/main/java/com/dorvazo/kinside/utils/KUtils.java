/*
 * Static helpers: whether the app was built debuggable, and the MD5 hex digest of a string.
 */
package com.dorvazo.kinside.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.security.MessageDigest;

public class KUtils {

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Lower-case hex MD5 of str in the given charset; a null charset means UTF-8.
	 */
	public static String getMD5Str(String str, String charset) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// An unknown charset name or a null str throws here, and the catch then returns the
			// empty string.
			byte[] digest = md.digest(str.getBytes(charset == null ? "UTF-8" : charset));
			StringBuilder sb = new StringBuilder();
			// Masking with 0xff makes each byte 0..255, so -1 becomes 255 and prints as ff; the
			// %02 width pads 10 to 0a.
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
