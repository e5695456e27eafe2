package com.pridalio.android.gamebase.base.log;

import android.util.Log;

/**
 * Stand-in for the Gamebase SDK's log utility: debug lines are written only in debug mode
 * (Gamebase.setDebugMode), warnings and errors always.
 */
public class Logger {
    private static boolean debugMode = false;

    public static void setDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
