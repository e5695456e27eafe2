package com.aldatia.authclient_three;

import android.os.Bundle;

import com.aldatia.toollist_three.data.NPBookMarkData;

import java.util.List;

/**
 * The SDK core: signs in on the auth server by itself once the game has set it up, and reports
 * through onNPServiceListener with NPCallBackKeys codes and NPPlayGameKeys bundle keys.
 */
public class NPPlayGameSDK {

    private static final String TAG = "NPPlayGameSDK";

    /** 1 forces NPGameLog output. */
    public static int SDKLogState = 0;
    public static String toollistServerID = "";
    public static String toollistRoleID = "";
    public static String memo;
    public static String MemberURL = "";
    public static String PrivacyURL = "";
    /** false: the tool list sends its requests over http. */
    public static boolean sslStatus = false;
    public static List<NPBookMarkData> npBookMarkDataList;

    private static NPPlayGameSDK npPlayGameSDK;

    public interface onNPServiceListener {
        void event(String id, int code, String message, Bundle bundle);
    }

    public interface onWebAccountLoginListener {
        void event(int code, String msg, Bundle data);
    }

    public static NPPlayGameSDK getInstance() {
        if (npPlayGameSDK == null) {
            npPlayGameSDK = new NPPlayGameSDK();
        }
        return npPlayGameSDK;
    }
}
