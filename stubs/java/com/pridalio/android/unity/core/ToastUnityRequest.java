package com.pridalio.android.unity.core;

import androidx.annotation.Nullable;

import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the unity-core library's ToastUnityRequest (not served by any registry): one
 * request from Unity, with its uri, transaction id, payload and the path variables of the action's
 * uri that matched it.
 */
public class ToastUnityRequest {
    private final ToastUnityUri mUri;
    private final String mTransactionId;
    private final JSONObject mPayload;
    private final Map<String, String> mPathVariables;

    ToastUnityRequest(ToastUnityUri uri, String transactionId, JSONObject payload,
                      Map<String, String> pathVariables) {
        mUri = uri;
        mTransactionId = transactionId;
        mPayload = payload;
        mPathVariables = pathVariables;
    }

    ToastUnityUri getUri() {
        return mUri;
    }

    String getTransactionId() {
        return mTransactionId;
    }

    @Nullable
    public JSONObject getPayload() {
        return mPayload;
    }

    @Nullable
    public String getPathVariable(String name) {
        return mPathVariables.get(name);
    }
}
