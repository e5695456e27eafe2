/*
 * Initializes the single static ToastLogger from the payload's projectKey, serviceZone and
 * enableCrashReporter. Unlike the instance-logger path, it needs no Context and keeps no per-key
 * state. The project key is the only value it checks.
 */
package com.pridalio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.logger.ToastLoggerConfiguration;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

/**
 * This manages a set of calls to the {@code ToastLogger}.
 */
public class InitializeLoggerAction extends UnityAction {
    private static final String TAG = "ToastUnityLogger.InitializeAction";

    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/initialize");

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

        // optString returns "" for a missing key and optBoolean returns false. A missing zone
        // therefore goes to the fallback below, and a missing flag leaves the crash reporter
        // disabled.
        String projectKey = payload.optString("projectKey");
        String serviceZone = payload.optString("serviceZone");
        boolean enableCrashReporter = payload.optBoolean("enableCrashReporter");

        // Only the project key is required. An empty string counts as missing.
        if (TextUtils.isEmpty(projectKey)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Project key does not exist.")
                    .build();
        }

        // ServiceZone.REAL is passed as the fallback zone.
        initialize(projectKey, ServiceZone.toServiceZone(serviceZone, ServiceZone.REAL), enableCrashReporter);

        // Success is reported once initialize returns, since that call gives back no result to
        // check.
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    private void initialize(@NonNull String projectKey, @NonNull ServiceZone zone, boolean enableCrashReporter) {
        ToastLogger.initialize(
                ToastLoggerConfiguration.newBuilder()
                        .setProjectKey(projectKey)
                        .setServiceZone(zone)
                        .setEnabledCrashReporter(enableCrashReporter)
                        .build()
        );
    }
}
