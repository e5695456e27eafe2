/*
 * Each logEvent overload funnels into send, which turns the value into its decimal text or "" and
 * the flag into "true", "false" or "". Bundle entries are copied into a JSON object whose text is
 * the last argument to NPEventDebugLog. The logger's activity and AuthHttpClient.AppID go along
 * with every event, so one instance can log any number of events.
 */
package com.aldatia.niceplayevent;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.aldatia.authclient_three.AuthHttpClient;

import org.json.JSONObject;

/**
 * The game's event logger: each event (name, value, NPEventConstants keys) is posted to the log
 * server through NPEventDebugLog (projectname "Event").
 */
public class AldaTiaEvent {

    private static final String TAG = "AldaTiaEvent";
    private final Activity mAct;

    public AldaTiaEvent(Activity act) {
        mAct = act;
    }

    public void logEvent(String eventName) {
        send(eventName, "", null, "");
    }

    public void logEvent(String eventName, Bundle params) {
        send(eventName, "", params, "");
    }

    public void logEvent(String eventName, double value, Bundle params) {
        send(eventName, String.valueOf(value), params, "");
    }

    public void logEvent(String eventName, Bundle params, boolean flag) {
        send(eventName, "", params, String.valueOf(flag));
    }

    /**
     * A null bundle sends "{}". A key whose value JSONObject.put rejects, such as a NaN or
     * infinite double, is logged and skipped, so the other entries still go out.
     */
    private void send(String eventName, String value, Bundle params, String flag) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
        NPEventDebugLog.sendDebugLogToServer(mAct, AuthHttpClient.AppID, "logEvent", eventName, value, flag, json.toString());
    }
}
