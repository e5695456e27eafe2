package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine does not run here): it holds the current
 * activity and prints each message the native code sends to the game, one line each, keeping them in
 * {@link #sent} for the host console.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    /**
     * No C# method runs here, unlike Unity, which calls it on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + " " + method + " " + message;
        sent.add(line);
        System.out.println(line);
    }
}
