package com.pridalio.android.unity.core;

/**
 * Stand-in for the unity-core library's CommonPluginResultCode (not served by any registry): the
 * failure codes every plug-in shares. Success is 0.
 */
public enum CommonPluginResultCode {
    INVALID_PARAMETER(1),
    PLUGIN_INTERNAL_ERROR(2);

    private final int mCode;

    CommonPluginResultCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
