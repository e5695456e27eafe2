/*
 * Exposes toast and alert dialogs from Gamebase.Util to Unity through three asynchronous schemes
 * registered in the constructor. Each handler parses title, message or duration from the request
 * JSON and shows the UI on UnityPlayer.currentActivity. Only the alert-event scheme replies to
 * Unity, once its dialog's click listener fires. The plain alert and toast handlers send nothing
 * back, even on failure, and only log problems.
 */
package com.pridalio.android.gamebase.unityplugin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GamebaseUtilPlugin {

    /**
     * Duration codes read from the "duration" field; showToastWithType maps 0 to
     * Toast.LENGTH_SHORT and 1 to Toast.LENGTH_LONG.
     */
    public static final int TOAST_LENGTH_SHORT = 0;
    public static final int TOAST_LENGTH_LONG = 1;

    private class GamebaseUtil {
        public static final String UTIL_API_SHOW_TOAST_WITH_TYPE = "gamebase://showToastWithType";
        public static final String UTIL_API_SHOW_ALERT = "gamebase://showAlert";
        public static final String UTIL_API_SHOW_ALERT_EVENT = "gamebase://showAlertEvent";
    }

    /**
     * Built from this class's simple name; prefix labels log lines and domain labels the error
     * replies sent by showAlertEvent.
     */
    private String domain;
    private String prefix;

    public GamebaseUtilPlugin() {
        domain = GamebasePluginUtil.makeDomain(GamebaseUtilPlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebaseUtilPlugin.class.getSimpleName());

        DelegateManager.getInstance().addAsyncDelegate(GamebaseUtil.UTIL_API_SHOW_TOAST_WITH_TYPE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                showToastWithType(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseUtil.UTIL_API_SHOW_ALERT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                showAlert(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseUtil.UTIL_API_SHOW_ALERT_EVENT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                showAlertEvent(message);
            }
        });
    }

    /**
     * Shows an alert without a click listener. A missing title or message key becomes an empty
     * string through optString rather than an error.
     */
    private void showAlert(final UnityMessage message) {
        String title, msg;

        try {
            JSONObject jsonObject = (new JSONObject(message.jsonData));
            title = jsonObject.optString("title");
            msg = jsonObject.optString("message");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        try {
            Gamebase.Util.showAlert(UnityPlayer.currentActivity, title, msg);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    /**
     * Shows a toast whose length comes from the request. A missing duration reads as 0 and gives a
     * short toast, while any other value, such as 2, matches neither branch and shows nothing.
     */
    private void showToastWithType(final UnityMessage message) {
        String msg;
        int duration;

        try {
            JSONObject jsonObject = (new JSONObject(message.jsonData));
            msg = jsonObject.optString("message");
            duration = jsonObject.optInt("duration");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        if (duration == TOAST_LENGTH_SHORT) {
            Gamebase.Util.showToast(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT);
        } else if (duration == TOAST_LENGTH_LONG) {
            Gamebase.Util.showToast(UnityPlayer.currentActivity, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Parses the same way as showAlert, but the dialog gets a click listener, and this handler
     * reports failures: code 4 for unparsable JSON and 12001 when showAlert throws.
     */
    private void showAlertEvent(final UnityMessage message) {
        String title, msg;

        try {
            JSONObject jsonObject = (new JSONObject(message.jsonData));
            title = jsonObject.optString("title");
            msg = jsonObject.optString("message");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);
            return;
        }

        try {
            Gamebase.Util.showAlert(UnityPlayer.currentActivity, title, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The reply carries no error and no data, only the scheme and handle; the
                    // clicked button index i is not passed on.
                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, null, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }
}
