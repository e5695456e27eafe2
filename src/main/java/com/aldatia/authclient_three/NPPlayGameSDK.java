package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK core: signs in on the auth server by itself once the game has set it up, and reports
 * through onNPServiceListener with NPCallBackKeys codes and NPPlayGameKeys bundle keys.
 */
public class NPPlayGameSDK extends NPPlayGameSDKPending {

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

    private onNPServiceListener npServiceListener;
    private int loginRequestCode = 9001;

    /**
     * The game's activity: Unity's current one (the game never hands it over).
     */
    private static Activity activity() {
        return UnityPlayer.currentActivity;
    }

    /** 0 English, 1 zh-TW, 2 zh-CN; kept in LocalData for the other parts. */
    public void settingLanguage(int language) {
        LocalData.saveNPLanuage(activity(), String.valueOf(language));
    }

    public void setPlayGameServiceListener(onNPServiceListener listener) {
        npServiceListener = listener;
    }

    /**
     * The last step of the game's set-up: the SDK then signs in by itself. A Google player
     * already signed in is used at once, else Google's sign-in screen opens under this request
     * code and its result comes back through onActivityResult.
     */
    public void setLoginRequestCode(int requestCode) {
        loginRequestCode = requestCode;
        Activity act = activity();
        int appIdRes = act.getResources().getIdentifier("aldatia_app_name", "string", act.getPackageName());
        int appKeyRes = act.getResources().getIdentifier("aldatia_app_id", "string", act.getPackageName());
        AuthHttpClient.AppID = act.getString(appIdRes);
        AuthHttpClient.AppKey = act.getString(appKeyRes);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(act);
        if (account != null) {
            onGooglePlaySignIn(account);
        } else {
            act.startActivityForResult(GoogleSignIn.getClient(act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .getSignInIntent(), loginRequestCode);
        }
    }

    /** Google's sign-in result: the player is kept; with none (cancelled) the SDK signs in as a guest. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != loginRequestCode && requestCode != 9001) return;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            onGooglePlaySignIn(task.getResult());
        } else {
            NPGameLog.d(TAG, "Google sign-in: " + task.getException());
            login();
        }
    }

    private void onGooglePlaySignIn(GoogleSignInAccount account) {
        LocalData.savePlayGameName(activity(), account.getDisplayName());
        Bundle bundle = new Bundle();
        bundle.putString(NPPlayGameKeys.DISPLAYNAME.toString(), account.getDisplayName());
        bundle.putString(NPPlayGameKeys.ICONIMAGEURL.toString(),
                account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
        report(NPCallBackKeys.GooglePlaySignInSuccess, "Google Play sign in", bundle);
        login();
    }

    /** Signs in again on the auth server: a new token for the same account. */
    public void refreshToken() {
        login();
    }

    /**
     * Guest login on the auth server: the stored account, or a new one on a fresh install.
     * Reports NPSignInSuccess with uid and token, or SignInError.
     */
    private void login() {
        final Activity act = activity();
        Map<String, String> params = new HashMap<>();
        params.put("UID", LocalData.getNPUid(act, true));
        AuthHttpClient.authHttpConnection(AuthCommandType.GuestLogin, params, new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                if (status != 1) {
                    report(NPCallBackKeys.SignInError, "Login Error " + status, null);
                    return;
                }
                LocalData.saveNPUid(act, result.optString("NPUid"));
                LocalData.saveNPGameUid(act, result.optString("NPGameUid"));
                LocalData.saveAccount(act, result.optString("Account"));
                LocalData.saveBindingChannel(act, result.optString("BindingChannel"));
                AuthHttpClient.TOKEN_ID = result.optString("Token");
                MemberURL = result.optString("MemberURL");
                PrivacyURL = result.optString("PrivacyURL");

                Bundle bundle = new Bundle();
                bundle.putString(NPPlayGameKeys.NPGameUid.toString(), result.optString("NPGameUid"));
                bundle.putString(NPPlayGameKeys.TOKEN.toString(), result.optString("Token"));
                bundle.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(), result.optBoolean("IsGooglePlayBinding"));
                report(NPCallBackKeys.NPSignInSuccess, "sign in", bundle);
            }
        });
    }

    private void report(NPCallBackKeys key, String message, Bundle bundle) {
        NPGameLog.d(TAG, key + " " + message);
        if (npServiceListener != null) {
            npServiceListener.event(AuthHttpClient.AppID, key.getValue(), message, bundle);
        }
    }

    public void setToollistVIPListener(OnToollistVIPListener listener) {
        NPGameInfo.toollistVIPListener = listener;
    }

    /** The app id and key the tool list signs its requests with. */
    public void setToolListInfo(String appid, String appkey) {
        AuthHttpClient.AppID = appid;
        AuthHttpClient.AppKey = appkey;
    }

    public void unlockAccomplishments(String achievementId) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity());
        if (account == null) {
            NPGameLog.d(TAG, "unlockAccomplishments: not signed in to Google Play Games");
            return;
        }
        Games.getAchievementsClient(activity(), account).unlock(achievementId);
    }

    public void incrementAccomplishments(String achievementId, int steps) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity());
        if (account == null) {
            NPGameLog.d(TAG, "incrementAccomplishments: not signed in to Google Play Games");
            return;
        }
        Games.getAchievementsClient(activity(), account).increment(achievementId, steps);
    }

    public void getFBfanpage() {
        openPage(AuthCommandType.FBFanPage);
    }

    public void getNaverpage() {
        openPage(AuthCommandType.NaverPage);
    }

    /** Asks the auth server for the page's address and opens it in the browser. */
    private void openPage(AuthCommandType type) {
        Map<String, String> params = new HashMap<>();
        params.put("UID", LocalData.getNPUid(activity(), true));
        AuthHttpClient.authHttpConnection(type, params, new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                if (status != 1) {
                    NPGameLog.e(TAG, type + " failed: " + status);
                    return;
                }
                activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.optString("Url"))));
            }
        });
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
        activity().startActivity(new Intent(activity(), com.aldatia.toollist_three.main.NPToolListActivity.class));
    }

    /**
     * The player's web account (GetWebAccountLogin through NPToolHttpPost): code 1 hands
     * "Account" and "PassWord" to the listener; other codes as the server's Status.
     */
    public void getWebAccountLoginForFastLogin(final Activity act, final onWebAccountLoginListener listener) {
        act.runOnUiThread(() -> {
            com.aldatia.toollist_three.tool.NPToolHttpPost post = new com.aldatia.toollist_three.tool.NPToolHttpPost(act);
            post.setToolHttpListener((code, msg, json) -> {
                Bundle data = new Bundle();
                try {
                    if (code == 1) {
                        JSONObject reply = new JSONObject(json);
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
