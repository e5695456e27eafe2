/*
 * Maps a setting name from the Unity side to a new LoggerSettings object: exactly "CONSOLE" gives
 * ConsoleSettings, and every other value, including null, empty and "DEFAULT", gives
 * DefaultSettings.
 */
package com.pridalio.android.unity.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.settings.ConsoleSettings;
import com.pridalio.android.logger.settings.DefaultSettings;
import com.pridalio.android.logger.settings.LoggerSettings;

/**
 * This selects the appropriate setting between the default setting and console settings
 */
public class InstanceLoggerSettingsSelector {
    private static final String CONSOLE = "CONSOLE";
    private static final String DEFAULT = "DEFAULT";

    public static LoggerSettings getSettings(@NonNull String settingName) {
        // TextUtils.isEmpty also covers null, which would otherwise make the string switch throw a
        // NullPointerException.
        if (TextUtils.isEmpty(settingName)) {
            return new DefaultSettings();
        }

        // Matching is exact and case-sensitive, so "console" falls through to the default branch.
        switch (settingName) {
            case CONSOLE:
                return new ConsoleSettings();
            case DEFAULT:
            default:
                return new DefaultSettings();
        }
    }
}
