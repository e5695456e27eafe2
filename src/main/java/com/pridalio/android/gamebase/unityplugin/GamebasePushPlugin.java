/*
 * Connects Unity push requests to Gamebase.Push. The constructor registers two asynchronous
 * schemes: one registers for push with an optional configuration, and the other queries the
 * current configuration. Both handlers answer through UnityMessageSender with the callback's error
 * and, for the query, the configuration as JSON. Exceptions thrown before a callback runs are
 * logged and sent back with a code through GamebasePluginUtil.sendMessage.
 */
package com.pridalio.android.gamebase.unityplugin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;

public class GamebasePushPlugin {

    private class GamebasePush {
        public static final String PUSH_API_REGISTER_PUSH = "gamebase://registerPush";
        public static final String PUSH_API_QUERY_PUSH = "gamebase://queryPush";

    }

    /**
     * Built from this class's simple name; domain labels error replies and prefix labels log
     * lines.
     */
    private String domain;
    private String prefix;

    public GamebasePushPlugin() {
        domain = GamebasePluginUtil.makeDomain(GamebasePushPlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebasePushPlugin.class.getSimpleName());

        DelegateManager.getInstance().addAsyncDelegate(GamebasePush.PUSH_API_REGISTER_PUSH, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                registerPush(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePush.PUSH_API_QUERY_PUSH, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                queryPush(message);
            }
        });
    }

    /**
     * Parses an optional PushConfiguration from jsonData and registers push with it. When jsonData
     * is null the configuration stays null and is still passed to registerPush.
     */
    private void registerPush(final UnityMessage message) {
        PushConfiguration pushConfiguration = null;
        try {
            if (message.jsonData != null) {
                // JSON that Gson cannot turn into a PushConfiguration throws, and the catch below
                // reports it with code 4 before any registration is attempted.
                Type pushConfigurationType = new TypeToken<PushConfiguration>() {
                }.getType();
                pushConfiguration = new Gson().fromJson(message.jsonData, pushConfigurationType);
            }
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);
            return;
        }

        // Exceptions thrown synchronously by registerPush are reported with code 12001; outcomes
        // delivered later come through the callback instead.
        try {
            Gamebase.Push.registerPush(UnityPlayer.currentActivity, pushConfiguration, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException error) {
                    // Registration yields no data, so the reply carries only the callback's error
                    // with a null payload.
                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Reads the current push configuration; a null configuration is sent as an empty string,
     * otherwise as its toJsonString output.
     */
    private void queryPush(final UnityMessage message) {
        try {
            Gamebase.Push.queryPush(UnityPlayer.currentActivity, new GamebaseDataCallback<PushConfiguration>() {
                @Override
                public void onCallback(PushConfiguration data, GamebaseException error) {
                    String result = data != null ? data.toJsonString() : "";

                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, result, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }
}
