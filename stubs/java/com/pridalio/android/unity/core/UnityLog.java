package com.pridalio.android.unity.core;

import android.util.Log;

/**
 * Stand-in for the unity-core library's UnityLog (not served by any registry): Android's log.
 */
public final class UnityLog {
    private UnityLog() { }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
