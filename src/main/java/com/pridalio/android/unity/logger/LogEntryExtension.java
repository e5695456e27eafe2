/*
 * Converts a LogEntry into a flat JSONObject with the keys type, level, message, transactionId and
 * createTime, written through the JsonUtils put-safe helpers. When the entry has user fields, it
 * adds them as a nested "userFields" object.
 */
package com.pridalio.android.unity.logger;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.unity.core.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This yields a log entry represented by JsonObject.
 */
public class LogEntryExtension {
    private LogEntryExtension() { }

    public static JSONObject toJsonObject(LogEntry logEntry) {
        JSONObject jsonObject = new JSONObject();

        JsonUtils.putStringSafe(jsonObject, "type", logEntry.getLogType());
        // getLogLevel() must not return null here, or toString throws.
        JsonUtils.putStringSafe(jsonObject, "level", logEntry.getLogLevel().toString());
        JsonUtils.putStringSafe(jsonObject, "message", logEntry.getLogMessage());
        JsonUtils.putStringSafe(jsonObject, "transactionId", logEntry.getTransactionId());
        JsonUtils.putLongSafe(jsonObject, "createTime", logEntry.getCreateTime());

        Map<String, Object> userFields = logEntry.getUserFields();
        // With null user fields the "userFields" key is left out entirely. An empty map still
        // yields an empty nested object.
        if (userFields != null) {
            JSONObject userFieldObject = new JSONObject();

            for (String key : userFields.keySet()) {
                // Entries with a null key or a null value are skipped. A value that JSONObject.put
                // rejects, such as a non-finite double, throws JSONException, and that entry is
                // dropped without any notice.
                if (key == null) {
                    continue;
                }

                Object value = userFields.get(key);
                if (value == null) {
                    continue;
                }

                try {
                    userFieldObject.put(key, value);
                } catch (JSONException ignored) { }
            }

            JsonUtils.putJSONObjectSafe(jsonObject, "userFields", userFieldObject);
        }

        return jsonObject;
    }
}
