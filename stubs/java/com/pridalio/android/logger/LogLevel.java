package com.pridalio.android.logger;

/**
 * Stand-in for the logger SDK's LogLevel (not served by any registry), from no level up to fatal.
 */
public enum LogLevel {
    NONE, DEBUG, INFO, WARN, ERROR, FATAL;

    /** The level of that name in any case, else the fallback. */
    public static LogLevel toLevel(String name, LogLevel fallback) {
        for (LogLevel level : values()) {
            if (level.name().equalsIgnoreCase(name)) {
                return level;
            }
        }
        return fallback;
    }
}
