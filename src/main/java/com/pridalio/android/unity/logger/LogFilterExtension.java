/*
 * Wraps a LogFilter as a JSONObject that holds only its name under "name", and returns whatever
 * putStringSafe gives back.
 */
package com.pridalio.android.unity.logger;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.unity.core.JsonUtils;

import org.json.JSONObject;

/**
 * This yields a log filter represented by JsonObject.
 */
public class LogFilterExtension {
    private LogFilterExtension() { }

    @NonNull
    public static JSONObject toJsonObject(LogFilter logFilter) {
        return JsonUtils.putStringSafe(new JSONObject(), "name", logFilter.getName());
    }
}
