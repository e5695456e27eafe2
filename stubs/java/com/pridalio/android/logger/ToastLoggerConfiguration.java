package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.DefaultSettings;

/**
 * Stand-in for the logger SDK's ToastLoggerConfiguration (not served by any registry): the shared
 * logger's configuration (project key, zone, default settings) and crash reporter switch.
 */
public class ToastLoggerConfiguration {
    final LoggerConfiguration mConfiguration;
    final boolean mEnabledCrashReporter;

    private ToastLoggerConfiguration(Builder builder) {
        mConfiguration = builder.mConfiguration.build();
        mEnabledCrashReporter = builder.mEnabledCrashReporter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final LoggerConfiguration.Builder mConfiguration =
                new LoggerConfiguration.Builder().setSettings(new DefaultSettings());
        private boolean mEnabledCrashReporter;

        public Builder setProjectKey(String projectKey) {
            mConfiguration.setProjectKey(projectKey);
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            mConfiguration.setServiceZone(serviceZone);
            return this;
        }

        public Builder setEnabledCrashReporter(boolean enabledCrashReporter) {
            mEnabledCrashReporter = enabledCrashReporter;
            return this;
        }

        public ToastLoggerConfiguration build() {
            return new ToastLoggerConfiguration(this);
        }
    }
}
