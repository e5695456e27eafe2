/*
 * Keeps one lazily created sender and forwards each NativeMessage to a Unity GameObject method. It
 * serializes the message with Gson, logs the target and the text, and then passes the JSON to
 * UnityPlayer.
 */
package com.pridalio.android.gamebase.unityplugin.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

/**
 * Sends replies and events to Unity: the NativeMessage as JSON, to the given GameObject's method.
 */
public class UnityMessageSender {
    private static UnityMessageSender instance = null;
    private static String prefix = GamebasePluginUtil.makePrefix(UnityMessageSender.class.getSimpleName());

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized UnityMessageSender getInstance() {
        if (null == instance) {
            instance = new UnityMessageSender();
        }
        return instance;
    }

    public void sendMessage(String gameObjectName, String responseMethodName, NativeMessage message) {
        // A new Gson is built on every call; under Gson's defaults, null fields such as
        // gamebaseError without an error are left out of the JSON.
        String json = new Gson().toJson(message);
        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("sendMessage %s.%s : %s", gameObjectName, responseMethodName, json)));
        UnityPlayer.UnitySendMessage(gameObjectName, responseMethodName, json);
    }
}
