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

    /**
     * Keeps server and role for the tool list's customer service and opens the tool list.
     */
    public void showCustomerService(String appId, String serverId, String roleId, int language) {
        toollistServerID = serverId;
        toollistRoleID = roleId;
        android.app.Activity act = com.unity3d.player.UnityPlayer.currentActivity;
        act.startActivity(new android.content.Intent(act, com.aldatia.toollist_three.main.NPToolListActivity.class));
    }

    /**
     * The player's web account (GetWebAccountLogin through NPToolHttpPost): code 1 hands
     * "Account" and "PassWord" to the listener; other codes as the server's Status.
     */
    public void getWebAccountLoginForFastLogin(final android.app.Activity act, final onWebAccountLoginListener listener) {
        act.runOnUiThread(() -> {
            com.aldatia.toollist_three.tool.NPToolHttpPost post = new com.aldatia.toollist_three.tool.NPToolHttpPost(act);
            post.setToolHttpListener((code, msg, json) -> {
                Bundle data = new Bundle();
                try {
                    if (code == 1) {
                        org.json.JSONObject reply = new org.json.JSONObject(json);
                        data.putString("Account", reply.getString("Account"));
                        data.putString("PassWord", reply.getString("Password"));
                    }
                } catch (org.json.JSONException e) {
                    code = -1002;
                }
                listener.event(code, msg, data);
            });
            boolean google = LocalData.getOpenID(act, false).length() != 0;
            boolean fb = !google && LocalData.getFBOpenID(act, false).length() != 0;
            post.toolHttpConnection(act, google ? LocalData.getOpenID(act, true) : fb ? LocalData.getFBOpenID(act, true) : "",
                    google ? "GooglePlay" : fb ? "FB" : "", LocalData.getNPUid(act, true));
        });
    }
}
