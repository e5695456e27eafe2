package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the unity-core library's NativeMessage (not served by any registry): the answer
 * Unity receives, written by {@link #toString()} as
 * {"uri","transactionId","success","resultCode","resultMessage","payload":{...}}.
 */
public class NativeMessage {
    private final JSONObject mJson;

    private NativeMessage(JSONObject json) {
        mJson = json;
    }

    public static Builder newBuilder(UnityAction action) {
        return newBuilder(action.mRequest);
    }

    public static Builder newBuilder(ToastUnityRequest request) {
        return newBuilder(request.getUri().toString(), request.getTransactionId());
    }

    public static Builder newBuilder(String uri, String transactionId) {
        return new Builder(uri, transactionId);
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    public static class Builder {
        private final JSONObject mJson = new JSONObject();
        private final JSONObject mPayload = new JSONObject();

        private Builder(String uri, String transactionId) {
            JsonUtils.putStringSafe(mJson, "uri", uri);
            JsonUtils.putStringSafe(mJson, "transactionId", transactionId);
            setSuccess(true).setResultCode(0).setResultMessage("");
        }

        public Builder setSuccess(boolean success) {
            return putSafe(mJson, "success", success);
        }

        public Builder setResultCode(int resultCode) {
            return putSafe(mJson, "resultCode", resultCode);
        }

        public Builder setResultMessage(String resultMessage) {
            return putSafe(mJson, "resultMessage", resultMessage);
        }

        /** Adds a value to the message's payload. */
        public Builder put(String key, Object value) {
            return putSafe(mPayload, key, value);
        }

        public NativeMessage build() {
            JsonUtils.putJSONObjectSafe(mJson, "payload", mPayload);
            return new NativeMessage(mJson);
        }

        private Builder putSafe(JSONObject json, String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                UnityLog.e("NativeMessage", e.getMessage(), e);
            }
            return this;
        }
    }
}
