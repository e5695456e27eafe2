/*
 * Handles a Unity bridge request that sets a user field on a logger chosen by project key. The
 * JSON payload must carry key and value entries. The project key comes from the request path and
 * is resolved to a Logger through the InstanceLoggerManager singleton, which then receives the
 * pair. Each failure returns an unsuccessful NativeMessage built from the request instead of
 * throwing.
 */
package com.pridalio.android.unity.logger.actions;

import androidx.annotation.NonNull;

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

import org.json.JSONObject;

public class SetUserFieldInstanceLoggerAction extends UnityAction {

    private static final String TAG = SetUserFieldInstanceLoggerAction.class.getSimpleName();
    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/{projectKey}/setUserField");

    private static final String KEY_KEY = "key";
    private static final String VALUE_KEY = "value";

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @NonNull
    @Override
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        // This check comes before the parameter check so that ValidatePayload is only called with
        // an actual payload object.
        if (payload == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, KEY_KEY, VALUE_KEY)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.SetUserField must have %s, %s parameters",
                            KEY_KEY, VALUE_KEY))
                    .build();
        }

        String projectKey = request.getPathVariable("projectKey");
        // A null result means no logger is held for this project key, which is reported with the
        // logger plugin's NOT_INITIALIZE code rather than a common code.
        Logger logger = InstanceLoggerManager.getInstance().getLogger(projectKey);
        if (logger == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }

        // optString turns non-string JSON values such as numbers into their string form before
        // they reach the logger.
        logger.setUserField(payload.optString(KEY_KEY), payload.optString(VALUE_KEY));

        return NativeMessage.newBuilder(request).build();
    }
}
