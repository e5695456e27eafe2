package com.pridalio.android.logger.settings;

/**
 * Stand-in for the logger SDK's ConsoleSettings (not served by any registry): settings kept in the
 * log service's console, which can't be had here, so they act as the default ones.
 */
public class ConsoleSettings extends LoggerSettings {
}
