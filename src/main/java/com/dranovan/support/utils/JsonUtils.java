/*
 * Reads typed values from a JSON object with a fallback. Each getter tries the matching org.json
 * accessor and, on any exception, returns the given default (or null for the object getters). A
 * missing key, a value that can't be converted and a null object all end in that catch, so callers
 * can't tell a stored default from an absent key.
 */
package com.dranovan.support.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * Json utils for parsing data
	 */
	public static String get(JSONObject jObj, String key, String def){
		String result = def;
		try {
			result = jObj.getString(key);
		} catch (Exception e) {}
		return result;
	}
	
	public static boolean get(JSONObject jObj, String key, boolean def){
		boolean result = def;
		try {
			result = jObj.getBoolean(key);
		} catch (Exception e) {}
		return result;
	}
	
	public static int get(JSONObject jObj, String key, int def){
		int result = def;
		try {
			result = jObj.getInt(key);
		} catch (Exception e) {}
		return result;
	}
	
	public static long get(JSONObject jObj, String key, long def){
		long result = def;
		try {
			result = jObj.getLong(key);
		} catch (Exception e) {}
		return result;
	}
	
	public static double get(JSONObject jObj, String key, double def){
		double result = def;
		try {
			result = jObj.getDouble(key);
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * Returns null both for a missing key and when jObj itself is null.
	 */
	public static Object get(JSONObject jObj, String key){
		Object result = null;
		try {
			result = jObj.get(key);
		} catch (Exception e) {}
		return result;
	}
	
	public static JSONObject getJSONObject(JSONObject jObj, String key){
		JSONObject result = null;
		try {
			result = jObj.getJSONObject(key);
		} catch (Exception e) {}
		return result;
	}
	
	public static JSONArray getJSONArray(JSONObject jObj, String key){
		JSONArray result = null;
		try {
			result = jObj.getJSONArray(key);
		} catch (Exception e) {}
		return result;
	}
}
