/*
 * Handles a Unity bridge request that sets a user field on the global ToastLogger rather than on a
 * per-project logger. It reads key and value strings from the JSON payload and returns an
 * INVALID_PARAMETER result when the payload is missing or the key or value is empty. Otherwise it
 * forwards the pair to ToastLogger.setUserField. Responses are built from the action itself rather
 * than from the request.
 */
package com.pridalio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class SetUserFieldLoggerAction extends UnityAction {
    private static final String TAG = "ToastUnityLogger.SetUserFieldAction";

    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/setUserField");

    private static final String USER_FIELD_KEY = "key";
    private static final String USER_FIELD_VALUE = "value";


    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @NonNull
    @Override
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // optString yields an empty string when the entry is absent, so the TextUtils.isEmpty
        // checks below cover both missing and empty values; for example a payload of
        // {"key":"level"} passes the key check and fails the value check.
        String key = payload.optString(USER_FIELD_KEY);
        String value = payload.optString(USER_FIELD_VALUE);

        // The key is checked first, so a payload missing both entries reports only the key error.
        if (TextUtils.isEmpty(key)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"key\" parameter")
                    .build();
        }

        if (TextUtils.isEmpty(value)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"value\" parameter")
                    .build();
        }

        ToastLogger.setUserField(key, value);

        return NativeMessage.newBuilder(this).build();
    }

}
