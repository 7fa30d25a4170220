/*
 * Null-tolerant wrappers over JSONObject's opt methods, each returning the caller's fallback
 * instead of null or an exception.
 */
package com.melribex.lego.guide.ui.proguard;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a key of a JSON object, giving the fallback when the object or the key is missing or the value
 * has another type.
 */
public class JsonUtils {

	public static int getInt(JSONObject json, String key, int fallback) {
		// The opt methods convert where they can, so "12" or 12.7 gives 12.
		return json == null ? fallback : json.optInt(key, fallback);
	}

	public static long getLong(JSONObject json, String key, long fallback) {
		return json == null ? fallback : json.optLong(key, fallback);
	}

	public static double getDouble(JSONObject json, String key, double fallback) {
		return json == null ? fallback : json.optDouble(key, fallback);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean fallback) {
		return json == null ? fallback : json.optBoolean(key, fallback);
	}

	public static String getString(JSONObject json, String key, String fallback) {
		// optString would turn a JSON null into the text "null". isNull, which is also true for a
		// missing key, sends both cases to the fallback.
		return json == null || json.isNull(key) ? fallback : json.optString(key, fallback);
	}

	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject fallback) {
		// optJSONObject gives null for a missing key or a value of another type, such as an array,
		// so each of these returns the fallback.
		JSONObject value = json == null ? null : json.optJSONObject(key);
		return value != null ? value : fallback;
	}

	public static JSONArray getJsonArray(JSONObject json, String key, JSONArray fallback) {
		JSONArray value = json == null ? null : json.optJSONArray(key);
		return value != null ? value : fallback;
	}
}
