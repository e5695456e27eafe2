package com.pridalio.android.unity.core;

import org.json.JSONObject;

/**
 * Stand-in for the unity-core library's ValidatePayload (not served by any registry).
 */
public final class ValidatePayload {
    private ValidatePayload() { }

    /** True when the payload holds every key, whatever its value. */
    public static boolean hasParameters(JSONObject payload, String... keys) {
        for (String key : keys) {
            if (!payload.has(key)) {
                return false;
            }
        }
        return true;
    }
}
