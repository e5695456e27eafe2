/*
 * Android logging wrappers gated by two switches: NPPlayGameSDK.SDKLogState equal to 1 forces
 * output, and any other value falls back to the static DebugMode flag set through setDebugMode.
 * Both are read on every call, so a change takes effect on the next message.
 */
package com.aldatia.auth.util;

import android.util.Log;

import com.aldatia.authclient_three.NPPlayGameSDK;

public class NPGameLog {

    private static boolean DebugMode = false;
    private static final String TAG = "NPGameLog";

    public static void setDebugMode(boolean DebugMode) {
        NPGameLog.DebugMode = DebugMode;
    }

    public static boolean getDebugMode() {
        return DebugMode;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // The SDK-wide state wins over DebugMode: with 1, messages print even when DebugMode is
        // false.
        switch (NPPlayGameSDK.SDKLogState) {
            case 1:
                Log.d(tag, msg);
                break;
            default:
                if (DebugMode == true)
                    Log.d(tag, msg);
                break;
        }
    }

    public static void e(String tag, String msg) {
        switch (NPPlayGameSDK.SDKLogState) {
            case 1:
                Log.e(tag, msg);
                break;
            default:
                if (DebugMode == true)
                    Log.e(tag, msg);
                break;
        }
    }

    public static void i(String tag, String msg) {


        switch (NPPlayGameSDK.SDKLogState) {
            case 1:
                Log.i(tag, msg);
                break;
            default:
                if (DebugMode == true)
                    Log.i(tag, msg);
                break;
        }
    }
}
