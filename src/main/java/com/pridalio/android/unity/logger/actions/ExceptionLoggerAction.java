/*
 * Handles the exception-report request from Unity. It checks, in order, that the payload exists,
 * that the four required keys are present and that the dump data is non-empty. Each failed check
 * returns early with INVALID_PARAMETER and a message. It then converts the optional userFields
 * object to a map and reports an ExceptionLog through the static ToastLogger. On success it
 * returns the builder's default NativeMessage.
 */
package com.pridalio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.crash.ExceptionLog;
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
 * This manages a set of calls to the {@code ExceptionLogger}.
 */
public class ExceptionLoggerAction extends UnityAction {
    private static final String TAG = ExceptionLoggerAction.class.getSimpleName();
    private static final String LOG_TYPE_KEY = "logType";
    private static final String LEVEL_KEY = "logLevel";
    private static final String MESSAGE_KEY = "message";
    /**
     * The payload field name is the abbreviated "dmpData", and callers must send exactly that key.
     */
    private static final String DUMP_DATA_KEY = "dmpData";
    private static final String USER_FIELDS_KEY = "userFields";
    /**
     * Parsed once and handed out by getUri for every call.
     */
    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/exception");

    @Override
    @NonNull
    protected final NativeMessage action(@NonNull ToastUnityRequest request) {
        final JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // All four keys go through one hasParameters call. Dump data gets a separate emptiness
        // check below, with its own message.
        if (!ValidatePayload.hasParameters(payload, LEVEL_KEY, LOG_TYPE_KEY,
                MESSAGE_KEY, DUMP_DATA_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Exception doesn't receive all parameters.\n%s"
                            , jsonToString(payload, 4)))
                    .build();
        }

        String dmpData = payload.optString(DUMP_DATA_KEY);
        if (TextUtils.isEmpty(dmpData)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("DumpData cannot be null or empty.")
                    .build();
        }

        // userFields stays null when the object is absent or when the conversion throws. The error
        // is only logged, and the report is still sent without user fields.
        Map<String, Object> userFields = null;
        JSONObject userFieldsObj = payload.optJSONObject(USER_FIELDS_KEY);
        if (userFieldsObj != null) {
            try {
                userFields = new Json(userFieldsObj).toMap();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
        }

        String logType = payload.optString(LOG_TYPE_KEY);
        // LogLevel.NONE is passed to toLevel as the fallback level.
        LogLevel logLevel = LogLevel.toLevel(payload.optString(LEVEL_KEY), LogLevel.NONE);
        String logMessage = payload.optString(MESSAGE_KEY);
        // The transaction id comes from the UnityAction base class, not from the payload.
        report(logType, logLevel, logMessage, dmpData, getTransactionId(), userFields);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    /**
     * Fixes the crash style to "unity-cs" and the symbol method to "none" for every report sent
     * from here. Only the other fields vary with the payload.
     */
    private static void report(@NonNull String logType, @NonNull LogLevel logLevel,
                               @NonNull String logMessage, @NonNull String dmpData,
                               @NonNull String transactionId, @Nullable Map<String, Object> userFields) {
        ExceptionLog exceptionLog = new ExceptionLog.Builder()
                .setLogType(logType)
                .setLogLevel(logLevel)
                .setLogMessage(logMessage)
                .setCrashStyle("unity-cs")
                .setCrashSymbolMethod("none")
                .setCrashDumpData(dmpData)
                .setUserFields(userFields)
                .setTransactionId(transactionId)
                .build();
        ToastLogger.report(exceptionLog);
    }

    @NonNull
    private String jsonToString(@NonNull JSONObject object, int indent) {
        try {
            return object.toString(indent);
        } catch (JSONException e) {
            return object.toString();
        }
    }
}
