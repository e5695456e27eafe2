package com.pridalio.android.logger;

import android.util.Log;

import com.pridalio.android.crash.ExceptionLog;

/**
 * Stand-in for the logger SDK's ToastLogger (not served by any registry): the shared logger. Until
 * {@link #initialize} every log is answered with an error; with the crash reporter on, an uncaught
 * exception is reported as a FATAL "CRASH" log before the previous handler runs.
 */
public final class ToastLogger {
    private static final Logger sLogger = new Logger(null);
    private static boolean sCrashReporterInstalled;

    private ToastLogger() { }

    public static synchronized void initialize(ToastLoggerConfiguration configuration) {
        sLogger.setConfiguration(configuration.mConfiguration);
        if (configuration.mEnabledCrashReporter && !sCrashReporterInstalled) {
            sCrashReporterInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                report(new ExceptionLog.Builder()
                        .setLogType("CRASH")
                        .setLogLevel(LogLevel.FATAL)
                        .setLogMessage(String.valueOf(throwable))
                        .setCrashStyle("java")
                        .setCrashDumpData(Log.getStackTraceString(throwable))
                        .build());
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            });
        }
    }

    public static void log(LogEntry logEntry) {
        sLogger.log(logEntry);
    }

    public static void report(ExceptionLog exceptionLog) {
        sLogger.log(exceptionLog);
    }

    public static void setUserField(String key, String value) {
        sLogger.setUserField(key, value);
    }

    public static void setLoggerListener(ToastLoggerListener listener) {
        sLogger.setListener(listener);
    }
}
