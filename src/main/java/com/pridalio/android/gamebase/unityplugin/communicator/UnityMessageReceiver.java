/*
 * Entry point for calls from Unity. initialize loads a plugin class by name and constructs it, and
 * that is how plugins such as GamebaseWebviewPlugin register their scheme handlers with
 * DelegateManager. It must therefore run for a plugin before any message for that plugin's schemes
 * arrives. getSync and getAsync each take a JSON UnityMessage, log it, parse it with Gson and
 * dispatch it by its scheme field to the matching delegate. Missing input and unknown schemes are
 * logged, not thrown, while errors from Gson parsing or from a delegate propagate to the caller.
 */
package com.pridalio.android.gamebase.unityplugin.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;

public class UnityMessageReceiver {
    private static String prefix = GamebasePluginUtil.makePrefix(UnityMessageReceiver.class.getSimpleName());
    private static String domain = GamebasePluginUtil.makeDomain(UnityMessageReceiver.class.getSimpleName());

    /**
     * An empty name is logged and skipped. Any failure to load or construct the class is logged as
     * a warning and swallowed, so the caller gets no error.
     */
    public static void initialize(String className) {
        if (className.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "className is empty. Failed to initializeClass."));
            return;
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("initialize className : %s", className)));
        try {
            initializeClass(className);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("initialize  failed : %s", className)));
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    /**
     * Class.forName needs the fully qualified name, such as
     * "com.pridalio.android.gamebase.unityplugin.GamebaseWebviewPlugin", and newInstance runs the
     * public no-argument constructor. The new object is not kept here; the listeners it registers
     * keep it reachable. The original cause is attached when rethrowing, so the log shows it.
     */
    private static void initializeClass(String className)
            throws Exception {
        try {
            Class<?> pluginClass = Class.forName(className);
            pluginClass.newInstance();
        } catch (Exception e) {
            throw new Exception("Not supported className(" + className + ")", e);
        }
    }

    /**
     * Returns the delegate's string unchanged, or DEFAULT_JSON_RETURN when the input is empty or
     * no delegate matches. The JSON is parsed twice: once for the pretty log line and once by Gson
     * into a UnityMessage.
     */
    public static String getSync(String jsonData) {
        if (jsonData.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "jsonData is empty. Failed to recv unity message."));
            return GamebaseJsonUtil.DEFAULT_JSON_RETURN;
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getSync jsonData : %s", GamebaseJsonUtil.toPrettyJsonString(jsonData))));
        // This empty UnityMessage exists only to supply its class to Gson.
        UnityMessage JsonObjectType = new UnityMessage();
        UnityMessage unityMessage = new Gson().fromJson(jsonData, JsonObjectType.getClass());
        // A scheme with no delegate returns the default JSON value.
        if (DelegateManager.getInstance().getSyncDelegate(unityMessage.scheme) == null) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("No sync delegate for scheme : %s", unityMessage.scheme)));
            return GamebaseJsonUtil.DEFAULT_JSON_RETURN;
        }
        // The map is read a second time here; nothing between the two lookups changes it.
        String result = DelegateManager.getInstance().getSyncDelegate(unityMessage.scheme).onSyncDelegate(unityMessage);
        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getSync returnValue : %s", result)));
        return result;
    }

    /**
     * Sends nothing back to Unity directly; empty input is only logged.
     */
    public static void getAsync(String jsonData) {
        if (jsonData.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "jsonData is empty. Failed to recv unity message."));
            return;
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getAsync jsonData : %s", GamebaseJsonUtil.toPrettyJsonString(jsonData))));
        UnityMessage JsonObjectType = new UnityMessage();

        UnityMessage unityMessage = new Gson().fromJson(jsonData, JsonObjectType.getClass());
        // Runs on the caller's thread; any reply comes later through UnityMessageSender. An
        // unknown scheme is logged and ignored here.
        if (DelegateManager.getInstance().getAsyncDelegate(unityMessage.scheme) == null) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("No async delegate for scheme : %s", unityMessage.scheme)));
            return;
        }
        // The delegate runs synchronously, so for GamebaseWebviewPlugin the parsing and SDK call
        // in showWebView finish before getAsync returns.
        DelegateManager.getInstance().getAsyncDelegate(unityMessage.scheme).onAsyncDelegate(unityMessage);
    }

}
