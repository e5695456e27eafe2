package com.pridalio.android.crash;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;

import java.util.Map;

/**
 * Stand-in for the logger SDK's crash.ExceptionLog (not served by any registry): a log entry that
 * also carries the crash style, symbol method and dump data.
 */
public class ExceptionLog extends LogEntry {
    private final String mCrashStyle;
    private final String mCrashSymbolMethod;
    private final String mCrashDumpData;

    private ExceptionLog(Builder builder) {
        super(builder.mEntry, builder.mTransactionId);
        mCrashStyle = builder.mCrashStyle;
        mCrashSymbolMethod = builder.mCrashSymbolMethod;
        mCrashDumpData = builder.mCrashDumpData;
    }

    @Override
    public String toString() {
        return super.toString() + " crashStyle=" + mCrashStyle + " crashSymbolMethod=" + mCrashSymbolMethod
                + " crashDumpData=" + mCrashDumpData;
    }

    public static class Builder {
        private final LogEntry.Builder mEntry = LogEntry.newBuilder();
        private String mCrashStyle;
        private String mCrashSymbolMethod;
        private String mCrashDumpData;
        private String mTransactionId;

        public Builder setLogType(String logType) {
            mEntry.setLogType(logType);
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            mEntry.setLogLevel(logLevel);
            return this;
        }

        public Builder setLogMessage(String logMessage) {
            mEntry.setLogMessage(logMessage);
            return this;
        }

        public Builder setUserFields(Map<String, Object> userFields) {
            mEntry.setUserFields(userFields);
            return this;
        }

        public Builder setCrashStyle(String crashStyle) {
            mCrashStyle = crashStyle;
            return this;
        }

        public Builder setCrashSymbolMethod(String crashSymbolMethod) {
            mCrashSymbolMethod = crashSymbolMethod;
            return this;
        }

        public Builder setCrashDumpData(String crashDumpData) {
            mCrashDumpData = crashDumpData;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            mTransactionId = transactionId;
            return this;
        }

        public ExceptionLog build() {
            return new ExceptionLog(this);
        }
    }
}
