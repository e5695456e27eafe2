/*
 * Sends one log entry through an instance logger. It validates type, level and message in the
 * payload, then takes the project key from the request path and looks up that logger in
 * InstanceLoggerManager. It builds a LogEntry with string-only user fields and hands it to the
 * logger. If no logger is registered for the key, it returns NOT_INITIALIZE, so the initialize
 * action must have run first with the same key.
 */
package com.pridalio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.Logger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.unity.logger.InstanceLoggerManager;
import com.pridalio.android.unity.logger.LoggerPluginResultCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * This sends logs through instance loggers of the {@code InstanceLoggerManager}.
 */
public class LogInstanceLoggerAction extends UnityAction {
    private static final String TAG = LogInstanceLoggerAction.class.getSimpleName();
    private static final String LOG_TYPE = "type";
    private static final String LEVEL_KEY = "level";
    private static final String MESSAGE_KEY = "message";
    private static final String USER_FIELDS_KEY = "userFields";
    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/{projectKey}/log");

    @Override
    @NonNull
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        final JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Each key is checked separately, but any missing key gives the same message that lists
        // all three.
        if (!ValidatePayload.hasParameters(payload, LOG_TYPE) ||
                !ValidatePayload.hasParameters(payload, LEVEL_KEY) ||
                !ValidatePayload.hasParameters(payload, MESSAGE_KEY)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Log must have %s, %s, %s parameters", LOG_TYPE, LEVEL_KEY, MESSAGE_KEY))
                    .build();
        }

        // The key comes from the {projectKey} path segment, not from the payload.
        String projectKey = request.getPathVariable("projectKey");
        Logger logger = InstanceLoggerManager.getInstance().getLogger(projectKey);
        if (logger == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }

        String logLevel = payload.optString(LEVEL_KEY);
        String logMessage = payload.optString(MESSAGE_KEY);
        String logType = payload.optString(LOG_TYPE);

        // Unlike the global log action, user fields are flattened to strings by the local toMap
        // method.
        Map<String, Object> userFields = toMap(payload.optJSONObject(USER_FIELDS_KEY));
        UnityLog.d(TAG, String.format("LogType:%s,Level:%s,Message:%s,UserFields:%s", logType, logLevel, logMessage, userFields));

        LogEntry.Builder builder = LogEntry.newBuilder()
                .setLogType(logType)
                .setLogLevel(LogLevel.toLevel(logLevel.toUpperCase(), LogLevel.DEBUG))
                .setLogMessage(logMessage);

        // toMap returns null only when userFields is absent. An empty object still produces an
        // empty map that is set.
        if (userFields != null) {
            builder.setUserFields(userFields);
        }

        logger.log(builder.build());
        return NativeMessage.newBuilder(request).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    /**
     * Turns a JSON object into a map of string values by way of optString. For example,
     * {"score":3,"ok":true} becomes score="3" and ok="true", and a nested object becomes its JSON
     * text. It returns null for a null argument, and it skips empty keys.
     */
    private Map<String, Object> toMap(@Nullable JSONObject json) {
        Map<String, Object> result = new HashMap<>();

        if (json == null) {
            return null;
        }

        // JSONObject keys are always strings, so the cast on a raw Iterator holds.
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = json.optString(key);
            if (value != null) {
                result.put(key, value);
            }
        }

        return result;
    }
}
