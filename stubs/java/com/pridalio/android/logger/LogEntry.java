package com.pridalio.android.logger;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the logger SDK's LogEntry (not served by any registry): one log with its type,
 * level, message, transaction id (a new one unless given), create time and user fields.
 */
public class LogEntry {
    private final String mLogType;
    private final LogLevel mLogLevel;
    private final String mLogMessage;
    private final String mTransactionId;
    private final long mCreateTime = System.currentTimeMillis();
    private Map<String, Object> mUserFields;

    protected LogEntry(Builder builder, String transactionId) {
        mLogType = builder.mLogType;
        mLogLevel = builder.mLogLevel;
        mLogMessage = builder.mLogMessage;
        mUserFields = builder.mUserFields;
        mTransactionId = transactionId != null ? transactionId : UUID.randomUUID().toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getLogType() {
        return mLogType;
    }

    public LogLevel getLogLevel() {
        return mLogLevel;
    }

    public String getLogMessage() {
        return mLogMessage;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public Map<String, Object> getUserFields() {
        return mUserFields;
    }

    public void setUserFields(Map<String, Object> userFields) {
        mUserFields = userFields;
    }

    @Override
    public String toString() {
        return "type=" + mLogType + " level=" + mLogLevel + " message=" + mLogMessage
                + " transactionId=" + mTransactionId + " createTime=" + mCreateTime + " userFields=" + mUserFields;
    }

    public static class Builder {
        private String mLogType;
        private LogLevel mLogLevel;
        private String mLogMessage;
        private Map<String, Object> mUserFields;

        public Builder setLogType(String logType) {
            mLogType = logType;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Builder setLogMessage(String logMessage) {
            mLogMessage = logMessage;
            return this;
        }

        public Builder setUserFields(Map<String, Object> userFields) {
            mUserFields = userFields;
            return this;
        }

        public LogEntry build() {
            return new LogEntry(this, null);
        }
    }
}
