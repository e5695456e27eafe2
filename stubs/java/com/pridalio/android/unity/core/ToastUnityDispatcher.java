package com.pridalio.android.unity.core;

import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the unity-core library's dispatcher (not served by any registry), the class Unity
 * calls. {@link #initialize} is handed the GameObject that receives callbacks and the action class
 * names; {@link #dispatch} routes a request {"uri","transactionId","payload":{...}} to the action
 * whose uri matches and returns that action's NativeMessage as JSON.
 */
public final class ToastUnityDispatcher {
    private static final String TAG = "ToastUnityDispatcher";
    private static final Map<String, Class<? extends UnityAction>> sActions = new LinkedHashMap<>();

    private ToastUnityDispatcher() { }

    public static void initialize(String gameObjectName, String[] actionClassNames) {
        UnitySendMessageCallback.sGameObjectName = gameObjectName;
        for (String className : actionClassNames) {
            try {
                Class<? extends UnityAction> actionClass = Class.forName(className).asSubclass(UnityAction.class);
                sActions.put(actionClass.getDeclaredConstructor().newInstance().getUri().toString(), actionClass);
            } catch (Exception e) {
                UnityLog.e(TAG, "Cannot register action " + className, e);
            }
        }
    }

    public static String dispatch(String message) throws JSONException, ReflectiveOperationException {
        JSONObject json = new JSONObject(message);
        ToastUnityUri uri = ToastUnityUri.parse(json.getString("uri"));
        String transactionId = json.optString("transactionId");
        for (Map.Entry<String, Class<? extends UnityAction>> entry : sActions.entrySet()) {
            Map<String, String> pathVariables = ToastUnityUri.parse(entry.getKey()).match(uri);
            if (pathVariables != null) {
                UnityAction action = entry.getValue().getDeclaredConstructor().newInstance();
                action.mRequest = new ToastUnityRequest(uri, transactionId, json.optJSONObject("payload"), pathVariables);
                return action.action(action.mRequest).toString();
            }
        }
        return NativeMessage.newBuilder(uri.toString(), transactionId)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage("No action for " + uri)
                .build().toString();
    }
}
