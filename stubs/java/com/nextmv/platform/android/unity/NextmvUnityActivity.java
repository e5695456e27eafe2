package com.nextmv.platform.android.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for the Nextmv SDK's Unity activity (not served by any registry): the plain Unity player
 * screen of the Unity stand-in.
 */
public class NextmvUnityActivity extends UnityPlayerActivity {
}
