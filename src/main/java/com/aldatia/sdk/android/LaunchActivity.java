/*
 * Bridges a Unity game to the account, billing, rating, VIP, survey and analytics libraries. Unity
 * calls the public nsNewClient_ methods, which store a target game object and method name, then
 * start a library call or activity. Results come back later through unityCallback as JSON text
 * sent with UnityPlayer.UnitySendMessage. onCreate runs Init, which takes the NPPlayGameSDK
 * singleton and registers one listener that turns sign-in, binding, switch and transfer events
 * into shared state (uid, token, sign-in flag, token time) and Unity messages. Purchases return
 * through onActivityResult, which routes by request code. Many entry points and the VIP reward
 * listener overwrite the same observer fields, so each message goes to whichever target was set
 * last.
 */
package com.aldatia.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.NPCallBackKeys;
import com.aldatia.authclient_three.NPPlayGameKeys;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplayfivestarrate.NPRateBuilder;
import com.aldatia.niceplaygb.AldaTiaGBillingClient;
import com.aldatia.niceplaygb.AldaTiaGBillingClientHelper;
import com.aldatia.thirdpay.AldaTiaThirdPay;
import com.aldatia.thirdpay.model.NPThirdPayParams;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Extends Unity's native player activity, so the Activity lifecycle and result callbacks of the
 * Unity player run through the overrides here.
 */
public class LaunchActivity extends UnityPlayerNativeActivity {

    public static final String TAG = "AldaTiaUnitySDK";
    /**
     * Set to this in Init and used as the Context of the purchase Intents; being static, it holds
     * the most recently created instance.
     */
    public static LaunchActivity instance;
    /**
     * Same object as this once Init has run; purchase activities are started from it and the
     * rating and VIP dialogs are built on it.
     */
    private Activity mActivity;
    /**
     * Uid and token start as empty strings and are replaced by sign-in, binding, switch and
     * transfer events in the SDK listener, so calls made before the first such event see empty
     * values.
     */
    private String mNPGameUid = "";
    private String mNPToken = "";
    /**
     * Name and photo URL are written only by case 7 in the SDK listener and are read back when
     * sign-in results are sent.
     */
    private String mGooglePlayName = "";
    private String mGooglePlayPicUrl = "";
    /**
     * Target method and game object for every unityCallback message; each flow that sets them
     * redirects all later messages, including ones from flows started earlier.
     */
    private String mObserverUnityFuncName;
    private String mObserverUnityGameObjectName;
    /**
     * mAppid is read from the aldatia_app_name string resource and mAppKey from aldatia_app_id;
     * mAppid goes to billing, rating and customer service, while mAppKey is sent only with
     * third-party pay.
     */
    private String mAppid = "";
    private String mAppKey = "";
    /**
     * Forwarded to npPlayGameSDK.onActivityResult, the same as GAME_SERVICE_REQUEST_CODE.
     */
    private static final int GAME_SERVICE_LISTNER_CODE = 9001;
    /**
     * Registered with the SDK through setLoginRequestCode in Init and routed back to the SDK in
     * onActivityResult, so both places must keep the same value.
     */
    private static final int GAME_SERVICE_REQUEST_CODE = 54768;
    /**
     * Recognised in onActivityResult, where its branch does nothing, so results with this code
     * reach neither Unity nor the SDK.
     */
    private static final int REQUEST_START_BUY_CP_MYCARD = 610;
    private static final String PACKAGE_URL_SCHEME = "package:";

