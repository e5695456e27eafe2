package com.pridalio.android.gamebase.unityplugin;

import android.graphics.Color;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginErrorCode;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class GamebaseWebviewPlugin {
    /**
     * domain tags the errors sent back to Unity, and prefix starts this class's log lines; both
     * are built from the simple class name.
     */
    private String domain = GamebasePluginUtil.makeDomain(GamebaseWebviewPlugin.class.getSimpleName());
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseWebviewPlugin.class.getSimpleName());

    /**
     * These strings key the async delegates. WEBVIEW_API_SCHEME_EVENT is not registered as a
     * handler; it is only the scheme of outgoing scheme-event replies.
     */
    private class GamebaseWebview {
        public static final String WEBVIEW_API_OPEN_WEBBROWSER = "gamebase://openWebBrowser";
        public static final String WEBVIEW_API_SHOW_WEBVIEW = "gamebase://showWebView";
        public static final String WEBVIEW_API_CLOSE_WEBVIEW = "gamebase://closeWebView";

        public static final String WEBVIEW_API_SCHEME_EVENT = "gamebase://schemeEvent";
    }

    /**
     * Parsed from the message's extraData. schemeEvent comes back to Unity as the handle of
     * scheme-event replies, and schemeList goes to the SDK as the schemes to watch for.
     */
    public class ExtraData {
        public int schemeEvent;
        public List<String> schemeList;
    }

    /**
     * Top-level shape of jsonData for showWebView; the page address is taken from this url field.
     */
    public class WebviewConfiguration {
        public String url;
        public Configuration configuration;
    }

    /**
     * Appearance settings for the web view. Each colour component is passed to Color.argb, which
     * expects a value from 0 to 255.
     */
    public class Configuration {
        public int orientation;
        public String url;
        public String title;

        public int colorA;
        public int colorR;
        public int colorG;
        public int colorB;

        public int barHeight;

        public boolean isBackButtonVisible;
        public String backButtonImageResource;
        public String closeButtonImageResource;
    }


    /**
     * Registration is a side effect of construction, which UnityMessageReceiver.initialize
     * performs by reflection. A second instance replaces the same three map entries with its own
     * listeners.
     */
    public GamebaseWebviewPlugin() {
        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_OPEN_WEBBROWSER, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage unityMessage) {
                openWebBrowser(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_SHOW_WEBVIEW, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage unityMessage) {
                showWebView(unityMessage);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseWebview.WEBVIEW_API_CLOSE_WEBVIEW, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage unityMessage) {
                closeWebview(unityMessage);
            }
        });
    }

    /**
     * jsonData is passed unchanged as the address to open, and nothing is sent back to Unity.
     */
    private void openWebBrowser(UnityMessage unityMessage) {
        Gamebase.WebView.openWebBrowser(UnityPlayer.currentActivity, unityMessage.jsonData);
    }

    /**
     * A configuration is built only when jsonData is non-empty and contains a "configuration"
     * object; otherwise url, configuration or both stay null and are handed to the SDK that way.
     * Any exception thrown while parsing or calling the SDK is logged, then returned to Unity as
     * error 12001 on the request's own scheme and handle.
     */
    private void showWebView(final UnityMessage unityMessage) {
        try {
            String url = null;
            GamebaseWebViewConfiguration configuration = null;
            if (unityMessage.jsonData != null && !unityMessage.jsonData.equals("")) {
                WebviewConfiguration webviewConfiguration = new Gson().fromJson(unityMessage.jsonData, WebviewConfiguration.class);
                if (webviewConfiguration != null && webviewConfiguration.configuration != null) {
                    // Example: colorA 255, colorR 0, colorG 128 and colorB 255 give the colour int
                    // 0xFF0080FF. The button image resources are resolved against the current
                    // Unity activity.
                    configuration = new GamebaseWebViewConfiguration.Builder()
                            .setTitleText(webviewConfiguration.configuration.title)
                            .setScreenOrientation(webviewConfiguration.configuration.orientation)
                            .setNavigationBarColor(Color.argb(
                                    webviewConfiguration.configuration.colorA,
                                    webviewConfiguration.configuration.colorR,
                                    webviewConfiguration.configuration.colorG,
                                    webviewConfiguration.configuration.colorB))
                            .setNavigationBarHeight(webviewConfiguration.configuration.barHeight)
                            .setBackButtonVisible(webviewConfiguration.configuration.isBackButtonVisible)
                            .setBackButtonImageResource(UnityPlayer.currentActivity, webviewConfiguration.configuration.backButtonImageResource)
                            .setCloseButtonImageResource(UnityPlayer.currentActivity, webviewConfiguration.configuration.closeButtonImageResource).build();
                }
                // url is read even when configuration is absent, so a payload holding only a url
                // opens with a null configuration. If Gson returns null, this line throws and the
                // catch block reports the exception.
                url = webviewConfiguration.url;
            }

            // extraData is final so that both callbacks below can read it after this method has
            // returned.
            final ExtraData extraData = new Gson().fromJson(unityMessage.extraData, ExtraData.class);
            Gamebase.WebView.showWebView(UnityPlayer.currentActivity, url, configuration, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException e) {
                    // The close reply uses the original scheme and handle and carries the SDK
                    // error, if any. schemeEvent goes in as a string in the last slot.
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.responseMethodName,
                            new NativeMessage(unityMessage.scheme, unityMessage.handle, e, null, String.valueOf(extraData.schemeEvent)));
                }
            }, extraData.schemeList,
                    new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String s, GamebaseException e) {
                            // Each scheme event replies on the fixed WEBVIEW_API_SCHEME_EVENT
                            // scheme, with the schemeEvent number as the handle and the matched
                            // string as the data. It goes to the same game object and method as
                            // the close reply.
                            UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.responseMethodName,
                                    new NativeMessage(GamebaseWebview.WEBVIEW_API_SCHEME_EVENT, extraData.schemeEvent, e, s, null));
                        }
                    });
        } catch (Exception exception) {
            // Only exceptions thrown synchronously in this method reach this catch block; anything
            // thrown later inside the callbacks does not.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            GamebasePluginUtil.sendMessage(unityMessage, GamebasePluginErrorCode.NATIVE_METHOD_CALL_EXCEPTION_IN_PLUGIN, domain, exception);
        }
    }

    /**
     * Closes the SDK web view on the current activity. The message is not read, and nothing is
     * sent back.
     */
    private void closeWebview(final UnityMessage unityMessage) {
        Gamebase.WebView.closeWebView(UnityPlayer.currentActivity);
    }
}
