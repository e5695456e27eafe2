/*
 * Formats JSON for log output. Objects go straight through a pretty-printing Gson. Strings are
 * first parsed as a JSON object and then passed to the object overload, and a failed parse gives
 * null.
 */
package com.pridalio.android.gamebase.unityplugin.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GamebaseJsonUtil {
    private static String prefix = GamebasePluginUtil.makePrefix(GamebaseJsonUtil.class.getSimpleName());
    private static String domain = GamebasePluginUtil.makeDomain(GamebaseJsonUtil.class.getSimpleName());

    /**
     * The empty string that UnityMessageReceiver.getSync returns when there is no input or no
     * matching delegate.
     */
    public static final String DEFAULT_JSON_RETURN = "";

    public static String toPrettyJsonString(Object object) {
        // A new Gson instance is built on every call.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String prettyString = gson.toJson(object);
        return prettyString;
    }

    /**
     * Only a JSON object is accepted. An array or plain text throws JSONException, which is logged
     * at debug level and gives null.
     */
    public static String toPrettyJsonString(String jsonString) {
        JSONObject jsonObj;

        try {
            jsonObj = new JSONObject(jsonString);
        }
        catch (JSONException e) {
            Logger.d(GamebasePluginUtil.tag,
                    GamebasePluginUtil.makeMessage(prefix, String.format("toPrettyJsonString JSONException : %s", e.getMessage())));
            jsonObj = null;
        }

        if (jsonObj == null) {
            return null;
        }

        return toPrettyJsonString(jsonObj);
    }
}
