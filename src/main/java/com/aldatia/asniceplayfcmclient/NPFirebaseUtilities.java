package com.aldatia.asniceplayfcmclient;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class NPFirebaseUtilities {

    private static final String TAG = "NPFirebaseClinet";

    /** Drops this device's instance id and its tokens; blocking, so call it off the UI thread. */
    public static void unregister(Context context, String regId) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            // The token is cleared only after deleteInstanceId returned. When that call throws,
            // the token kept here stays as it was.
            NPFirebaseMessagingService.Token = "";
        } catch (Exception e) {
            Log.i(TAG, "unregister " + regId + ": " + e);
        }
    }
}
