/*
 * Handles the Unity request that creates an instance logger. It checks the payload and its three
 * keys, and it needs the Unity activity to serve as the Context. It then resolves the settings and
 * service zone and asks InstanceLoggerManager to create or reuse a logger under the project key.
 * Bad input returns INVALID_PARAMETER, and a missing activity or a failed creation returns
 * PLUGIN_INTERNAL_ERROR. Loggers registered here are the ones LogInstanceLoggerAction later looks
 * up.
 */
package com.pridalio.android.unity.logger.actions;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.LoggerSettings;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.unity.logger.InstanceLoggerManager;
import com.pridalio.android.unity.logger.InstanceLoggerSettingsSelector;

import org.json.JSONObject;

/**
 * This creates instance loggers through the {@code InstanceLoggerManager}.
 */
public class InitializeInstanceLoggerAction extends UnityAction {
    private static final String TAG = InitializeInstanceLoggerAction.class.getSimpleName();

    private static final String PROJECT_KEY_KEY = "projectKey";
    private static final String SERVICE_ZONE_KEY = "serviceZone";
    private static final String SETTING_KEY = "setting";

    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/{projectKey}/initialize");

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
        if (!ValidatePayload.hasParameters(payload, PROJECT_KEY_KEY) ||
                !ValidatePayload.hasParameters(payload, SERVICE_ZONE_KEY) ||
                !ValidatePayload.hasParameters(payload, SETTING_KEY)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Initialize must have %s, %s, %s parameters", PROJECT_KEY_KEY, SETTING_KEY, SERVICE_ZONE_KEY))
                    .build();
        }

        // The activity is passed to createLogger as the Context that a new logger needs. Without
        // it no logger can be built, so the request fails before any settings are resolved.
        Activity activity = getUnityActivity();
        if (activity == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        // The project key is read from the payload, not from the {projectKey} path segment of
        // ACTION_URI. LogInstanceLoggerAction looks loggers up by the path segment, so both must
        // carry the same value.
        String projectKey = payload.optString(PROJECT_KEY_KEY);
        // An empty or unknown setting name yields DefaultSettings.
        LoggerSettings settings = InstanceLoggerSettingsSelector.getSettings(payload.optString(SETTING_KEY));
        // ServiceZone.REAL is passed as the fallback zone.
        ServiceZone serviceZone = ServiceZone.toServiceZone(payload.optString(SERVICE_ZONE_KEY), ServiceZone.REAL);

        // Returns false when the key is already registered in InstanceLoggerManager, so a second
        // initialize for the same project key reports failure.
        boolean success = InstanceLoggerManager.getInstance().createLogger(activity, projectKey, settings, serviceZone);

        if (success) {
            return NativeMessage.newBuilder(request).build();
        } else {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("Fail to create instance logger")
                    .build();
        }
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