    private boolean mIsWaiting;
    /**
     * True only after a case 3 sign-in event; initNPPlayGameSDK, nsNewClient_RefreshToken and a
     * reported case 0 or 1 error clear it. Purchases, achievements and the support center are
     * refused while it is false.
     */
    private boolean mIsSignIn;
    /**
     * Set by nsNewClient_Auth when it starts a refresh; the listener clears it on the first case
     * 0, 1 or 3 event that follows, and only that event is reported to Unity.
     */
    private boolean mShouldRefresh;
    /**
     * Written by nsNewClient_Auth and passed to showCustomerService; 0 covers every language code
     * other than chs and cht.
     */
    private int mLanguage = 0;          //1:繁中  2:簡中
    /**
     * Time of the last case 3 sign-in, or of Init if none has arrived yet; nsNewClient_Auth
     * measures its age to decide whether to refresh.
     */
    private Timestamp mTokenTime;
    private boolean checkpermission = true;
    /**
     * Taken from NPPlayGameSDK.getInstance() in initNPPlayGameSDK and null until Init runs.
     */
    private NPPlayGameSDK npPlayGameSDK;
    /**
     * Created in Init and used for every analytics event logged by nsNewClient_AldaTiaEventLog.
     */
    private AldaTiaEvent nicePlaylogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "LaunchActivity onCreate()");

		NPGameLog.setDebugMode(false);

        // Init must run before the VIP listener is registered below, because it assigns
        // npPlayGameSDK; reversing the two would throw NullPointerException.
        Init();

        // Initialises the default Firebase app from the application context; GetFirebaseToken
        // depends on this, so it only works after onCreate.
        FirebaseApp.initializeApp(this.getApplicationContext());

        npPlayGameSDK.setToollistVIPListener(new OnToollistVIPListener() {

            @Override
            public void onEvent(int code, String info) {
                // The VIP reward path overwrites the shared observer target. Any callback that
                // arrives after this goes to _AldaTiaRuntime.NsSDKCallBackReward until another
                // method sets a new target.
                mObserverUnityGameObjectName = "_AldaTiaRuntime";
                mObserverUnityFuncName = "NsSDKCallBackReward";

                // Only code 1 reaches Unity; other codes still move the observer target to the
                // reward receiver but send nothing.
                if(code == 1){
                    // The reward message carries code, Info with a capital I, unlike the info key
                    // of the other flows, and a fixed reward_id.
                    Hashtable<Object, Object> object = new Hashtable<>();
                    object.put("code", code);
                    object.put("Info", info);
                    // reward_id: 9代表VIP獎勵
                    object.put("reward_id", 9);
                    JSONObject jsonObject = getCallbackJson(object);
                    unityCallback(jsonObject);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are exclusive and tested in order; a request code that matches none of them
        // gets only the superclass handling.
        if (requestCode == AldaTiaGBillingClient.GBilling_REQUEST) {
            BuyProductResultProc(data);
        } else if (requestCode == REQUEST_START_BUY_CP_MYCARD) {
        } else if (requestCode == GAME_SERVICE_REQUEST_CODE) {
            npPlayGameSDK.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GAME_SERVICE_LISTNER_CODE) {
            npPlayGameSDK.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1112) {   // third pay request
            // 1112 is the same literal nsNewClient_BuyProductThirdPay passes to
            // startActivityForResult, so changing one requires changing the other.
            BuyProductResultProcThirdPay(data);
        }
    }

    private static final String str_gotosetting =
            "您尚未授予遊戲執行所需之必要權限，請按下【設置】前往設定。";

    /*求權限*/
    private static final int REQUEST_READ_PHONE_STATE = 1;        //手機狀態權限
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;  //寫入權限
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 3;   //外部儲存權限
    private static final int REQUEST_GET_ACCOUNTS = 4;            //帳號管理權限、
    private static final int REQUEST_CAMERA = 5;                  //相機權限
    private static int[] permissionOrder = new int[]{REQUEST_WRITE_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE, REQUEST_CAMERA};

    private static final String str_hint = "您必須同意授予遊戲執行所需之權限，才能繼續進行遊戲。";
    private String str_phone = "手機狀態權限：\n避免在使用者通話中音頻受遊戲音頻影響。";
    private String str_external = "外部儲存權限：\n避免使用者手機內建容量不足。";
    private String str_accounts = "手機帳號權限：\n避免遊戲資料遺失我們遊戲需要您手機中的帳號關連避免。";
    private String str_camera = "相機拍照權限：\n因為網頁資訊查詢，需要您手機的相機功能。";

    /**
     * Order matters here: initNPPlayGameSDK assigns npPlayGameSDK, which the last line of this
     * method and onCreate both use. Resource IDs are looked up by name at runtime, so both string
     * resources must exist in the app package; getIdentifier returns 0 for a missing name and
     * getString(0) then throws Resources.NotFoundException.
     */
    private void Init() {
        instance = this;
        instance.initNPPlayGameSDK();

        mActivity = this;

        int appname_str_id = mActivity.getResources().getIdentifier("aldatia_app_name", "string", mActivity.getPackageName());
        mAppid = mActivity.getResources().getString(appname_str_id);

        int appid_str_id = mActivity.getResources().getIdentifier("aldatia_app_id", "string", mActivity.getPackageName());
        mAppKey = mActivity.getResources().getString(appid_str_id);

        mIsWaiting = false;
        // Starting the clock here means an nsNewClient_Auth call within three minutes of launch
        // skips the refresh and answers from mIsSignIn instead.
        mTokenTime = new Timestamp(System.currentTimeMillis());
        nicePlaylogger = new AldaTiaEvent(mActivity);
        npPlayGameSDK.setLoginRequestCode(GAME_SERVICE_REQUEST_CODE);
    }

    /**
     * Returns the current Firebase registration token as the library gives it; getToken() can
     * return null while the token is still being generated, and that null is passed straight to
     * the caller.
     */
    public static String GetFirebaseToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Sets the callback target and SDK language, then either starts a token refresh or answers at
     * once from cached state. On the refresh path the reply comes from the SDK listener when the
     * next sign-in result arrives; on the cached path it is sent before this method returns.
     */
    public void nsNewClient_Auth (
            String observerUnityGameObjectName,
            String observerUnityFuncName,
            String gameLanguageCode) {

        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;

        // Matching is case-insensitive through toLowerCase: chs gives 2, cht gives 1, and eng, jp,
        // kr and any unlisted code fall through to 0. Example: "CHT" becomes "cht" and selects 1.
        int languageIdx = 0;
        if (gameLanguageCode.toLowerCase().equals("chs")) {
            languageIdx = 2;            //簡中
        } else if (gameLanguageCode.toLowerCase().equals("cht")) {
            languageIdx = 1;            //繁中
        } else if (gameLanguageCode.toLowerCase().equals("eng")) {
            languageIdx = 0;            //英文
        } else if (gameLanguageCode.toLowerCase().equals("jp")) {
            languageIdx = 0;            //日文
        } else if (gameLanguageCode.toLowerCase().equals("kr")) {
            languageIdx = 0;            //韓文
        }

        mLanguage = languageIdx;
        // The same index is kept in mLanguage so the customer-service dialog opens in the language
        // chosen here.
        npPlayGameSDK.settingLanguage(languageIdx);

        // Check token time, if over time, do refresh
        Timestamp time = new Timestamp(System.currentTimeMillis());
        // toMinutes truncates, so 179,999 ms since the last sign-in counts as 2 minutes and keeps
        // the cached token, while 180,000 ms counts as 3 and triggers a refresh.
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(time.getTime() - mTokenTime.getTime());
        boolean more_than_three_min = diffInMinutes >= 3;
        if (more_than_three_min) {
            //token is treated as expired
            mShouldRefresh = true;
            // mShouldRefresh is set before the call so the listener knows the next sign-in result
            // belongs to this request; nsNewClient_RefreshToken also clears mIsSignIn, so
            // purchases wait for the new token.
            nsNewClient_RefreshToken();
        } else {
            //login token still valid
            if (mIsSignIn) {
                // Cached reply with the stored uid, token, name and photo; unlike the refreshed
                // reply built in case 3, it carries no binding flag.
                Hashtable<Object, Object> object = new Hashtable<>();
                object.put("code", 1);
                object.put("uid", mNPGameUid);
                object.put("token", mNPToken);
                object.put("name", mGooglePlayName);
                object.put("photo", mGooglePlayPicUrl);

                JSONObject jsonObject = getCallbackJson(object);
                unityCallback(jsonObject);
            } else {
                // Reached when no case 3 event has arrived yet, for example a call within three
                // minutes of launch before any sign-in, and Unity then gets code -1 with Login
                // Error.
                Hashtable<Object, Object> object = new Hashtable<>();
                object.put("code", -1);
                object.put("info", "Login Error");

                JSONObject jsonObject = getCallbackJson(object);
                unityCallback(jsonObject);
            }
        }
    }

    /**
     * Sets the target and shows the SDK's switch-and-bind dialog. Results, if any, come back
     * through the SDK listener, whose binding and switch messages go to the target set here unless
     * another call replaces it first.
     */
    public void nsNewClient_switchAndBindAcc (
            String observerUnityGameObjectName,
            String observerUnityFuncName) {

        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;
        // Logs the component of the activity Unity reports as current, which is the activity whose
        // UI thread shows the dialog.
        Log.d(TAG,"CURRENTACTIVITY : " + UnityPlayer.currentActivity.getComponentName().toString());

        // Dialogs must be created on the UI thread, so the SDK call is posted there with
        // runOnUiThread instead of running on the calling thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npPlayGameSDK.showSwitchAndBindDialog(false);
            }
        });
    }
    /**
     * Shows the SDK transfer dialog for the given player ID and level; the listener's transfer
     * messages in cases 13 and 18 go to the target set here unless another call replaces it.
     */
    public void nsNewClient_TransferAccount (
            String observerUnityGameObjectName,
            String observerUnityFuncName,
            final String playerID,
            final String level) {

        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npPlayGameSDK.showTransferCustomDialog(playerID, level);
            }
        });
    }

    /**
     * Finishes the activity, then ends the whole process with System.exit(0); nothing here starts
     * the app again, and exit does not return normally, so the return statement is not reached.
     */
    public void nsNewClient_RestartSelfApp() {
        mActivity.finish();
        System.exit( 0 );
        return;
    }

    /**
     * Maps a Unity event ID and positional string arguments to named bundle keys and logs them.
     * IDs are compared case-sensitively with equals, and an unknown ID logs nothing. Each branch
     * reads fixed indexes, so the caller must pass at least as many entries as that branch reads.
     * Each bundle starts with UID taken from mNPGameUid at call time.
     */
    public void nsNewClient_AldaTiaEventLog(String szEventID, String[] strings) {
        // An empty array logs nothing, even for IDs that read no entries such as GAME_QUIT or
        // CHAT, so callers must pass at least one element for those too.
        if (strings.length > 0){
            Bundle bundle = new Bundle();
            bundle.putString("UID", mNPGameUid);

            if (szEventID.equals("GAME_START")) { // (伺服器、角色)

                String serverID = strings[0];
                String roleId = strings[1];

                bundle.putString("ServerID", serverID);
                bundle.putString("RoleID", roleId);

                nicePlaylogger.logEvent("EventGameStart", bundle);
            }
            else if (szEventID.equals("ROLE_CREATE")) { // (角色綁定方式、伺服器、角色)

                String type = strings[0];
                String serverID = strings[1];

                bundle.putString("Type", type);
                bundle.putString("ServerID", serverID);

                // RoleID is added only when type is not "0"; with type "0" two entries are enough,
                // otherwise three are read.
                if(type.equals("0") == false){
                    String roleId = strings[2];
                    bundle.putString("RoleID", roleId);
                }

                nicePlaylogger.logEvent("EventRoleCreate", bundle);
            }
            else if (szEventID.equals("MISSION")) { // (行為、任務狀態、任務id)

                String type = strings[0];
                String status = strings[1];
                String mID = strings[2];

                bundle.putString("Type", type);
                bundle.putString("Status", status);
                bundle.putString("MID", mID);

                nicePlaylogger.logEvent("EventMission", bundle);
            }
            else if (szEventID.equals("GET_LEVEL")) { // (行為、等級)

                String type = strings[0];
                String amount = strings[1];

                bundle.putString("Type", type);
                bundle.putString("Amount", amount);

                nicePlaylogger.logEvent("EventGetLevel", bundle);
            }
            else if (szEventID.equals("STORE_COIN")) { // (儲值方式，儲值點數，幣別，使用金額)

                String type = strings[0];
                String amount = strings[1];

                bundle.putString("Type", type);
                bundle.putString("Amount", amount);

                // Type "3" logs a value of 0.0 with currency TWD and needs only two entries. Any
                // other type logs only when a fourth entry exists: ["1","100","USD","4.99"] logs
                // 4.99 with currency USD, while two or three entries log nothing at all.
                if(type.compareTo("3") == 0){
                    bundle.putString("Currency","TWD");
                    nicePlaylogger.logEvent("EventGetStoreCoin", 0.0, bundle);
                }
                else{
                    if(strings.length>3){
                        String szCurrency = strings[2];
                        // parseDouble throws NumberFormatException for a non-numeric fourth entry,
                        // and nothing in this method catches it.
                        Double dbBuy = Double.parseDouble(strings[3]);
                        bundle.putString("Currency", szCurrency);
                        nicePlaylogger.logEvent("EventGetStoreCoin", dbBuy, bundle);
                    }
                }
            }
            else if (szEventID.equals("GAME_COIN")) { // (獲得遊戲幣原因，獲得金額)

                String type = strings[0];
                String amount = strings[1];

                bundle.putString("Type", type);
                bundle.putString("Amount", amount);

                nicePlaylogger.logEvent("EventGetGameCoin", bundle);
            }
            else if (szEventID.equals("PURCHASE_ITEM")) { // (購買種類、購買原因、購買物、物品數量、使用幣別)

                String type = strings[0];
                String amount = strings[1];
                String itemID = strings[2];
                String itemAmount = strings[3];
                String source = strings[4];

                bundle.putString("Type", type);
                bundle.putString("Amount", amount);
                bundle.putString("ItemID", itemID);
                bundle.putString("ItemAmount", itemAmount);
                bundle.putString("Source", source);

                nicePlaylogger.logEvent("EventItemPurchase", bundle);
            }
            else if (szEventID.equals("USE_ITEM")) { // (使用物、物品數量)

                String itemID = strings[0];
                String amount = strings[1];

                bundle.putString("ItemID", itemID);
                bundle.putString("Amount", amount);

                nicePlaylogger.logEvent("EventItemUse", bundle);
            }
            else if (szEventID.equals("GAME_QUIT")) {
                // GAME_QUIT and GAME_RESUME log only the event name; the bundle with UID built
                // above is not passed.
                nicePlaylogger.logEvent("EventGameQuit");
            }
            else if (szEventID.equals("GAME_RESUME")) {
                nicePlaylogger.logEvent("EventGameResume");
            }
            else if (szEventID.equals("REGISTRATION")){ //(註冊方式)
                String registrationway = strings[0];
                bundle.putString("Registrationway", registrationway);

                nicePlaylogger.logEvent("EventRegistration", bundle);
            } else if (szEventID.equals("DAILY_CHECK")) // (簽到天數)
            {
                String szType = strings[0];
                bundle.putString("Amount", szType);
                nicePlaylogger.logEvent("EventDailyCheck", bundle);
            } else if (szEventID.equals("FIRST_PAY")) // (幣別，使用金，道具ID)
            {
                String szCurrency = strings[0];
                // The second entry becomes the logged value and the third goes in as the Amount
                // string; for ["USD","2.5","x"] the value is 2.5 with Currency USD and Amount "x".
                Double dbBuy = Double.parseDouble(strings[1]);
                String szAmount = strings[2];
                bundle.putString("Currency", szCurrency);
                bundle.putString("Amount", szAmount);
                nicePlaylogger.logEvent("EventFirstPay", dbBuy, bundle);
            } else if (szEventID.equals("PURCHASE_START")) // (道具名稱)
            {
                String szItem = strings[0];
                bundle.putString("ItemID", szItem);
                nicePlaylogger.logEvent("EventPurchaseStart", bundle);
            } else if (szEventID.equals("PURCHASE_CANCEL")) // ()
            {
                // PURCHASE_CANCEL and CHAT read no entries and log a bundle that holds only UID.
                nicePlaylogger.logEvent("EventPurchaseCancel", bundle);
            } else if (szEventID.equals("PURCHASE_OK")) // (道具名稱)
            {
                String szItem = strings[0];
                bundle.putString("ItemID", szItem);
                nicePlaylogger.logEvent("EventPurchaseOK", bundle);
            } else if (szEventID.equals("CHAT")) // ()
            {
                nicePlaylogger.logEvent("EventChat", bundle);
            } else if (szEventID.equals("SKILL_UP")) // (技能ID，技能等級)
            {
                String szSkillId = strings[0];
                String szSkillLv = strings[1];
                bundle.putString("SkillID", szSkillId);
                bundle.putString("SkillLevel", szSkillLv);
                nicePlaylogger.logEvent("EventSkillUp", bundle);
            } else if (szEventID.equals("TEAM_JOIN")) // (組隊ID)
            {
                String szTeamId = strings[0];
                bundle.putString("TeamID", szTeamId);
                nicePlaylogger.logEvent("EventTeamJoin", bundle);
            } else if (szEventID.equals("ENTER_ACTIVITY")) // (活動ID)
            {
                String szActivityId = strings[0];
                bundle.putString("ActivityID", szActivityId);
                nicePlaylogger.logEvent("EventActivityEnter", bundle);
            } else if (szEventID.equals("USER_INFO")) //(RoleID,Lv,CP,VIP,CashPoint,Gold)
            {
                // Needs six entries, read in order as role ID, level, CP, VIP level, cash points
                // and game points.
                String szRoleID = strings[0];
                String szLv = strings[1];
                String szCP = strings[2];
                String szVIPLevel = strings[3];
                String szCashPoint = strings[4];
                String szGamePoint = strings[5];
                bundle.putString("RoleID", szRoleID);
                bundle.putString("Level", szLv);
                bundle.putString("CP", szCP);
                bundle.putString("VIPLevel", szVIPLevel);
                bundle.putString("CashPoint", szCashPoint);
                bundle.putString("GamePoint", szGamePoint);
                nicePlaylogger.logEvent("EventGameUserInfo", bundle);
            } else if (szEventID.equals("GIFT_CODE")) //(禮包碼)
            {
                String szGiftCode = strings[0];
                bundle.putString("ItemID", szGiftCode);
                nicePlaylogger.logEvent("EventGiftCode", bundle);
            } else if (szEventID.equals("PATCH_START")) //()
            {
                // PATCH_START and PATCH_END, like GAME_QUIT, pass only the event name, so UID is
                // not logged for them.
                nicePlaylogger.logEvent("EventPathStart");
            } else if (szEventID.equals("PATCH_END")) //()
            {
                nicePlaylogger.logEvent("EventPathEnd");
            } else if (szEventID.equals("STAGE_START")) // (關卡名稱)
            {
                String szStage = strings[0];
                bundle.putString("StageID", szStage);
                nicePlaylogger.logEvent("EventStageStart", bundle);
            } else if (szEventID.equals("STAGE_END")) // (關卡ID， 關卡結果)
            {
                String szStage = strings[0];
                String szResult = strings[1];
                bundle.putString("StageID", szStage);
                bundle.putString("StageStatus", szResult);
                nicePlaylogger.logEvent("EventStageEnd", bundle);
            } else if (szEventID.equals("QUICK_PASS")) // (關卡ID， 關卡數)
            {
                String szStage = strings[0];
                String szNum = strings[1];
                bundle.putString("StageID", szStage);
                bundle.putString("PassNum", szNum);
                nicePlaylogger.logEvent("EventStageQuickPass", bundle);
            } else if (szEventID.equals("CREATE_GROUP")) // (公會ID， 公會名稱)
            {
                String szGroupId = strings[0];
                String szGroupName = strings[1];
                bundle.putString("GroupID", szGroupId);
                bundle.putString("GroupName", szGroupName);
                // From CREATE_GROUP onward the branches call the three-argument logEvent with true
                // as the last argument.
                nicePlaylogger.logEvent("EventCreateGroup", bundle, true);
            } else if (szEventID.equals("IN_APP_CLICK")) // (按钮ID, 按钮名, 按钮类)
            {
                String szGroupId = strings[0];
                String szGroupName = strings[1];
                String szGroupType = strings[2];
                bundle.putString("ButtonID", szGroupId);
                bundle.putString("ButtonName", szGroupName);
                bundle.putString("ButtonClass", szGroupType);
                nicePlaylogger.logEvent("EventInAppClick", bundle, true);
            } else if (szEventID.equals("UNLOCK_ACHIEVEMENT")) // (解鎖成就ID, 解鎖成就名, 解鎖成就類型)
            {
                String szUnlockId = strings[0];
                String szUnlockName = strings[1];
                String szUnlockType = strings[2];
                bundle.putString("AchievementID", szUnlockId);
                bundle.putString("AchievementName", szUnlockName);
                bundle.putString("AchievementType", szUnlockType);
                nicePlaylogger.logEvent("EventUnlockAchievement", bundle, true);
            } else if (szEventID.equals("ACTIVITY_COMPLETE")) // (活動名，活動ID，活動分類)
            {
                String szActivityName = strings[0];
                String szActivityId = strings[1];
                String szActivityClass = strings[2];
                bundle.putString("ActivityName", szActivityName);
                bundle.putString("ActivityID", szActivityId);
                bundle.putString("ActivityClass", szActivityClass);
                nicePlaylogger.logEvent("EventActivityComplete", bundle, true);
            } else if (szEventID.equals("LEVEL_UP")) // (玩家角色id，升到等級，職業名)
            {
                String szCharacter = strings[0];
                String szLevelID = strings[1];
                String szLevelname = strings[2];
                bundle.putString("LevelCharacter", szCharacter);
                bundle.putString("Level", szLevelID);
                bundle.putString("LevelName;", szLevelname);
                nicePlaylogger.logEvent("EventLevelUp", bundle, true);
            }
        }
    }

    /**
     * Works only while signed in. An achievement value of -1 or less unlocks uid outright; 0 or
     * more is passed as the increment amount, so 0 also goes to incrementAccomplishments. No Unity
     * message is sent on either path, including the not-signed-in one.
     */
    public void nsNewClient_AchievementUnlock(final String uid, final int achievement) {
        if(mIsSignIn){
            if(achievement <= -1){
                npPlayGameSDK.unlockAccomplishments(uid);
            }else{
                npPlayGameSDK.incrementAccomplishments(uid, achievement);
            }
        }else{
            Log.d(TAG,"unlock Achievement fail. not sign in");
        }
    }

    /**
     * Shows customer service only while signed in, passing mAppid and the language chosen in
     * nsNewClient_Auth; it neither changes the observer target nor sends a Unity message.
     */
    public void nsNewClient_StartSupportCenter(final String serverid, final String userid) {
        Log.d(TAG, String.format("StartSupportCenter, serverid=%s, roleid=%s", serverid, userid).toString());

        if(mIsSignIn) {
            Log.d(TAG, String.format("StartSupportCenter, userid=%s", userid).toString());

            //---<<< display the customer service
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        npPlayGameSDK.showCustomerService(mAppid, serverid, userid, mLanguage);
                    }
                });
        } else {
            Log.d(TAG,"StartSupportCenter, not sign in.");
        }
    }

    /**
     * Turns the billing activity's result Intent into a Unity message. A null Intent gives code
     * -99. Otherwise code 1 sends tradeid from the extra Tradeid and orderid from the extra
     * GameOrder; -11 sends a fixed Chinese text asking the player to bind Google in settings; any
     * other code forwards the extra message as info.
     */
    private void BuyProductResultProc(Intent data) {
        if (data == null) {
            Hashtable<Object, Object> object = new Hashtable<>();
            object.put("code", -99);
            object.put("info", "BuyProductResultProc Intent is null");
            JSONObject jsonObject = getCallbackJson(object);
            unityCallback(jsonObject);
            return;
        }

        // getInt returns 0 when the code extra is absent, so a result without it takes the generic
        // branch and reports code 0.
        int resultcode = data.getExtras().getInt("code");
        String message = data.getExtras().getString("message");
        if (resultcode == 1) {
            String orderid =
                    data.getExtras().getString("Tradeid");
            String myOrder =
                    data.getExtras().getString("GameOrder");
            Hashtable<Object, Object> object = new Hashtable<>();
            object.put("code", resultcode);
            object.put("tradeid", orderid);
            object.put("orderid", myOrder);
            JSONObject jsonObject = getCallbackJson(object);
            unityCallback(jsonObject);
        } else {
            if (resultcode == -11) {
                Hashtable<Object, Object> object = new Hashtable<>();
                object.put("code", resultcode);
                object.put("info", "尚未綁定Google，請至設定綁定Google");

                JSONObject jsonObject = getCallbackJson(object);
                unityCallback(jsonObject);
            } else {
                Hashtable<Object, Object> object = new Hashtable<>();
                object.put("code", resultcode);
                object.put("info", message);

                JSONObject jsonObject = getCallbackJson(object);
                unityCallback(jsonObject);
            }
        }
    }

    /**
     * Starts the billing activity for one product; its result returns through onActivityResult
     * with GBilling_REQUEST and then BuyProductResultProc. When not signed in it answers at once
     * with code 0 and a Chinese not-signed-in text and starts nothing.
     */
    public void nsNewClient_BuyProduct(
            String observerUnityGameObjectName,
            String observerUnityFuncName,
            String productID,
            String gameOrder,
            String serverID,
            String roleLv,
            String userID,
            String Base64Key) {

        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;

        if(mIsSignIn) {
            String uid = mNPGameUid;

            // The Intent targets the billing activity, with instance as its Context, and carries
            // product, uid, game order and role data as extras.
            final Intent i =
                    new Intent(instance,
                            AldaTiaGBillingClient.class);
            Bundle bundle = new Bundle();
            bundle.putString("base64EncodedPublicKey", Base64Key);
            bundle.putString("i", productID);
            bundle.putString("u", uid);
            // debugmode and Consume are fixed values in this bundle; the Unity caller cannot
            // change them.
            bundle.putBoolean("debugmode", true);
            bundle.putString("APPID", mAppid);       //遊戲識別用不可空白
            bundle.putString("level", roleLv);
            bundle.putString("ServerID", serverID);
            bundle.putString("RoleID", userID);
            bundle.putString("GameOrder", gameOrder);
            bundle.putString("Consume", "false");
            i.putExtras(bundle);

            // The activity is started from the UI thread; the Intent is final so the Runnable can
            // capture it.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.startActivityForResult(i,
                            AldaTiaGBillingClient.GBilling_REQUEST);
                }
            });
        } else {
            Hashtable<Object, Object> object = new Hashtable<>();
            object.put("code", 0);
            object.put("info", "尚未登入");

            JSONObject jsonObject = getCallbackJson(object);
            unityCallback(jsonObject);
        }
    }

    /**
     * Looks up product details without checking sign-in. A new helper is created per call, and
     * each query result is forwarded as code and info while the extra argument is dropped.
     */
    public void nsNewClient_GetProductInfo(
            String observerUnityGameObjectName,
            String observerUnityFuncName,
            String[] arrayProductID,
            String Base64Key) {

        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;

        AldaTiaGBillingClientHelper mInApPlayGBillingClientHelper = new AldaTiaGBillingClientHelper(this);

        List<String> mSkuList = new ArrayList<>();
        // Copies the IDs in order; an empty array gives an empty list that is still passed to
        // querySkuDetails.
        for(int i = 0; i < arrayProductID.length; i++) {
            mSkuList.add(arrayProductID[i]);
        }

        AldaTiaGBillingClientHelper.OnGBillingItemListener onGetItemInfoListener =
                new AldaTiaGBillingClientHelper.OnGBillingItemListener() {
                    @Override
                    public void onQueryFinished(int code, String info, String extra) {
                        Hashtable<Object, Object> object = new Hashtable<>();
                        object.put("code", code);
                        object.put("info", info);

                        JSONObject jsonObject = getCallbackJson(object);
                        unityCallback(jsonObject);
                    }
                };
        mInApPlayGBillingClientHelper.querySkuDetails(mSkuList, onGetItemInfoListener);
    }

    /**
     * Clears mIsSignIn before asking the SDK, so purchases, achievements and support center are
     * refused until the next case 3 event. Called directly it leaves mShouldRefresh untouched, so
     * the resulting sign-in updates state silently unless an nsNewClient_Auth refresh is already
     * pending.
     */
    public void nsNewClient_RefreshToken() {
        mIsSignIn = false;
        npPlayGameSDK.refreshToken();
    }

    private int resourcesID(String resID, String defType) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return getResources().getIdentifier(resID, defType, getPackageName());
    }

    /**
     * Returns -1 for an empty name and 0 for a name with no matching drawable, so callers can tell
     * an empty request from a failed lookup.
     */
    public int getIDFromDrawable(String resName) {
        int resID = -1;
        if (resName.isEmpty())
            return resID;                    // 空字串
        else
            return resourcesID(resName, "drawable");   // drawable 中的圖片
    }

    /**
     * Builds and shows the rating dialog on the UI thread with mAppid, the server and role IDs and
     * the given orientation. Its listener sends code, starRating under selection and EMail under
     * message to the target set here.
     */
    public void nsNewClient_NewStarRating(
            String observerUnityGameObjectName,
            String observerUnityFuncName,
            final int screenOrientation,
            final String serverID,
            final String roleID){
        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                new NPRateBuilder(
                        mActivity,
                        screenOrientation,
                        mAppid,
                        serverID,
                        roleID).setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {

                    @Override
                    public void onEvent(int code, int starRating, String EMail) {
                        Hashtable<Object, Object> object = new Hashtable<>();
                        object.put("code", code);
                        object.put("selection", starRating);
                        object.put("message", EMail);
                        JSONObject jsonObject = getCallbackJson(object);
                        unityCallback(jsonObject);
                    }
                }).create().show();
            }
        });
    }

    /**
     * Calls getFBfanpage on the SDK singleton from the UI thread; it changes no target and sends
     * no Unity message.
     */
    public void CallFBFanPage() {
        Log.d(TAG, "CallFBFanPage");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NPPlayGameSDK.getInstance().getFBfanpage();
            }
        });
    }

    /**
     * Same pattern as CallFBFanPage, but the UI-thread call is getNaverpage.
     */
    public void CallNaverpage() {
        Log.d(TAG, "CallFBFanPage");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NPPlayGameSDK.getInstance().getNaverpage();
            }
        });
    }

    /**
     * Passes both values straight to the SDK; mAppid and mAppKey, read from resources in Init, are
     * left unchanged.
     */
    public void nsNewClient_SetToolListInfo(String appid, String appkey){
        npPlayGameSDK.setToolListInfo(appid,appkey);
    }

    /**
     * Shows the VIP dialog; its binding listener sends code and info to the target set here. The
     * toollist VIP reward listener registered in onCreate moves the target to the reward receiver
     * whenever it fires.
     */
    public void nsNewClient_VIPDialog(
            String observerUnityGameObjectName,
            String observerUnityFuncName,
            final int screenOrientation
    ) {
        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npPlayGameSDK.showVIPDialog(mActivity, screenOrientation, new NPVIPDialog.OnVIPBindingListener() {
                    @Override
                    public void onEvent(int code, String message) {
                        Hashtable<Object, Object> object = new Hashtable<>();
                        object.put("code", code);
                        object.put("info", message);
                        JSONObject jsonObject = getCallbackJson(object);
                        unityCallback(jsonObject);
                    }
                });
            }
        });
    }

    /**
     * Copies each entry into a JSONObject, naming it by the key's toString(). Key order follows
     * Hashtable enumeration, which JSON readers ignore. If JSONObject.put throws, the method
     * returns null and unityCallback sends its fallback text. Values must be non-null, because
     * Hashtable.put throws NullPointerException on null before this method is reached.
     */
    private JSONObject getCallbackJson(Hashtable<Object, Object> hash) {
        try{
            JSONObject jsonParam = new JSONObject();
            Enumeration<?> keys = hash.keys();
            while(keys.hasMoreElements()) {
                String key = keys.nextElement().toString();
                // The lookup uses the String form of the key, which finds the entry because every
                // caller in this class uses String keys.
                jsonParam.put(key, hash.get(key));
            }
            return jsonParam;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Sends the JSON text to the target the fields hold at send time, not when the request began.
     * A null jsonObject makes toString() throw NullPointerException, and the catch then sends a
     * fixed fallback carrying code -99.
     */
    private void unityCallback(JSONObject jsonObject) {
        try{
            UnityPlayer.UnitySendMessage(mObserverUnityGameObjectName, mObserverUnityFuncName, jsonObject.toString());
        }catch (Exception ex){
            UnityPlayer.UnitySendMessage(mObserverUnityGameObjectName, mObserverUnityFuncName, "{code:-99, info:\"\"}");
        }
    }

    /**
     * Binds the SDK singleton, sets language 1 until nsNewClient_Auth overrides it, and registers
     * the one listener that turns SDK events into state and Unity messages. Events whose ordinal
     * matches no case are only logged.
     */
    private void initNPPlayGameSDK() {

        mIsSignIn = false;

        npPlayGameSDK = NPPlayGameSDK.getInstance();
        npPlayGameSDK.settingLanguage(1);//1:繁中
        npPlayGameSDK.setPlayGameServiceListener(
                new NPPlayGameSDK.onNPServiceListener() {
                    @Override
                    public void event(String id,int code,String message,Bundle bundle) {
                        Log.d(TAG, "callback event code:" + String.valueOf(code));
                        Log.d(TAG, "callback event message:" + message);
                        // cases are NPCallBackKeys ordinals
                        switch(NPCallBackKeys.valueOf(code).ordinal()) {
                            // A case 0 or 1 (sign-in error) event only reaches Unity while a
                            // refresh requested by nsNewClient_Auth is pending. Otherwise it is
                            // dropped, so a failed refresh is reported exactly once.
                            case 0:
                            case 1:{
                                if(mShouldRefresh) {
                                    mShouldRefresh = false;
                                    mIsSignIn = false;

                                    Hashtable<Object, Object> object = new Hashtable<>();
                                    object.put("code", -1);
                                    object.put("info", "Login Error");

                                    JSONObject jsonObject = getCallbackJson(object);
                                    unityCallback(jsonObject);
                                }
                            }break;
                            // Successful sign-in stores uid and token, marks the session signed in
                            // and restarts the three-minute clock whether or not Unity asked; a
                            // message is sent only for a pending refresh.
                            case 3: {
                                mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                                mIsSignIn = true;
                                mTokenTime = new Timestamp(System.currentTimeMillis());

                                boolean isBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                                // mIsSignIn was just set true, so mShouldRefresh alone decides
                                // whether Unity is told.
                                if(mIsSignIn && mShouldRefresh) {
                                    mShouldRefresh = false;

                                    Hashtable<Object, Object> object = new Hashtable<>();
                                    object.put("code", 1);
                                    object.put("uid", mNPGameUid);
                                    object.put("token", mNPToken);
                                    // Name and photo come from the last case 7 event. They stay
                                    // empty strings if no profile event arrived or the bundle
                                    // lacked those keys.
                                    object.put("name", mGooglePlayName);
                                    object.put("photo", mGooglePlayPicUrl);
                                    object.put("binding", isBinding);

                                    JSONObject jsonObject = getCallbackJson(object);
                                    unityCallback(jsonObject);
                                }
                            }break;
                            case 7: {
                                // Both reads default to empty strings, so a profile bundle without
                                // these keys resets the stored name and photo to empty.
                                mGooglePlayPicUrl = bundle.getString(NPPlayGameKeys.ICONIMAGEURL.toString(), "");
                                mGooglePlayName = bundle.getString(NPPlayGameKeys.DISPLAYNAME.toString(), "");
                            }break;
                            // Binding result: updates uid and token and always reports with type
                            // Binding, but leaves mIsSignIn and mTokenTime as they were.
                            case 10:{
                                mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());

                                boolean isBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());

                                Hashtable<Object, Object> object = new Hashtable<>();
                                object.put("code", 1);
                                object.put("type", "Binding");
                                object.put("uid", mNPGameUid);
                                object.put("token", mNPToken);
                                object.put("binding", isBinding);

                                JSONObject jsonObject = getCallbackJson(object);
                                unityCallback(jsonObject);
                            }break;
                            // Switch result, handled like case 10 but reported with type Switch.
                            case 11:{
                                mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());

                                boolean isBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());

                                Hashtable<Object, Object> object = new Hashtable<>();
                                object.put("code", 1);
                                object.put("type", "Switch");
                                object.put("uid", mNPGameUid);
                                object.put("token", mNPToken);
                                object.put("binding", isBinding);

                                JSONObject jsonObject = getCallbackJson(object);
                                unityCallback(jsonObject);
                            }break;
                            // Switch error reports code -1 and case 17 reports code 0; neither
                            // touches stored state.
                            case 16:{
                                Hashtable<Object, Object> object = new Hashtable<>();
                                object.put("code", -1);
                                object.put("info", "Switch error");

                                JSONObject jsonObject = getCallbackJson(object);
                                unityCallback(jsonObject);
                            }break;
                            case 17:{
                                Hashtable<Object, Object> object = new Hashtable<>();
                                object.put("code", 0);
                                object.put("info", "Switch Failed");

                                JSONObject jsonObject = getCallbackJson(object);
                                unityCallback(jsonObject);
                            }break;
                            // Transfer success updates uid and token like case 10 and reports info
                            // Transfer Success, while case 18 reports failure with code 0.
                            case 13:{
                                mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());

                                boolean isBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());

                                Hashtable<Object, Object> object = new Hashtable<>();
                                object.put("code", 1);
                                object.put("info", "Transfer Success");
                                object.put("uid", mNPGameUid);
                                object.put("token", mNPToken);
                                object.put("binding", isBinding);

                                JSONObject jsonObject = getCallbackJson(object);
                                unityCallback(jsonObject);
                            }break;
                            case 18:{
                                Hashtable<Object, Object> object = new Hashtable<>();
                                object.put("code", 0);
                                object.put("info", "Transfer Failed");

                                JSONObject jsonObject = getCallbackJson(object);
                                unityCallback(jsonObject);
                            }break;
                        }
                    }
                });
    }

    /**
     * Starts the third-party payment activity with request code 1112. There is no sign-in check,
     * so uid is whatever mNPGameUid holds, the initial empty string if no sign-in event has
     * arrived. This is the only flow that sends mAppKey.
     */
    public void nsNewClient_BuyProductThirdPay(
            String observerUnityGameObjectName,
            String observerUnityFuncName,
            String serverID,
            String roleID,
            String itemPrice) {

        mObserverUnityGameObjectName = observerUnityGameObjectName;
        mObserverUnityFuncName = observerUnityFuncName;

        String uid = this.mNPGameUid;

        final Intent i =
                new Intent(instance,
                        AldaTiaThirdPay.class);

        NPThirdPayParams thirdPayParams = new NPThirdPayParams();
        thirdPayParams.setAppId(this.mAppid);
        thirdPayParams.setApiKey(this.mAppKey);
        thirdPayParams.setItemPrice(itemPrice);
        thirdPayParams.setServerId(serverID);
        thirdPayParams.setUid(uid);
        thirdPayParams.setRoleId(roleID);
        thirdPayParams.setDebugMode(false);

        Bundle bundle = new Bundle();
        // The params object travels as a Serializable extra under the key NPThirdPayParams.
        bundle.putSerializable("NPThirdPayParams", thirdPayParams);

        i.putExtras(bundle);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivityForResult(i,
                        1112);
            }
        });

    }

    /**
     * A null Intent gives code -99; otherwise the extras' code and message are forwarded as code
     * and info, with none of the special cases BuyProductResultProc applies.
     */
    private void BuyProductResultProcThirdPay(Intent data) {
        if (data == null) {
            Hashtable<Object, Object> object = new Hashtable<>();
            object.put("code", -99);
            object.put("info", "BuyProductResultProc Intent is null");
            JSONObject jsonObject = getCallbackJson(object);
            unityCallback(jsonObject);
        } else {
            int resultcode = data.getExtras().getInt("code");
            String message = data.getExtras().getString("message");

            Hashtable<Object, Object> object = new Hashtable<>();
            object.put("code", resultcode);
            object.put("info", message);
            JSONObject jsonObject = getCallbackJson(object);
            unityCallback(jsonObject);
        }
    }

    /**
     * Shows the survey from the UI thread; it changes no target and sends no Unity message.
     */
    public void nsNewClient_AldaTiaSurvey(){

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NPPlayGameSDK.getInstance().showSurvey();
            }
        });
    }

    /**
     * Only logs and defers to the superclass; no sign-in or token state is checked on resume.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();


    }
}
