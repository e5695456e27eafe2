package com.pridalio.android.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the logger SDK's util.Json (not served by any registry): a JSON object as a map.
 */
public class Json {
    private final JSONObject mObject;

    public Json(JSONObject object) {
        mObject = object;
    }

    /** The object's members in order; JSON null becomes null, nested objects stay JSON. */
    public Map<String, Object> toMap() throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = mObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = mObject.get(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
