package com.pridalio.android.gamebase.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Gamebase SDK's error: a domain, a code and a message, with the error that
 * caused it, if any.
 */
public class GamebaseException extends Exception {
    private final String domain;
    private final int code;

    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        this.domain = domain;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** {"domain","code","message"}, with "error" holding the cause when it is a Gamebase error too. */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject().put("domain", domain).put("code", code).put("message", getMessage());
            Throwable cause = getCause();
            if (cause instanceof GamebaseException) {
                json.put("error", new JSONObject(((GamebaseException) cause).toJsonString()));
            }
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
