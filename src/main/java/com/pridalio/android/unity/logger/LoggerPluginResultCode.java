package com.pridalio.android.unity.logger;

/**
 * Result codes of the logger plug-in, beside the common ones of the unity core.
 */
public enum LoggerPluginResultCode {
    // An instance logger was asked for before its initialize.
    NOT_INITIALIZE(100);

    /**
     * The value callers receive for each constant; NOT_INITIALIZE reports 100.
     */
    private final int mCode;

    LoggerPluginResultCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
