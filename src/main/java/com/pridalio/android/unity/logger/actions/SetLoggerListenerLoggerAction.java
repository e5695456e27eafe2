/*
 * Registers a Unity-facing listener on the static ToastLogger. It reads the listener method names
 * from the payload into ListenerMethods, then wraps them together with this action in a
 * UnityLoggerListener. A missing payload, or a payload whose parsing throws JSONException, returns
 * INVALID_PARAMETER and registers nothing.
 */
package com.pridalio.android.unity.logger.actions;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This manages a set of calls to the {@code ToastLogger.setLoggerListener}.
 */
public class SetLoggerListenerLoggerAction extends UnityAction {
	private static final String TAG = SetLoggerListenerLoggerAction.class.getSimpleName();

	@Override
	@NonNull
	protected NativeMessage action(@NonNull ToastUnityRequest request) {
		final JSONObject payload = request.getPayload();
		if (payload == null) {
			return NativeMessage.newBuilder(this)
					.setSuccess(false)
					.setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
					.setResultMessage("Payload does not exist in received message")
					.build();
		}

		final UnityLoggerListener.ListenerMethods listenerMethods;
		try {
			// Any JSONException thrown while reading the method names is turned into the
			// INVALID_PARAMETER response below.
			listenerMethods = new UnityLoggerListener.ListenerMethods(payload);
		} catch (JSONException e) {
			return NativeMessage.newBuilder(this)
					.setSuccess(false)
					.setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
					.setResultMessage("Logger.SetLoggerListener must have method names of listener")
					.build();
		}

		// The listener receives this action along with the parsed method names.
		UnityLoggerListener unityLoggerListener = new UnityLoggerListener(this, listenerMethods);
		// Each successful call builds a new listener instance and passes it to setLoggerListener.
		ToastLogger.setLoggerListener(unityLoggerListener);
		return NativeMessage.newBuilder(this).build();
	}

	@Override
	protected ToastUnityUri getUri() {
		// Unlike the other actions, the URI is parsed on each call instead of being held in a
		// constant.
		return ToastUnityUri.parse("toast://logger/setLoggerListener");
	}
}
