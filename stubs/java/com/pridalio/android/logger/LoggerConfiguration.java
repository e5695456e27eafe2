package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.LoggerSettings;

/**
 * Stand-in for the logger SDK's LoggerConfiguration (not served by any registry): project key,
 * zone and settings of a logger.
 */
public class LoggerConfiguration {
    final String mProjectKey;
    final ServiceZone mServiceZone;
    final LoggerSettings mSettings;

    private LoggerConfiguration(Builder builder) {
        mProjectKey = builder.mProjectKey;
        mServiceZone = builder.mServiceZone;
        mSettings = builder.mSettings;
    }

    public static class Builder {
        private String mProjectKey;
        private ServiceZone mServiceZone = ServiceZone.REAL;
        private LoggerSettings mSettings;

        public Builder setProjectKey(String projectKey) {
            mProjectKey = projectKey;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            mServiceZone = serviceZone;
            return this;
        }

        public Builder setSettings(LoggerSettings settings) {
            mSettings = settings;
            return this;
        }

        public LoggerConfiguration build() {
            return new LoggerConfiguration(this);
        }
    }
}
