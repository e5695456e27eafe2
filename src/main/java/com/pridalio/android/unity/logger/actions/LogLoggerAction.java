/*
 * Logs one entry through the static ToastLogger, with no project key or instance lookup involved.
 * It validates level and message, converts the optional userFields object with Json.toMap, and
 * sends an entry whose type is always "NORMAL". A missing payload or a missing key returns
 * INVALID_PARAMETER. Otherwise it returns the builder's default NativeMessage.
 */
package com.pridalio.android.unity.logger.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.util.Json;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This manages a set of calls to the {@code ToastLogger}.
 */
public class LogLoggerAction extends UnityAction {
    private static final String TAG = "ToastUnityLogger.LogAction";

    private static final String LEVEL_KEY = "level";
    private static final String MESSAGE_KEY = "message";
    private static final String USER_FIELDS_KEY = "userFields";

    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/log");

    @Override
    @NonNull
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        final JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Only level and message are required. userFields is optional.
        if (!ValidatePayload.hasParameters(payload, LEVEL_KEY, MESSAGE_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Log must have %s, %s parameters", LEVEL_KEY, MESSAGE_KEY))
                    .build();
        }

        String logLevel = payload.optString(LEVEL_KEY);
        String logMessage = payload.optString(MESSAGE_KEY);

        // userFields stays null when the object is absent or when the conversion throws. The error
        // is only logged, and the entry is still sent without user fields.
        Map<String, Object> userFields = null;
        JSONObject userFieldsObj = payload.optJSONObject(USER_FIELDS_KEY);
        if (userFieldsObj != null) {
            try {
                userFields = new Json(userFieldsObj).toMap();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
        }

        // The level string is uppercased and passed to LogLevel.valueOf with no fallback level,
        // unlike the toLevel calls in the other actions.
        log(LogLevel.valueOf(logLevel.toUpperCase()), logMessage, userFields);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    /**
     * The log type is fixed to "NORMAL". User fields are attached after build through
     * setUserFields, and only when non-null.
     */
    private static void log(@NonNull LogLevel logLevel, @NonNull String message, @Nullable Map<String, Object> userFields) {
        LogEntry logEntry = LogEntry.newBuilder()
                .setLogLevel(logLevel)
                .setLogType("NORMAL")
                .setLogMessage(message)
                .build();
        if (userFields != null) {
            logEntry.setUserFields(userFields);
        }
        ToastLogger.log(logEntry);
    }
}
