package com.pridalio.android.logger;

import android.util.Log;

import com.pridalio.android.logger.filter.LogFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the logger SDK's Logger (not served by any registry). A log gets the logger's user
 * fields (its own win), passes the level filter and goes to the log collector, a server that can't
 * be had: here it is written to the Android log under "LogCollector". The listener, if any, hears
 * the outcome; a logger without a configuration answers every log with an error.
 */
public class Logger {
    private static final String TAG = "LogCollector";
    private static final LogFilter LEVEL_FILTER = new LogFilter("LogLevelFilter", LogLevel.DEBUG);

    private LoggerConfiguration mConfiguration;
    private final Map<String, Object> mUserFields = new LinkedHashMap<>();
    private ToastLoggerListener mListener;

    Logger(LoggerConfiguration configuration) {
        mConfiguration = configuration;
    }

    void setConfiguration(LoggerConfiguration configuration) {
        mConfiguration = configuration;
    }

    void setListener(ToastLoggerListener listener) {
        mListener = listener;
    }

    public void setUserField(String key, String value) {
        mUserFields.put(key, value);
    }

    public void log(LogEntry logEntry) {
        if (mConfiguration == null) {
            Log.w(TAG, "not initialized: " + logEntry);
            if (mListener != null) {
                mListener.onError(logEntry, new IllegalStateException("Logger is not initialized"));
            }
            return;
        }

        Map<String, Object> userFields = new LinkedHashMap<>(mUserFields);
        if (logEntry.getUserFields() != null) {
            userFields.putAll(logEntry.getUserFields());
        }
        logEntry.setUserFields(userFields);

        if (LEVEL_FILTER.filters(logEntry)) {
            Log.d(TAG, "filtered by " + LEVEL_FILTER.getName() + ": " + logEntry);
            if (mListener != null) {
                mListener.onFilter(logEntry, LEVEL_FILTER);
            }
            return;
        }

        Log.i(TAG, mConfiguration.mProjectKey + "@" + mConfiguration.mServiceZone + " took " + logEntry);
        if (mListener != null) {
            mListener.onSuccess(logEntry);
        }
    }
}
