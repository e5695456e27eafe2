package com.pridalio.android.unity.core;

import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for the unity-core library's UnitySendMessageCallback (not served by any registry):
 * sends a message to a C# method of the GameObject the dispatcher was given.
 */
public class UnitySendMessageCallback {
    static String sGameObjectName;

    private final String mMethodName;

    public UnitySendMessageCallback(String methodName) {
        mMethodName = methodName;
    }

    public void onCallback(String json) {
        UnityPlayer.UnitySendMessage(sGameObjectName, mMethodName, json);
    }
}
