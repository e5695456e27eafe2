package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the unity-core library's JsonUtils (not served by any registry): puts that log a
 * JSONException instead of throwing it, each returning the object.
 */
public final class JsonUtils {
    private static final String TAG = "JsonUtils";

    private JsonUtils() { }

    public static JSONObject putStringSafe(JSONObject json, String key, String value) {
        return put(json, key, value);
    }

    public static JSONObject putLongSafe(JSONObject json, String key, long value) {
        return put(json, key, value);
    }

    public static JSONObject putJSONObjectSafe(JSONObject json, String key, JSONObject value) {
        return put(json, key, value);
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            UnityLog.e(TAG, e.getMessage(), e);
        }
        return json;
    }
}
