package com.pridalio.android.logger.settings;

/**
 * Stand-in for the logger SDK's DefaultSettings (not served by any registry): the SDK's own settings.
 */
public class DefaultSettings extends LoggerSettings {
}
