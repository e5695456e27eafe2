package com.pridalio.android.logger;

import com.pridalio.android.logger.filter.LogFilter;

/**
 * Stand-in for the logger SDK's ToastLoggerListener (not served by any registry): what became of
 * each log of the shared logger.
 */
public interface ToastLoggerListener {
    void onSuccess(LogEntry logEntry);

    void onFilter(LogEntry logEntry, LogFilter logFilter);

    void onSave(LogEntry logEntry);

    void onError(LogEntry logEntry, Exception exception);
}
