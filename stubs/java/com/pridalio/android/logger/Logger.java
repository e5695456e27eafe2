package com.pridalio.android.logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pridalio.android.logger.filter.LogFilter;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the logger SDK's Logger (not served by any registry). A log gets the logger's user
 * fields (its own win), passes the level filter and goes to the log collector, a server that can't
 * be had: here it is written to the Android log under "LogCollector". With the device offline the
 * entry is saved in the app's files instead (the listener's save). The listener, if any, hears
 * the outcome; a logger without a configuration answers every log with an error.
 */
public class Logger {
    private static final String TAG = "LogCollector";
    private static final String SAVED_FILE = "logger-saved.log";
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

        if (saved(logEntry)) {
            if (mListener != null) {
                mListener.onSave(logEntry);
            }
            return;
        }

        Log.i(TAG, mConfiguration.mProjectKey + "@" + mConfiguration.mServiceZone + " took " + logEntry);
        if (mListener != null) {
            mListener.onSuccess(logEntry);
        }
    }

    /** With the device offline the collector can't be reached: the entry is kept in the app's files instead. */
    private boolean saved(LogEntry logEntry) {
        Context context = UnityPlayer.currentActivity;
        if (context == null) {
            return false;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return false;
        }
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), SAVED_FILE), true)) {
            out.write(mConfiguration.mProjectKey + "@" + mConfiguration.mServiceZone + " " + logEntry + "\n");
        } catch (IOException e) {
            Log.w(TAG, "not saved: " + e);
        }
        Log.i(TAG, "offline, saved in " + SAVED_FILE + ": " + logEntry);
        return true;
    }
}
