/*
 * Build placeholder, not a stand-in: the NPPlayGameSDK methods that LaunchActivity and the tool
 * list call and that later issues write (12: showSurvey).
 * Each issue's method in NPPlayGameSDK overrides the one here; when all have landed, delete this
 * file and the "extends NPPlayGameSDKPending" of NPPlayGameSDK.
 */
package com.aldatia.authclient_three;

import android.util.Log;

public class NPPlayGameSDKPending {

    private static void pending(String name) {
        Log.d("NPPlayGameSDK", name + ": not in this build yet");
    }

    public void showSurvey() { pending("showSurvey"); }
}
