/*
 * Shared helpers for the plugin classes: building domain and log-prefix strings from a class name,
 * joining a prefix onto a log message, and returning an error reply to Unity. tag is the log tag
 * used by every plugin log call shown.
 */
package com.pridalio.android.gamebase.unityplugin.common;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;

public class GamebasePluginUtil {
    public static String tag = "Unity";

    public static String makeDomain(String className) {
        // For example "GamebaseWebviewPlugin" becomes
        // "com.pridalio.gamebase.androidplugin.GamebaseWebviewPlugin".
        return String.format("%s%s", "com.pridalio.gamebase.androidplugin.", className);
    }

    /**
     * For example, "GamebaseJsonUtil" becomes "[Plugin][GamebaseJsonUtil]".
     */
    public static String makePrefix(String className) {
        return String.format("%s[%s]", "[Plugin]", className);
    }

    /**
     * Joins with a single space, so "[Plugin][X]" and "started" become "[Plugin][X] started".
     */
    public static String makeMessage(String prefix, String message) {
        return String.format("%s %s", prefix, message);
    }

    /**
     * Wraps the exception in a GamebaseException with the given domain and code. The reply goes to
     * the game object and method named in the request, on the request's own scheme and handle,
     * with no data and no extra.
     */
    public static void sendMessage(UnityMessage message, int errorCode, String domain, Exception exception) {
        GamebaseException net80Exception = GamebaseError.newError(domain, errorCode, exception);
        UnityMessageSender.getInstance().sendMessage(message.
                gameObjectName, message.responseMethodName, new NativeMessage(message.scheme, message.handle, net80Exception, null, null));
    }
}
