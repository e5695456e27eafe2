package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;

/**
 * Stand-in for the logger SDK's LogFilter (not served by any registry): drops entries below a level.
 */
public class LogFilter {
    private final String mName;
    private final LogLevel mLevel;

    public LogFilter(String name, LogLevel level) {
        mName = name;
        mLevel = level;
    }

    public String getName() {
        return mName;
    }

    /** True when the entry's level is below this filter's; NONE is below every level. */
    public boolean filters(LogEntry logEntry) {
        return logEntry.getLogLevel() == null || logEntry.getLogLevel().compareTo(mLevel) < 0;
    }
}
