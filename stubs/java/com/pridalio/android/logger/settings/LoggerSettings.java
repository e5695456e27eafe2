package com.pridalio.android.logger.settings;

/**
 * Stand-in for the logger SDK's LoggerSettings (not served by any registry): the kind of settings
 * an instance logger runs with.
 */
public abstract class LoggerSettings {
}
