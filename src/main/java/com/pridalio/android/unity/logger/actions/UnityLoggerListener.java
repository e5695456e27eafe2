/*
 * Forwards logger events to Unity as JSON messages. Each of the four ToastLoggerListener callbacks
 * builds a NativeMessage whose URI is logger/listener/ plus the event name and whose transaction
 * id comes from the owning UnityAction. The callback attaches the log entry as JSON and sends the
 * message through a UnitySendMessageCallback aimed at the Unity method that ListenerMethods names
 * for that event. Filter and error events also add the filter object or the exception message.
 */
package com.pridalio.android.unity.logger.actions;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.ToastLoggerListener;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnitySendMessageCallback;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.unity.logger.LogEntryExtension;
import com.pridalio.android.unity.logger.LogFilterExtension;

import org.json.JSONException;
import org.json.JSONObject;

final class UnityLoggerListener implements ToastLoggerListener {
    /**
     * These names serve three roles: keys in the listener JSON read by ListenerMethods, the last
     * URI segment of each outgoing message, and, for filter, the field that holds the filter
     * object.
     */
    private static final String SUCCESS_KEY = "success";
    private static final String FILTER_KEY = "filter";
    private static final String SAVE_KEY = "save";
    private static final String ERROR_KEY = "error";

    private UnityAction mAction;
    private ListenerMethods mListenerMethods;

    UnityLoggerListener(@NonNull UnityAction action,
                        @NonNull ListenerMethods listenerMethods) {
        mAction = action;
        mListenerMethods = listenerMethods;
    }

    @Override
    public void onSuccess(@NonNull LogEntry logEntry) {
        NativeMessage.Builder responseBuilder = messageBuilderWithLog(logEntry, SUCCESS_KEY);
        // A new callback object is created for each event, and the message is serialized to a
        // string before it is sent.
        new UnitySendMessageCallback(mListenerMethods.getSuccess()).onCallback(responseBuilder.build().toString());
    }

    @Override
    public void onFilter(@NonNull LogEntry logEntry, @NonNull LogFilter logFilter) {
        NativeMessage.Builder responseBuilder = messageBuilderWithLog(logEntry, FILTER_KEY)
                .put(FILTER_KEY, LogFilterExtension.toJsonObject(logFilter));
        new UnitySendMessageCallback(mListenerMethods.getFilter()).onCallback(responseBuilder.build().toString());
    }

    @Override
    public void onSave(@NonNull LogEntry logEntry) {
        NativeMessage.Builder responseBuilder = messageBuilderWithLog(logEntry, SAVE_KEY);
        new UnitySendMessageCallback(mListenerMethods.getSave()).onCallback(responseBuilder.build().toString());
    }

    @Override
    public void onError(@NonNull LogEntry logEntry, @NonNull Exception exception) {
        NativeMessage.Builder responseBuilder = messageBuilderWithLog(logEntry, ERROR_KEY)
                .put("errorMessage", exception.getMessage());
        new UnitySendMessageCallback(mListenerMethods.getError()).onCallback(responseBuilder.build().toString());
    }

    private NativeMessage.Builder messageBuilderWithLog(@NonNull LogEntry logEntry, @NonNull String key) {
        // Reusing the action's transaction id lets the Unity side match every event message to
        // that action.
        return NativeMessage.newBuilder(ToastUnityUri.of("logger", "listener", key).toString(), mAction.getTransactionId())
                .put("log", LogEntryExtension.toJsonObject(logEntry));
    }

    static final class ListenerMethods {
        private String mSuccess;
        private String mFilter;
        private String mSave;
        private String mError;

        /**
         * getString throws JSONException when any of the four names is absent, so construction
         * fails unless all four are present.
         */
        ListenerMethods(JSONObject listener) throws JSONException {
            mSuccess = listener.getString(SUCCESS_KEY);
            mFilter = listener.getString(FILTER_KEY);
            mSave = listener.getString(SAVE_KEY);
            mError = listener.getString(ERROR_KEY);
        }

        String getSuccess() {
            return mSuccess;
        }

        String getFilter() {
            return mFilter;
        }

        String getSave() {
            return mSave;
        }

        String getError() {
            return mError;
        }
    }
}
