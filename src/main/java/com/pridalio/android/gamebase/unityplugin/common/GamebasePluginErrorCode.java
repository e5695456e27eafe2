/*
 * Holds the error code 12001, which the plugin reports to Unity when a native call throws inside
 * the plugin.
 */
package com.pridalio.android.gamebase.unityplugin.common;

public class GamebasePluginErrorCode {
    public static final int NATIVE_METHOD_CALL_EXCEPTION_IN_PLUGIN          = 12001;
}
