package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.news_three.NPNewsActivity;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.main.NPSurveyActivity;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPToolHttpPost;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPDialog;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    public static boolean sslStatus = true;
    /**
     * This stays null until a survey reply has parsed.
     */
    public static List<NPBookMarkData> npBookMarkDataList;

    private static NPPlayGameSDK npPlayGameSDK;

    public interface onNPServiceListener {
        void event(String id, int code, String message, Bundle bundle);
    }

    public interface onWebAccountLoginListener {
        void event(int code, String msg, Bundle data);
    }

    private onNPServiceListener npServiceListener;
    /**
     * The default equals BIND_SIGN_IN_CODE, which onActivityResult tells apart only by an open
     * account dialog.
     */
    private int loginRequestCode = 9001;
    /** The run of the app (its Application) whose first sign-in has come to the news pop-up. */
    private Object newsRun;

    /**
     * The game's activity: Unity's current one (the game never hands it over).
     */
    private static Activity activity() {
        // Every call uses the activity current at that moment, not one kept at set-up.
        return UnityPlayer.currentActivity;
    }

    /** 0 English, 1 zh-TW, 2 zh-CN; kept in LocalData for the other parts. */
    public void settingLanguage(int language) {
        // The language is stored as text, for example "2".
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
        // Both names must exist as string resources of the host app. getIdentifier gives 0 for a
        // missing name, and getString(0) throws Resources.NotFoundException.
        int appIdRes = act.getResources().getIdentifier("aldatia_app_name", "string", act.getPackageName());
        int appKeyRes = act.getResources().getIdentifier("aldatia_app_id", "string", act.getPackageName());
        // The value of aldatia_app_name becomes AppID and the value of aldatia_app_id becomes
        // AppKey. A later setToolListInfo overwrites both.
        AuthHttpClient.AppID = act.getString(appIdRes);
        AuthHttpClient.AppKey = act.getString(appKeyRes);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(act);
        if (account != null) {
            // A player signed in before skips the sign-in screen and goes straight on to the auth
            // login.
            onGooglePlaySignIn(account);
        } else {
            act.startActivityForResult(GoogleSignIn.getClient(act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .getSignInIntent(), loginRequestCode);
        }
    }

    /** Google's sign-in result: the player is kept; with none (cancelled) the SDK signs in as a guest. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login code, or 9001, gets through. 9001 passes even after setLoginRequestCode
        // has chosen another code, because the switch/bind dialog always asks under it.
        if (requestCode != loginRequestCode && requestCode != 9001) return;
        // While an account dialog is open, a result under 9001 goes to the bind handling, not the
        // login. BIND_SIGN_IN_CODE and the default login code are both 9001, so only the open
        // dialog tells the two sign-ins apart.
        if (requestCode == BIND_SIGN_IN_CODE && accountDialog != null) {
            onBindSignIn(data);
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            onGooglePlaySignIn(task.getResult());
        } else {
            NPGameLog.d(TAG, "Google sign-in: " + task.getException());
            // A failed or cancelled Google sign-in still signs in, as a guest, so the game always
            // gets NPSignInSuccess or SignInError.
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
        // This is the same guest login. The news guard keeps a refresh from opening the pop-up.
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
                MemberURL = result.optString("MemberURL");
                PrivacyURL = result.optString("PrivacyURL");
                // keepAccount runs before report. The stored uid and AuthHttpClient.TOKEN_ID are
                // already the new ones when the listener hears NPSignInSuccess.
                report(NPCallBackKeys.NPSignInSuccess, "sign in", keepAccount(result));
                // This comes after the report, so the game learns of the sign-in before the news
                // activity starts.
                showNews(act);
            }
        });
    }

    private void report(NPCallBackKeys key, String message, Bundle bundle) {
        NPGameLog.d(TAG, key + " " + message);
        if (npServiceListener != null) {
            // The id passed on is whatever AppID holds at this moment, from resources or from
            // setToolListInfo.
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
        // Without a signed-in Google Play player, achievements are only logged and never sent.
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
                // The browser gets whatever "Url" the server sent.
                activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.optString("Url"))));
            }
        });
    }

    public static NPPlayGameSDK getInstance() {
        // This is created lazily on the first call. All later calls share this one instance and
        // its listener.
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
        activity().startActivity(new Intent(activity(), NPToolListActivity.class));
    }

    /**
     * The player's web account (GetWebAccountLogin through NPToolHttpPost): code 1 hands
     * "Account" and "PassWord" to the listener; other codes as the server's Status.
     */
    public void getWebAccountLoginForFastLogin(final Activity act, final onWebAccountLoginListener listener) {
        // NPToolHttpPost is built and started on the UI thread, whatever thread the game calls
        // from.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPToolHttpPost post = new NPToolHttpPost(act);
                post.setToolHttpListener(new NPToolHttpPost.OnToolHttpListener() {
                    @Override
                    public void onEvent(int code, String msg, String json) {
                        Bundle data = new Bundle();
                        try {
                            if (code == 1) {
                                JSONObject reply = new JSONObject(json);
                                data.putString("Account", reply.getString("Account"));
                                data.putString("PassWord", reply.getString("Password"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply turns into code -1002. The bundle may then hold
                            // "Account" without "PassWord". The listener is called exactly once in
                            // every case.
                            code = -1002;
                        }
                        listener.event(code, msg, data);
                    }
                });
                // A Google OpenID wins over a Facebook one. With neither, the id and channel go
                // out empty and only the uid identifies the player.
                boolean google = LocalData.getOpenID(act, false).length() != 0;
                boolean fb = !google && LocalData.getFBOpenID(act, false).length() != 0;
                post.toolHttpConnection(act, google ? LocalData.getOpenID(act, true) : fb ? LocalData.getFBOpenID(act, true) : "",
                        google ? "GooglePlay" : fb ? "FB" : "", LocalData.getNPUid(act, true));
            }
        });
    }

    // ---- account dialogs: switch/bind and account transfer (CustomDialog pages) ----

    /** Google sign-in asked for by the switch/bind dialog; LaunchActivity hands its result back here. */
    private static final int BIND_SIGN_IN_CODE = 9001;
    private static final String GOOGLE_PLAY = "GooglePlay";
    private static final String FACEBOOK = "FB";

    private CustomDialog accountDialog;
    private boolean accountCancelable;
    private String accountTitle;
    private NPCallBackKeys accountCloseKey;

    /**
     * The switch/bind dialog: Google Play or Facebook. The player is looked up on the auth server:
     * bound to no account, it can be bound to this one (BindindSuccess); bound to another, the game
     * can switch to that one (SwitchAccountSuccess, or SwitchAccountError when that fails). Closing
     * reports SwitchBindDialogClose. cancelable: the back key closes it too.
     */
    public void showSwitchAndBindDialog(boolean cancelable) {
        accountCancelable = cancelable;
        accountTitle = text("bind_switch_dialog_title");
        // Close listeners read accountCloseKey when they fire, so it must be set before the first
        // page. Opening the other dialog changes the key used by any page still showing.
        accountCloseKey = NPCallBackKeys.SwitchBindDialogClose;
        accountPage(2, text("bind_switch_dialog_description"), null)
                .setLeftButtonTxt(text("bind_switch_dialog_button1"), 0)
                .setRightButtonTxt(text("bind_switch_dialog_button5"), 0)
                .setLeftListener(new CustomDialog.onLeftListener() {
                    @Override
                    public void onClick(View view) {
                        googlePlayPlayer();
                    }
                })
                .setRightListener(new CustomDialog.onRightListener() {
                    @Override
                    public void onClick(View view) {
                        facebookPlayer();
                    }
                })
                .show();
    }

    /**
     * The account transfer dialog: a transfer code for this account (shown with its time limit, the
     * player and level), or a code from another device, which moves that account here
     * (AccountTransferSuccess). Closing reports AccountTransferDialogClose.
     */
    public void showTransferCustomDialog(final String playerID, final String level) {
        // The transfer dialog never closes by the back key. Only its own buttons end it.
        accountCancelable = false;
        accountTitle = text("transfer_dialog_title");
        accountCloseKey = NPCallBackKeys.AccountTransferDialogClose;
        // Home reopens the transfer dialog with the same player and level, so every page can come
        // back to it.
        final Runnable home = new Runnable() {
            @Override
            public void run() {
                showTransferCustomDialog(playerID, level);
            }
        };
        accountPage(2, text("transfer_dialog_description"), null)
                .setLeftButtonTxt(text("transfer_dialog_button1"), 0)
                .setRightButtonTxt(text("transfer_dialog_button2"), 0)
                .setLeftListener(new CustomDialog.onLeftListener() {
                    @Override
                    public void onClick(View view) {
                        getTransferToken(playerID, level, home);
                    }
                })
                .setRightListener(new CustomDialog.onRightListener() {
                    @Override
                    public void onClick(View view) {
                        enterTransferToken(home);
                    }
                })
                .show();
    }

    private void googlePlayPlayer() {
        GoogleSignInAccount player = GoogleSignIn.getLastSignedInAccount(activity());
        if (player != null) {
            // An already signed-in Google player is used straight away, without a sign-in screen.
            queryPlayer(GOOGLE_PLAY, player.getId(), player.getDisplayName());
        } else {
            activity().startActivityForResult(GoogleSignIn.getClient(activity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .getSignInIntent(), BIND_SIGN_IN_CODE);
        }
    }

    /** The switch/bind dialog's Google sign-in result. */
    private void onBindSignIn(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            queryPlayer(GOOGLE_PLAY, task.getResult().getId(), task.getResult().getDisplayName());
        } else {
            // A failed sign-in shows a note whose OK returns to the switch/bind dialog.
            message(text("bind_switch_dialog_prompt1"), switchAndBindHome());
        }
    }

    /** The Facebook link dialog: a logged-in user goes on as the player; cancel or error closes the dialog. */
    private void facebookPlayer() {
        // FacebookInitProvider does this where the host installs the manifest's providers
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(activity().getApplicationContext());
        final NPFBLogInDialogFragment fb = NPFBLogInDialogFragment.newInstance();
        fb.setFBConnectListener(new NPFBLogInDialogFragment.onFBConnectListener() {
            @Override
            public void onEvent(int type, Bundle bundle) {
                NPGameLog.d(TAG, "Facebook link " + type);
                if (type == 1) {
                    fb.dismiss();
                    // The fragment is dismissed first. The switch/bind page is still
                    // accountDialog, so the query's answer is still delivered.
                    queryPlayer(FACEBOOK, bundle.getString("fbID"), bundle.getString("fbName"));
                } else if (type == 0 || type == -1) {
                    fb.dismiss();
                    closeAccountDialog(NPCallBackKeys.SwitchBindDialogClose, "Facebook login " + type, null);
                }
            }
        }).show(activity().getFragmentManager(), "NPFBLogInDialogFragment");
    }

    /** Which account holds the player: none -> bind page, this one -> a note, another -> switch page. */
    private void queryPlayer(final String channel, final String openId, final String name) {
        final String channelName = text(channel.equals(GOOGLE_PLAY) ? "bind_switch_dialog_button1" : "bind_switch_dialog_button5");
        final Runnable home = switchAndBindHome();
        accountHttp(channel.equals(GOOGLE_PLAY) ? AuthCommandType.QueryOpenID : AuthCommandType.QueryFBConnection,
                openIdParams(channel, openId), new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                String mine = LocalData.getNPGameUid(activity(), true);
                // An empty holder means the player is bound to no account. optString gives "" when
                // the key is absent.
                String holder = result.optString("NPGameUid");
                if (status != 1) {
                    message(text("network_error"), home);
                } else if (holder.isEmpty()) {
                    accountPage(-1, text("bind_dialog_prompt1", mine, channelName, name), home)
                            .setCenterListener(new CustomDialog.onCenterListener() {
                                @Override
                                public void onClick(View view) {
                                    bindPlayer(channel, openId, channelName);
                                }
                            }).show();
                } else if (holder.equals(mine)) {
                    message(text("bind_dialog_prompt2", mine, channelName), home);
                } else {
                    accountPage(-2, text("switch_dialog_prompt1", channelName, holder, mine), home)
                            .setCenterListener(new CustomDialog.onCenterListener() {
                                @Override
                                public void onClick(View view) {
                                    switchPlayer(channel, openId);
                                }
                            }).show();
                }
            }
        });
    }

    private void bindPlayer(String channel, String openId, final String channelName) {
        Map<String, String> params = openIdParams(channel, openId);
        params.put("UID", LocalData.getNPUid(activity(), true));
        accountHttp(channel.equals(GOOGLE_PLAY) ? AuthCommandType.BindingOpenID : AuthCommandType.FBBinding,
                params, new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                if (status == 1) {
                    closeAccountDialog(NPCallBackKeys.BindindSuccess, type.toString(), keepAccount(result));
                } else if (status == NPCallBackKeys.NetworkError.getValue()) {
                    message(text("network_error"), switchAndBindHome());
                } else {
                    message(text("bind_dialog_prompt3", LocalData.getNPGameUid(activity(), true), channelName), switchAndBindHome());
                }
            }
        });
    }

    private void switchPlayer(String channel, String openId) {
        accountHttp(channel.equals(GOOGLE_PLAY) ? AuthCommandType.SwitchOpenID : AuthCommandType.FBSwitch,
                openIdParams(channel, openId), new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                if (status == 1) {
                    closeAccountDialog(NPCallBackKeys.SwitchAccountSuccess, type.toString(), keepAccount(result));
                } else {
                    // Any failed switch ends the dialog. There is no retry page, unlike bind.
                    closeAccountDialog(NPCallBackKeys.SwitchAccountError, type + " " + status, null);
                }
            }
        });
    }

    private void getTransferToken(String playerID, String level, final Runnable home) {
        // The player and level text is fixed when the code is asked for, and shown with the code.
        final String ps = text("transfer_dialog_ps1", playerID, level);
        Map<String, String> params = new HashMap<>();
        params.put("UID", LocalData.getNPUid(activity(), true));
        params.put("PlayerID", playerID);
        params.put("Level", level);
        accountHttp(AuthCommandType.GetAccTransferToken, params, new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                if (status != 1) {
                    message(text("network_error"), home);
                    return;
                }
                accountPage(4, text("transfer_dialog_prompt1"), home)
                        .setTokenTxt(result.optString("TransferToken"))
                        .setTimeTv(text("transfer_dialog_prompt13") + " " + result.optString("ExpireTime"))
                        .setPsTxt(ps)
                        .show();
            }
        });
    }

    private void enterTransferToken(final Runnable home) {
        accountPage(3, text("transfer_dialog_prompt2"), home)
                .setPsTxt(text("transfer_dialog_ps2", LocalData.getNPGameUid(activity(), true)))
                .setConfirmListener(new CustomDialog.onConfirmListener() {
                    @Override
                    public void onClick(View view, String token) {
                        // After a failed code, going back returns to the entry page, not the
                        // transfer home.
                        queryTransferToken(token, new Runnable() {
                            @Override
                            public void run() {
                                enterTransferToken(home);
                            }
                        });
                    }
                })
                .show();
    }

    /** A code entered: whose account it moves here, to confirm; a code not issued is refused. */
    private void queryTransferToken(final String token, final Runnable back) {
        Map<String, String> params = new HashMap<>();
        params.put("TransferToken", token);
        accountHttp(AuthCommandType.TransferTokenQuery, params, new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                if (status != 1) {
                    // The network error code gets its own message. Every other failure reads as a
                    // code that was not issued.
                    message(text(status == NPCallBackKeys.NetworkError.getValue() ? "network_error" : "transfer_dialog_prompt4"), back);
                    return;
                }
                accountPage(2, text("transfer_dialog_prompt3", result.optString("NPGameUid"),
                        result.optString("PlayerID"), result.optString("Level")), back)
                        .setLeftButtonTxt(text("transfer_dialog_button3"), 0)
                        .setRightButtonTxt(text("transfer_dialog_button4"), 0)
                        .setLeftListener(new CustomDialog.onLeftListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining returns to code entry. No account is moved.
                                back.run();
                            }
                        })
                        .setRightListener(new CustomDialog.onRightListener() {
                            @Override
                            public void onClick(View view) {
                                useTransferToken(token, back);
                            }
                        })
                        .show();
            }
        });
    }

    private void useTransferToken(String token, final Runnable back) {
        Map<String, String> params = new HashMap<>();
        params.put("TransferToken", token);
        params.put("UID", LocalData.getNPUid(activity(), true));
        accountHttp(AuthCommandType.UseAccountMigrate, params, new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType type, int status, JSONObject result) {
                if (status == 1) {
                    closeAccountDialog(NPCallBackKeys.AccountTransferSuccess, type.toString(), keepAccount(result));
                } else {
                    message(text(status == NPCallBackKeys.NetworkError.getValue() ? "network_error" : "transfer_dialog_prompt4"), back);
                }
            }
        });
    }

    private Runnable switchAndBindHome() {
        // The flag is captured now. Going home later reopens the switch/bind dialog with the
        // cancelable it had, even after the transfer dialog has set the field to false.
        final boolean cancelable = accountCancelable;
        return new Runnable() {
            @Override
            public void run() {
                showSwitchAndBindDialog(cancelable);
            }
        };
    }

    private static Map<String, String> openIdParams(String channel, String openId) {
        Map<String, String> params = new HashMap<>();
        // Google sends the id as "OpenID" and Facebook sends it as "FBOpenID". The server tells
        // the channels apart by this key.
        params.put(channel.equals(GOOGLE_PLAY) ? "OpenID" : "FBOpenID", openId);
        return params;
    }

    /** An auth command of an account dialog; its answer is dropped once the dialog is closed. */
    private void accountHttp(AuthCommandType type, Map<String, String> params, final AuthHttpClient.onAuthHttpListener listener) {
        final CustomDialog asking = accountDialog;
        AuthHttpClient.authHttpConnection(type, params, new AuthHttpClient.onAuthHttpListener() {
            @Override
            public void onEvent(AuthCommandType t, int status, JSONObject result) {
                // The answer reaches the listener only while the page that sent the request is
                // still the current one. Every accountPage call replaces accountDialog, so going
                // back or closing before the reply drops it. Send requests before showing the next
                // page.
                if (accountDialog == asking && asking != null) listener.onEvent(t, status, result);
            }
        });
    }

    /**
     * Shows one page of the account dialog in place of the one before. Its close button reports the
     * dialog's close key; its back button goes back (to home, or closes when there is none).
     */
    private CustomDialog accountPage(int buttonType, String content, final Runnable back) {
        // Dialog.dismiss does not fire the OnCancelListener, so swapping pages reports no close to
        // the game.
        if (accountDialog != null) accountDialog.dismiss();
        final CustomDialog dialog = new CustomDialog(activity(), 320, 220, activity().getResources()
                .getIdentifier("CustomDialog", "style", activity().getPackageName())).setDialogContentView(buttonType);
        dialog.setDialogCancelable(accountCancelable)
                .setTitle(accountTitle)
                .setContent(content)
                .setCancelListener(new CustomDialog.onCancelListener() {
                    @Override
                    public void onClick(View view) {
                        closeAccountDialog(accountCloseKey, "dialog closed", null);
                    }
                })
                .setBackListener(new CustomDialog.onBackListener() {
                    @Override
                    public void onClick(View view) {
                        if (back != null) back.run();
                        else closeAccountDialog(accountCloseKey, "dialog closed", null);
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // This fires when the dialog is cancelled (the back key when it is cancelable),
                // and reports the same close key as the close button.
                closeAccountDialog(accountCloseKey, "dialog cancelled", null);
            }
        });
        accountDialog = dialog;
        return dialog;
    }

    /** A note with one button (OK) that goes back. */
    private void message(String content, final Runnable back) {
        accountPage(1, content, back).setCenterListener(new CustomDialog.onCenterListener() {
            @Override
            public void onClick(View view) {
                // back must be non-null here. Both the OK and back buttons run it.
                back.run();
            }
        }).show();
    }

    private void closeAccountDialog(NPCallBackKeys key, String message, Bundle bundle) {
        // The close key is reported at most once per dialog. A second close (cancel after dismiss,
        // or a late Facebook result) finds null and reports nothing.
        if (accountDialog == null) return;
        // accountDialog is cleared before the report. A listener that opens a new account dialog
        // from the callback then keeps it, and is not dismissed here.
        accountDialog.dismiss();
        accountDialog = null;
        report(key, message, bundle);
    }

    /** Keeps the account the server answered with (signed in on it) and gives its bundle. */
    private Bundle keepAccount(JSONObject result) {
        Activity act = activity();
        // optString gives "" for a missing key, so a reply without a field clears the stored value
        // instead of keeping the old one.
        LocalData.saveNPUid(act, result.optString("NPUid"));
        LocalData.saveNPGameUid(act, result.optString("NPGameUid"));
        LocalData.saveAccount(act, result.optString("Account"));
        LocalData.saveBindingChannel(act, result.optString("BindingChannel"));
        LocalData.saveOpenID(act, result.optString("OpenID"));
        LocalData.saveFBOpenID(act, result.optString("FBOpenID"));
        AuthHttpClient.TOKEN_ID = result.optString("Token");
        Bundle bundle = new Bundle();
        bundle.putString(NPPlayGameKeys.NPGameUid.toString(), result.optString("NPGameUid"));
        bundle.putString(NPPlayGameKeys.TOKEN.toString(), result.optString("Token"));
        // A missing IsGooglePlayBinding reads as false.
        bundle.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(), result.optBoolean("IsGooglePlayBinding"));
        return bundle;
    }

    private static String text(String name, Object... args) {
        // The XML text is always run through String.format, even with no args. A literal percent
        // sign in these strings must be written as "%%", or format throws.
        return String.format(NPUtil.getStringFromXml(activity(), name), args);
    }

    /** The VIP dialog: phone binding, answered through the listener (1 bound, 0 closed). */
    public void showVIPDialog(Activity act, int screenOrientation, NPVIPDialog.OnVIPBindingListener listener) {
        new NPVIPDialog(act, screenOrientation, listener).show();
    }

    /**
     * Fetches the survey banners (SurveyBanner) and opens NPSurveyActivity with the reply as extra
     * "data". The reply's Bookmark list and Memo are kept in npBookMarkDataList and memo, which the
     * activity and its fragment read.
     */
    public void showSurvey() {
        final Activity act = activity();
        ToolListHttpClient client = new ToolListHttpClient(act);
        client.setSurveyBannerListener(new ToolListHttpClient.OnSurveyBannerHttpListener() {
            @Override
            public void onEvent(int code, String msg, String data, int toolType) {
                if (code != 1) {
                    NPGameLog.d(TAG, "showSurvey: " + code + " " + msg);
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(data);
                    // "Bookmark", and "Type" and "Title" in each entry, are required. Any missing
                    // one is logged and the survey does not open.
                    JSONArray marks = reply.getJSONArray("Bookmark");
                    List<NPBookMarkData> list = new ArrayList<>();
                    for (int i = 0; i < marks.length(); i++) {
                        NPBookMarkData mark = new NPBookMarkData();
                        mark.setBookmarkType(marks.getJSONObject(i).getString("Type"));
                        mark.setBookmarkTitle(marks.getJSONObject(i).getString("Title"));
                        list.add(mark);
                    }
                    // The statics change only after the whole reply has parsed, so a bad reply
                    // leaves the previous list and memo in place.
                    npBookMarkDataList = list;
                    memo = reply.optString("Memo");
                } catch (JSONException e) {
                    NPGameLog.e(TAG, "showSurvey: " + e);
                    return;
                }
                // The activity gets the raw reply as well as the parsed statics, which are set
                // just above so they are ready before it starts.
                act.startActivity(new Intent(act, NPSurveyActivity.class).putExtra("data", data));
            }
        });
        // the request asks in the screen's language: the game's, as the survey window sets it
        NPToolUtils.settingToolListLanguage(act);
        client.toolListHttpConnection(act, ToolListCommandType.SurveyBanner, -1, "");
    }

    /**
     * After the first sign-in of the app's run: the news pop-up, unless the player ticked its "not
     * again today" today (NPNewsActivity saves that date when it closes). A refresh or a later
     * sign-in opens none.
     */
    private void showNews(Activity act) {
        // The Application object stays the same for the life of the process. Only the first
        // successful sign-in of a run gets this far, and later logins and refreshTokens return
        // here.
        if (act.getApplication() == newsRun) return;
        // This is set before the date check. A run whose first sign-in is suppressed for today
        // shows no news later in that run either.
        newsRun = act.getApplication();
        // This is compared as text with the saved date, so both sides must keep the yyyy-MM-dd
        // form. For example, "2024-03-05" matches only a date saved in that same form.
        CharSequence today = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
        if (today.toString().equals(LocalData.getNewsDate(act, true))) return;
        act.startActivity(new Intent(act, NPNewsActivity.class));
    }
}
