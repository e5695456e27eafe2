package com.pridalio.android.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the logger SDK's LoggerManager (not served by any registry): the instance loggers
 * by project key.
 */
public class LoggerManager {
    private static final LoggerManager INSTANCE = new LoggerManager();

    private final Map<String, Logger> mLoggers = new HashMap<>();

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    public boolean hasLogger(String projectKey) {
        return mLoggers.containsKey(projectKey);
    }

    public Logger getLogger(String projectKey) {
        return mLoggers.get(projectKey);
    }

    /** A new logger registered under its project key; null without a project key. */
    public Logger newLogger(Context context, LoggerConfiguration configuration) {
        if (TextUtils.isEmpty(configuration.mProjectKey)) {
            Log.e("LoggerManager", "a logger needs a project key");
            return null;
        }
        Logger logger = new Logger(configuration);
        mLoggers.put(configuration.mProjectKey, logger);
        return logger;
    }
}
