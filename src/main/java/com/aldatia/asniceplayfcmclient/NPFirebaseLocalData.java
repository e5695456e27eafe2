package com.aldatia.asniceplayfcmclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldatia.auth.util.NPUtil;

/**
 * The stored registration id and the app version it was made for.
 */
public class NPFirebaseLocalData {

    private static final String PREFS = "NPFirebase";
    private static final String REG_ID = "regId";
    private static final String APP_VERSION = "appVersion";

    /** The stored id, or "" when none is stored or the app version changed since. */
    public static String GetRegIDString(Context context) {
        SharedPreferences share = context.getSharedPreferences(PREFS, 0);
        // An id saved under a different app version counts as none, so it has to be saved again
        // after an update.
        if (!NPUtil.getAppVersion(context).equals(share.getString(APP_VERSION, ""))) {
            return "";
        }
        return share.getString(REG_ID, "");
    }

    public static void saveRegIDAndAppVersion(String regId, Context context) {
        // Both keys go in one edit, so the id and its version are written together. commit()
        // blocks until they are written.
        context.getSharedPreferences(PREFS, 0).edit()
                .putString(REG_ID, regId)
                .putString(APP_VERSION, NPUtil.getAppVersion(context))
                .commit();
    }
}
