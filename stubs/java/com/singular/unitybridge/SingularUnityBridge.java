package com.singular.unitybridge;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Singular attribution SDK's Unity bridge (not served by any registry): it takes
 * the intent that may carry a deep link and logs it; there is no attribution service here.
 */
public class SingularUnityBridge {
    public static void onNewIntent(Intent intent) {
        Log.d("SingularUnityBridge", "onNewIntent " + (intent == null ? null : intent.getData()));
    }
}
