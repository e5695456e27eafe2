/*
 * Keeps one process-wide map from project key to Logger, reached through a lazily created
 * singleton. createLogger fills the map: it reuses a logger that LoggerManager already holds for
 * the key, or builds a new one from the key, service zone and settings. getLogger reads the map
 * back, so it returns a logger for a key only after createLogger has run for that key.
 */
package com.pridalio.android.unity.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.Logger;
import com.pridalio.android.logger.LoggerConfiguration;
import com.pridalio.android.logger.LoggerManager;
import com.pridalio.android.logger.settings.LoggerSettings;
import com.pridalio.android.unity.core.UnityLog;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages various instance loggers.
 */
public class InstanceLoggerManager {
    private static final String TAG = InstanceLoggerManager.class.getSimpleName();

    /**
     * Keyed by project key. It is filled only by createLogger and read by getLogger.
     */
    private Map<String, Logger> mLoggerMap = new HashMap<>();

    public static InstanceLoggerManager getInstance() {
        return Singleton.INSTANCE;
    }

    private InstanceLoggerManager() {  }

    /**
     * Returns false without changes when the key is already in this map. Returns true when an
     * existing LoggerManager logger is adopted, and otherwise reports whether newLogger returned a
     * non-null logger.
     */
    public boolean createLogger(@NonNull final Context context, @NonNull final String projectKey,
                                @NonNull final LoggerSettings settings, @NonNull final ServiceZone zone) {
        if (mLoggerMap.containsKey(projectKey)) {
            UnityLog.e(TAG, "there are already projectKey(" + projectKey + ")");
            return false;
        }

        // A logger that LoggerManager already holds for this key is adopted as is, so the passed
        // settings and zone are not applied to it.
        if (LoggerManager.getInstance().hasLogger(projectKey)) {
            Logger logger = LoggerManager.getInstance().getLogger(projectKey);
            mLoggerMap.put(projectKey, logger);
            return true;
        }

        LoggerConfiguration configuration = new LoggerConfiguration.Builder()
                                                .setProjectKey(projectKey)
                                                .setServiceZone(zone)
                                                .setSettings(settings)
                                                .build();
        Logger nativeLogger = LoggerManager.getInstance().newLogger(context, configuration);
        mLoggerMap.put(projectKey, nativeLogger);
        return nativeLogger != null ? true : false;
    }

    @Nullable
    public Logger getLogger(@NonNull String projectKey) {
        // Returns null for a key that createLogger never registered.
        if (!mLoggerMap.containsKey(projectKey)) {
            return null;
        }
        return mLoggerMap.get(projectKey);
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static class Singleton {
        static final InstanceLoggerManager INSTANCE = new InstanceLoggerManager();
    }
}
