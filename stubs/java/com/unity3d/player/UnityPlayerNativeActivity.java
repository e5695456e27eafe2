package com.unity3d.player;

/**
 * Stand-in for Unity's UnityPlayerNativeActivity: the same plain Unity player screen as
 * {@link UnityPlayerActivity}.
 */
public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
