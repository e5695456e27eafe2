package com.pridalio.android.gamebase.launching.data;

import com.google.gson.Gson;

/**
 * Stand-in for the Gamebase SDK's launching information: there is no launching server, so it is
 * the app's configuration as given at initialize and the launching status.
 */
public class LaunchingInfo {
    public final Object app;
    public final Status status;

    public LaunchingInfo(Object app, int code, String message) {
        this.app = app;
        this.status = new Status(code, message);
    }

    public static class Status {
        public final int code;
        public final String message;

        Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
