/*
 * Runs one Google Play purchase inside a transparent Activity and hands the outcome back to the
 * launching screen through setResult. onCreate checks that a Play Store package is installed.
 * setBillingParameter then validates the intent extras into npGBillingParams, and createTreadId
 * gets a trade id from the backend with a blocking HTTP GET. setBillingClient connects
 * BillingClient and first settles any unacknowledged purchase left from an earlier run.
 * querySkuDetails and startPurchase then launch the purchase flow. onPurchasesUpdated saves the
 * purchase, and handlePurchase consumes or acknowledges it before verifyReceiptToServer posts the
 * receipt. Results go through sendOnAldaTiaTradeGoogleFinished, which sets isFinish, fills the
 * result intent and finishes.
 */
package com.aldatia.niceplaygb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplaygb.model.NPGBillingParams;
import com.aldatia.thirdpay.NPPayProgressDialog;
import com.aldatia.thirdpay.NPTPUtil;
import com.aldatia.thirdpay.serverutil.HttpGetAsyncTask;
import com.aldatia.thirdpay.serverutil.HttpPostAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the BillingClient's PurchasesUpdatedListener in setBillingClient, so purchase-flow
 * results from launchBillingFlow come back to onPurchasesUpdated on this instance.
 */
public class AldaTiaGBillingClient extends Activity implements PurchasesUpdatedListener {

    public static int GBilling_REQUEST = 101;
    protected String TAG = "NicePlayGBillingClientV3";

    public static final String message = "message";
    public static final String Consume_Check = "Consume";
    /**
     * Result codes used both as the setResult result code and as the "code" extra;
     * sendOnAldaTiaTradeGoogleFinished attaches the params object and trade id only when the code
     * equals 1, the value of ErrorCode_Success.
     */
    private static int ErrorCode_Success = 1;
    private static int ErrorCode_Params = -10;
    private static int ErrorCode_NotGooglePlayer = -11;
    private static int ErrorCode_GoogleServer = -1;
    private static int ErrorCode_9sServerCreateTrade = -2;
    private static int ErrorCode_9sServerVerify = -3;
    private static int ErrorCode_GooglePurchaseVerify = -4;
    private static int ErrorCode_GooglePurchaseDisable = -5;
    private static int ErrorCode_AlreadySubscription = -12;

    /**
     * checkGooglePlayAppInstalled accepts either package name as proof that the Play Store is
     * present.
     */
    protected static final String GooglePlayStorePackageNameOld = "com.google.market";
    protected static final String GooglePlayStorePackageNameNew = "com.android.vending";

    /**
     * Logged in onCreate and sent as the message of the debug log after a trade id is created.
     */
    protected static final String SDK_VERSION = "aldatia_googlebillingV3_V0.1.17";

    /**
     * Keys shared with the launching code: most name intent extras read by checkBillingParameter,
     * while code, message and Tradeid also name entries in the result bundle.
     */
    public static final String code = "code";
    public static final String IS_LIVE = "isLive";
    public static final String User_ID_9s = "u";
    public static final String ItemID = "i";
    public static final String Role = "RoleID";
    public static final String Server = "ServerID";
    public static final String APPID = "APPID";
    public static final String Order = "GameOrder";
    public static final String consumeBlock = "ConsumeBlock";
    public static final String Tradeid = "Tradeid";
    public static final String LEVEL = "level";
    public static final String base64EncodedPublicKey = "base64EncodedPublicKey";
    public static final String DEVICE_ID = "DeviceID";
    public static final String DebugMode = "debugmode";

    /**
     * Created lazily by showProgressbar or verifyReceiptToServer and reused by both; dismissed on
     * success of onPurchasesUpdated, after a verify reply and in sendOnAldaTiaTradeGoogleFinished.
     */
    private NPPayProgressDialog customProgressDialog;
    /**
     * Filled by checkBillingParameter and set to null in sendOnAldaTiaTradeGoogleFinished after
     * its values are copied into the result.
     */
    private NPGBillingParams npGBillingParams;
    /**
     * Built in setBillingClient only after the backend returns a trade id, so it stays null if
     * validation or trade creation fails; onDestroy checks for that.
     */
    private BillingClient billingClient;

    private String testItemId = "gas";
    private String testSubItemId = "gas_sub";
    /**
     * Starts as INAPP and is switched to SUBS by querySkuDetails when the item is not found as an
     * in-app product; handlePurchase reads it to choose between consuming and acknowledging, and
     * it never switches back for this instance.
     */
    private String mSkuType = BillingClient.SkuType.INAPP;
    /**
     * Filled by setLoadingMessage with localized text or English defaults; loading is shown during
     * receipt verification and paymentforbidden in the dialog for backend status -137.
     */
    protected String loading = "";
    protected String loadingchecknetwork = "";
    protected String paymentforbidden = "";
    /**
     * Created in onCreate and again in setBillingParameter; used to log the trade-created and
     * receipt-sent events.
     */
    private AldaTiaEvent logger = null;

    /**
     * Read from the consumeBlock extra, where a missing key gives false; when true, handlePurchase
     * reports an error and returns without consuming or acknowledging.
     */
    private boolean isBlock = false;
    private boolean isFirstPay = true;
    /**
     * When set, the next onPurchasesUpdated reports failure and returns before saving or
     * consuming, then clears the flag, so the purchase is left unconsumed for the next run's
     * startup check to find.
     */
    public boolean testUnConsume = false;
    /**
     * Set by sendOnAldaTiaTradeGoogleFinished; once true, onPurchasesUpdated ignores later
     * purchase results.
     */
    private boolean isFinish = false;

    /**
     * Clears isFinish for this instance, forces debug logging on and starts the chain with the
     * Play Store check; the rest of the flow runs from callbacks and from the calls that check
     * triggers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinish = false;
        NPGBLog.SetDebugMode(true);
        NPGBLog.i("AldaTiaGBillingClient");
        NPGBLog.i("SDK_VERSION : " + SDK_VERSION);

        logger = new AldaTiaEvent(this);
        checkGooglePlayAppInstalled();
    }

    /**
     * Sets a full-screen transparent RelativeLayout with no padding as the content view.
     */
    private void setUI() {
        RelativeLayout rl1 = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl1.setPadding(0, 0, 0, 0);
        rl1.setBackgroundColor(Color.TRANSPARENT);

        rl1.setLayoutParams(rlp1);

        setContentView(rl1);
    }

    /**
     * Fixed endpoint used by sendOwnedItemInfoToServer; unlike the trade and verify URLs it is not
     * changed by setDomain.
     */
    final private String NINES_PURCHASE_URL = "https://api.vendor.example/api/Google/Purchase";
    final private int BILLING_SUPPORT_OK = 0;
    /**
     * Compared with the "code" field of that endpoint's JSON reply; only this value leads to
     * consuming the leftover purchase.
     */
    final private int NINES_PURCHASE_ADD_OK = 1;

    /**
     * Gates the whole flow: without a Play Store package the activity finishes at once with
     * ErrorCode_Params, and no extras are read.
     */
    private void checkGooglePlayAppInstalled() {
        //檢查是不是google play，當作濾網
        PackageManager pm = getApplication().getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their data
        // directory.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        boolean isGPlayApp = false;
        // The loop breaks on the first match, so the flag ends true only when one of the two
        // package names is found.
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(GooglePlayStorePackageNameOld) || packageInfo.packageName.equals(GooglePlayStorePackageNameNew)) {
                isGPlayApp = true;
                break;
            } else {
                isGPlayApp = false;
            }
        }
        if (isGPlayApp) {
            setBillingParameter();
        } else {
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_Params, "Google Play App Not Installed");
        }
    }

    private void checkOwnedItem() {
        Log.i(TAG, "checkOwnedItem here");
        AldaTiaGBillingClientHelper helper = new AldaTiaGBillingClientHelper(this);
        helper.checkOwnedItem();
    }

    /**
     * Validates the required extras in a fixed order: public key, user id, item id and app id,
     * plus server id and level when not live. The first empty one makes isParamNullOrEmpty finish
     * the activity, and null is returned. Role and order are optional and may stay null. A new
     * NPGBillingParams replaces the field before any check runs.
     */
    private NPGBillingParams checkBillingParameter(Bundle b, boolean isLive) {

        npGBillingParams = new NPGBillingParams();
        if (isParamNullOrEmpty(b.getString(base64EncodedPublicKey), "base64")) return null;
        else {
            npGBillingParams.setBase64(b.getString(base64EncodedPublicKey));
        }
        if (isParamNullOrEmpty(b.getString(User_ID_9s), "User_Id")) return null;
        else {
            npGBillingParams.setUid(b.getString(User_ID_9s));
        }
        if (isParamNullOrEmpty(b.getString(ItemID), "Item_ID")) return null;
        else {
            npGBillingParams.setItemId(b.getString(ItemID));
        }
        if (isParamNullOrEmpty(b.getString(APPID), "Appid")) return null;
        else {
            npGBillingParams.setAppId(b.getString(APPID));
        }
        // Live mode skips the server id and level checks, so those values stay unset in
        // npGBillingParams and reach createTreadId as whatever the params object returns.
        if (!isLive) {
            if (isParamNullOrEmpty(b.getString(Server), "ServerId")) return null;
            else {
                npGBillingParams.setServer(b.getString(Server));
            }
            if (isParamNullOrEmpty(b.getString(LEVEL), "Level")) return null;
            else {
                npGBillingParams.setLevel(b.getString(LEVEL));
            }
        }
        npGBillingParams.setRole(b.getString(Role));
        npGBillingParams.setOrder(b.getString(Order));
        // Bundle.getBoolean returns false for a missing key, so consume blocking is off unless the
        // caller sets it.
        isBlock = b.getBoolean(consumeBlock);

        return npGBillingParams;

    }

    /**
     * Returning true also reports ErrorCode_Params and finishes the activity, so every caller must
     * stop at once on true. Example: a null user id gives the message "User_Id is null or empty".
     */
    protected boolean isParamNullOrEmpty(String str, String id) {
        if (str == null || str.equals("")) {
            NPGBLog.e(id + " is null or empty");
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_Params, id + " is null or empty");
            return true;
        } else {
            NPGBLog.i(id + " = " + str);
            return false;
        }
    }

    /**
     * IS_LIVE defaults to false, so the stricter validation applies unless the caller opts in.
     * Nothing after validation runs if it fails.
     */
    private void setBillingParameter() {
        Intent intent = this.getIntent();
        Bundle b = intent.getExtras();
        boolean live = intent.getBooleanExtra(IS_LIVE, false);
        npGBillingParams = checkBillingParameter(b, live);
        if (npGBillingParams != null) {
            // The optional domain must be applied before createTreadId, which reads TradeInfoUrl;
            // a missing or empty domain keeps the current URLs.
            String domain = this.getIntent().getExtras().getString("domain");
            setDomain(domain);
            logger = new AldaTiaEvent(this);
            showProgressbar();
            setLoadingMessage();
            createTreadId();
        }
    }


    /**
     * A string resource lookup that comes back empty is treated as missing and replaced with the
     * English default.
     */
    private void setLoadingMessage() {
        loadingchecknetwork = NPGBToolsV3.getStringByName(this, "loadingchecknetwork");
        loading = NPGBToolsV3.getStringByName(this, "loading");
        paymentforbidden = NPGBToolsV3.getStringByName(this, "paymentforbidden");
        if (loadingchecknetwork.compareTo("") == 0) loadingchecknetwork = "Connecting, please ensure your internet connection is working";
        if (loading.compareTo("") == 0) loading = "Connecting to server";
        if (paymentforbidden.compareTo("") == 0) paymentforbidden = "Your Google payment has been suspended";
    }

    /**
     * Any exception while showing the dialog is only logged, so the purchase flow continues
     * without a visible dialog.
     */
    protected void showProgressbar() {
        try {

            String progressMessage = NPGBToolsV3.getStringByName(this, "payingprogressmsg");
            if (progressMessage.compareTo("") == 0) {
                progressMessage = "Processing payment";
            }
            if (customProgressDialog == null) {
                customProgressDialog = NPPayProgressDialog.createDialog(this);
            }
            customProgressDialog.setMessage(progressMessage);
            customProgressDialog.show();
        } catch (Exception e) {
            NPGBLog.d("Can't show progress bar \n" + e.toString());
        }
    }

    /**
     * Rewrites the static trade and verify URLs, so the override also holds for later instances in
     * the same process. Example: domain "d" gives "d/IAP/MobileCreate" and "d/IAP/MobileReceipt".
     */
    private void setDomain(String inputDomain) {
        if (inputDomain != null && inputDomain.compareTo("") != 0) {
            NPGBServerUtilitiesV3.TradeInfoUrl = inputDomain + "/IAP/MobileCreate";
            NPGBServerUtilitiesV3.VerifyReceiptUrl = inputDomain + "/IAP/MobileReceipt";
        }
    }

    /**
     * Creates a backend trade record for the item and blocks on task.get() until the GET request
     * completes. Status 1 stores the TradeID and connects billing. Status -414, -137 and -415 map
     * to their own codes; the last two go through a confirm dialog. Any other status finishes with
     * ErrorCode_9sServerCreateTrade, and parse or wait failures use the dialog with that same
     * code.
     */
    private void createTreadId() {

        long ts = System.currentTimeMillis();
        String time = String.valueOf(ts);
        Map<String, String> params_9s = new HashMap<>();
        params_9s.put("ItemID", npGBillingParams.getItemId());
        params_9s.put("OSType", "1");
        params_9s.put("PackageName", this.getPackageName());
        params_9s.put("DBVersion", "3");
        params_9s.put("ts", time);
        params_9s.put("AppID", npGBillingParams.getAppId());
        params_9s.put("ServerID", npGBillingParams.getServer());
        params_9s.put("GameUID", npGBillingParams.getUid());
        params_9s.put("BillingType", "GOOGLE");

        // Null role or order values are sent as empty strings so both keys are always present.
        if (npGBillingParams.getRole() != null) {
            params_9s.put("RoleID", npGBillingParams.getRole());
        } else {
            params_9s.put("RoleID", "");
        }
        if (npGBillingParams.getOrder() != null) {
            params_9s.put("GameOrder", npGBillingParams.getOrder());
        } else {
            params_9s.put("GameOrder", "");
        }

        params_9s.put("Key", npGBillingParams.getBase64());

        // The signature is the MD5 of uid, the literal GOOGLE, package name, item id, timestamp
        // and app id joined in that order. Example: uid "u1", package "p", item "i1", ts "1000"
        // and app "a" hash "u1GOOGLEpi11000a". The same ts goes into the request, so the two must
        // match.
        String str = npGBillingParams.getUid() + "GOOGLE" + this.getPackageName() + npGBillingParams.getItemId() + time + npGBillingParams.getAppId();
        String sign = NPUtil.MD5(str);
        params_9s.put("sign", sign);

        final String serverUrl = NPGBServerUtilitiesV3.TradeInfoUrl;
        // App id and user id are recorded on NPGBServerUtilitiesV3 before the request is sent.
        NPGBServerUtilitiesV3.appId = npGBillingParams.getAppId();
        NPGBServerUtilitiesV3.userId = npGBillingParams.getUid();
        HttpGetAsyncTask task = new HttpGetAsyncTask(params_9s, null);
        task.execute(new String[]{serverUrl});
        String str2;
        JSONObject jsonObject;

        try {
            str2 = task.get();
            // A null reply is turned into a JSONException so it takes the same dialog path as an
            // unparsable reply.
            if (str2 == null) throw new JSONException("no reply from " + serverUrl);
            NPGBLog.d(str2);
            jsonObject = new JSONObject(str2);
            int Status = jsonObject.getInt("Status");
            if (Status == 1) {
                String TradeID = jsonObject.getString("TradeID");
                npGBillingParams.setTradeId(TradeID);

                NPGBLog.d("npUID = " + npGBillingParams.getUid());

                Bundle bundle = new Bundle();
                bundle.putString("UID" ,npGBillingParams.getUid());
                bundle.putString("9spaymentid", TradeID);
                logger.logEvent("EventBilling", bundle);

                NPGBLog.d("tradeInfoCreateInNP code = " + Status + "tradeid is " + TradeID);
                sendDebugLogToServer("onCreate", "", "Log", SDK_VERSION);
                setBillingClient();
            } else if (Status == -414) {
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_NotGooglePlayer, "Google Play Not Logined");
            } else if (Status == -137) {
                aldaTiaCreateTradeFailShowDialog(ErrorCode_GooglePurchaseDisable, paymentforbidden);
            } else if (Status == -415) {
                aldaTiaCreateTradeFailShowDialog(ErrorCode_AlreadySubscription, "Item has been subscribed");
            } else {
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_9sServerCreateTrade, "create trade id from server failed (" + Status + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            aldaTiaCreateTradeFailShowDialog(ErrorCode_9sServerCreateTrade, "create trade id from server failed : " + e.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
            aldaTiaCreateTradeFailShowDialog(ErrorCode_9sServerCreateTrade, "create trade id from server failed : " + e.toString());
        } catch (ExecutionException e) {
            e.printStackTrace();
            aldaTiaCreateTradeFailShowDialog(ErrorCode_9sServerCreateTrade, "create trade id from server failed : " + e.toString());
        }
    }

    /**
     * Pending purchases are enabled on the builder, and this Activity is set as the listener. On
     * an OK setup the cached INAPP purchases are checked first; any purchase found is settled
     * through queryPurchase2 with needConsume true before a new purchase is offered. With none,
     * the item lookup starts at once. Any other setup code, or a later disconnect, finishes with
     * ErrorCode_GoogleServer.
     */
    private void setBillingClient() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "ITEM_OK");
                    //連線成功
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchases = result.getPurchasesList();
                    if (purchases != null && purchases.size() > 0) {
                        Log.i(TAG, "queryPurchase 1");
                        queryPurchase2(BillingClient.SkuType.INAPP, true, purchases);
                    } else {
                        Log.i(TAG, "queryPurchase 2");

                        querySkuDetails(BillingClient.SkuType.INAPP);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Log.i(TAG, "ITEM_ALREADY_OWNED");
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchases = result.getPurchasesList();
                    if (purchases != null && purchases.size() > 0) {
                        queryPurchase2(BillingClient.SkuType.INAPP, true, purchases);
                    }
                } else {
                    String message = "Billing client connect fail : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
                    sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, message);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection at any stage ends the activity, including after the purchase flow
                // has started.
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "Billing client disconnect");
            }
        });
    }

    /**
     * Runs a synchronous INAPP query; the readiness check only logs and does not stop the call,
     * and the returned result is not kept.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases: INAPP");
        billingClient.queryPurchases(BillingClient.SkuType.INAPP);

    }

    /**
     * Finds the first unacknowledged purchase of the given type and posts it to the backend. The
     * break means at most one purchase is handled per call. If the query returns no purchases,
     * INAPP with needConsume goes on to the item lookup, INAPP without it checks subscriptions,
     * and an empty SUBS result finishes with "Not find Purchase".
     */
    private void queryPurchase(String ProductType, boolean needConsume) {
        //BillingClient.SkuType.INAPP 或 BillingClient.SkuType.SUBS

        Purchase.PurchasesResult result = billingClient.queryPurchases(ProductType);

        NPGBLog.d("purchasesResult.getResponseCode() = " + result.getResponseCode());
        NPGBLog.d("purchasesResult.getBillingResult() = " + result.getBillingResult());
        if (result.getPurchasesList().size() != 0) {
            //發現尚未消耗的交易訂單，補儲值
            for (Purchase purchase : result.getPurchasesList()) {
                NPGBLog.d("purchase = " + purchase.toString());
                if (!purchase.isAcknowledged()) {
                    NPGBLog.d("ObfuscatedProfileId : " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    NPGBOwnedItem item = new NPGBOwnedItem();
                    item.setOrderId(purchase.getOrderId());
                    item.setPackageName(purchase.getPackageName());
                    // Only the first product id of the purchase is sent.
                    item.setProductId(purchase.getSkus().get(0));
                    item.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
                    item.setPurchaseState(String.valueOf(purchase.getPurchaseState()));
                    item.setDeveloperPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    item.setPurchaseToken(purchase.getPurchaseToken());
                    Log.i(TAG, "sendOwnedItemInfoToServer 1 ");
                    sendOwnedItemInfoToServer(item, purchase, ProductType, needConsume);
                    break;
                }
            }
        } else {
            if (ProductType.equals(BillingClient.SkuType.INAPP)) {
                if (needConsume) {
                    Log.i(TAG, "isConnCheck querySkuDetails HERE");
                    querySkuDetails(BillingClient.SkuType.INAPP);
                } else {
                    queryPurchase(BillingClient.SkuType.SUBS, false);
                }
            } else {
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "Not find Purchase ");
            }

        }
    }

    /**
     * Works like queryPurchase, but the emptiness test uses a fresh query while the loop walks the
     * caller's list. Only a PURCHASED purchase is sent; a pending one is skipped.
     */
    private void queryPurchase2(String ProductType, boolean needConsume, List<Purchase> nList) {
        //BillingClient.SkuType.INAPP 或 BillingClient.SkuType.SUBS

        Purchase.PurchasesResult result = billingClient.queryPurchases(ProductType);

        NPGBLog.d("purchasesResult.getResponseCode() = " + result.getResponseCode());
        NPGBLog.d("purchasesResult.getBillingResult() = " + result.getBillingResult());
        if (result.getPurchasesList().size() != 0) {
            //發現尚未消耗的交易訂單，補儲值
            for (Purchase purchase : nList) {
                NPGBLog.d("purchase = " + purchase.toString());
                if (!purchase.isAcknowledged()) {
                    NPGBLog.d("2 ObfuscatedProfileId : " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        NPGBOwnedItem item = new NPGBOwnedItem();
                        item.setOrderId(purchase.getOrderId());
                        item.setPackageName(purchase.getPackageName());
                        item.setProductId(purchase.getSkus().get(0));
                        item.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
                        item.setPurchaseState(String.valueOf(purchase.getPurchaseState()));
                        item.setDeveloperPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        item.setPurchaseToken(purchase.getPurchaseToken());
                        Log.i(TAG, "sendOwnedItemInfoToServer 2 ");
                        sendOwnedItemInfoToServer(item, purchase, ProductType, needConsume);
                    }

                    // The break runs even when the first unacknowledged purchase is pending, so
                    // any later unacknowledged ones wait for another call.
                    break;
                }
            }
        } else {
            if (ProductType.equals(BillingClient.SkuType.INAPP)) {
                if (needConsume) {
                    Log.i(TAG, "isConnCheck querySkuDetails HERE");
                    querySkuDetails(BillingClient.SkuType.INAPP);
                } else {
                    queryPurchase(BillingClient.SkuType.SUBS, false);
                }
            } else {
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "Not find Purchase ");
            }

        }
    }

    /**
     * Blocks on the POST, then consumes the purchase only when the reply's code equals
     * NINES_PURCHASE_ADD_OK; a successful consume moves on to the item lookup for the current
     * purchase. Other codes, a null reply and parse failures are only logged.
     */
    private void sendOwnedItemInfoToServer(final NPGBOwnedItem item, final Purchase purchase, final String ProductType, final boolean needConsume) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", item.getOrderId());
        params.put("packageName", item.getPackageName());
        params.put("productId", item.getProductId());
        params.put("purchaseTime", item.getPurchaseTime());
        params.put("purchaseState", item.getPurchaseState());
        params.put("developerPayload", item.getDeveloperPayload());
        params.put("purchaseToken", item.getPurchaseToken());
        params.put("Billingversion", "1");
        Log.i(TAG, "sendOwnedItemInfoToServer");
        HttpPostAsyncTask t = new HttpPostAsyncTask(params, null);
        t.execute(new String[]{NINES_PURCHASE_URL});
        try {
            String result = t.get();
            if (result != null) {
                NPGBLog.d("post result : " + result);
                JSONObject jsonObject = new JSONObject(result);
                try {
                    int response_code = jsonObject.getInt(code);
                    if (response_code == NINES_PURCHASE_ADD_OK) {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                NPGBLog.d("onConsumeResponse : ");
                                NPGBLog.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                                NPGBLog.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
                                // Response code 0 is BillingResponseCode.OK.
                                if (billingResult.getResponseCode() == 0) {
                                    NPGBLog.d("Consume OK");
                                    querySkuDetails(BillingClient.SkuType.INAPP);

                                } else {
                                    String message2 = "Failed to Consume Item: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage();
                                    sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, message2);
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, listener);
                        Log.i(TAG, "sendOwnedItemInfoToServer");
                    } else {
                        NPGBLog.d("Vendor server error : " + response_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryPurchaseHistory(String ProductType) {//不需要
        // Logs every history record returned for the product type and does nothing else with them.
        billingClient.queryPurchaseHistoryAsync(ProductType, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                    NPGBLog.d("purchaseHistoryRecord = " + purchaseHistoryRecord.toString());
                }
            }
        });
    }

    /**
     * Looks up the single current item id. The query type comes from mSkuType, while the skuType
     * argument only picks the fallback when nothing is found. INAPP switches mSkuType to SUBS and
     * retries, and an empty SUBS result finishes with the query message. Each detail returned
     * launches a purchase flow.
     */
    private void querySkuDetails(final String skuType) {
        //BillingClient.SkuType.INAPP 或 BillingClient.SkuType.SUBS
        List<String> skuList = new ArrayList<>();
        skuList.add(npGBillingParams.getItemId());

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(mSkuType);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        String message = "QuerySkuDetails result: code = " + billingResult.getResponseCode() + " debugMessage = " + billingResult.getDebugMessage();
                        NPGBLog.d(message);
                        if (skuDetailsList != null && skuDetailsList.size() != 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                NPGBLog.d(skuDetails.toString());
                                startPurchase(skuDetails);
                            }
                        } else {
                            if (skuType.equals(BillingClient.SkuType.INAPP)) {
                                mSkuType = BillingClient.SkuType.SUBS;
                                querySkuDetails(mSkuType);
                            } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, message);
                            }

                        }
                    }
                });
    }

    private void startPurchase(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(npGBillingParams.getUid())
                .setObfuscatedProfileId(npGBillingParams.getTradeId())
                .build();
        billingClient.launchBillingFlow(AldaTiaGBillingClient.this, flowParams);
    }

    /**
     * Handles results of the billing flow. On OK with purchases, each purchase is saved for later
     * verification before handlePurchase consumes or acknowledges it. A cancel or any other non-OK
     * code finishes with ErrorCode_GoogleServer.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        NPGBLog.d("BillingResult : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());

        if (testUnConsume) {
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "testUnConsume");
            Toast.makeText(AldaTiaGBillingClient.this, "掉單模擬測試", Toast.LENGTH_SHORT).show();
            testUnConsume = false;
            return;
        }
        if (!isFinish) {//避免代值轉回遊戲

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    savePurchase(purchase);
                    handlePurchase(purchase, false);
                    if (customProgressDialog != null) {
                        customProgressDialog.dismiss();
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                NPGBLog.d("USER_CANCELED");
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "USER_CANCELED");

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The caller receives the failure result first; the owned INAPP purchase is then
                // sent to the backend through queryPurchase2 with needConsume false.
                NPGBLog.d("ITEM_ALREADY_OWNED");

                String message = "billingResult code : " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage();
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, message);
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> purchaseList = result.getPurchasesList();
                if (purchaseList != null) {
                    queryPurchase2(BillingClient.SkuType.INAPP, false, purchaseList);
                }

            } else {

                String message = "billingResult code : " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage();
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, message);
            }
        }
    }

    /**
     * Waits for NPTPUtil to return a device id, then stores the trade id, order id, original JSON
     * and signature with the verify URL through saveData. That record is kept until
     * verifyReceiptToServer deletes it by trade id after a successful verification. The listener
     * is registered before getAdId is called so the callback has a target; a save failure is only
     * sent as a debug log.
     */
    private void savePurchase(Purchase purchase) {//儲存購買資訊
        NPTPUtil adidHelper = new NPTPUtil();
        adidHelper.setAdIdListener(this, new NPTPUtil.OnAdIdListener() {
            @Override
            public void onFinish(String androidid) {
                Bundle b = new Bundle();
                String tradeId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                b.putString("tradeid", tradeId);
                b.putString("billingorder", purchase.getOrderId());
                b.putString("ordernote", purchase.getOriginalJson());
                b.putString("receipt", purchase.getSignature());
                b.putString("BillingType", "GOOGLE");
                b.putString("DBVersion", "3");
                b.putString("DeviceID", androidid);
                try {
                    AldaTiaGBillingInBackGroundV3.saveData(getApplicationContext(), NPGBServerUtilitiesV3.VerifyReceiptUrl, AldaTiaGBillingInBackGroundV3.BundletoJson(b));
                } catch (Exception e) {
                    sendDebugLogToServer("OnIabPurchaseFinishedListener", tradeId, "Exception", e.toString());
                }
            }
        });
        adidHelper.getAdId();
    }

    /**
     * Exactly one of the two blocks runs, because mSkuType only ever holds INAPP or SUBS. In-app
     * items are consumed, and a successful consume leads to receipt verification or, with
     * isConnCheck, to a fresh item lookup. Subscriptions are acknowledged, and only an OK
     * acknowledgement moves on to verification.
     */
    private void handlePurchase(Purchase purchase, boolean isConnCheck) {

        // Checked before consuming so the purchase stays unconsumed; the caller gets an error
        // result.
        if (isBlock) {
            String message = "is Consume Block test";
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, message);
            return;
        }

        if (mSkuType.equals(BillingClient.SkuType.INAPP)) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    NPGBLog.d("onConsumeResponse : ");
                    NPGBLog.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                    NPGBLog.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == 0) {
                        NPGBLog.d("Consume OK");
                        if (isConnCheck) {
                            querySkuDetails(BillingClient.SkuType.INAPP);
                        } else {
                            verifyReceiptToServer(purchase);
                        }

                    } else {
                        String message = "Failed to Consume Item: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage();
                        sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, message);
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }

        if (mSkuType.equals(BillingClient.SkuType.SUBS)) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, "AcknowledgePurchase OK ");
                        verifyReceiptToServer(purchase);
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }

    }

    /**
     * Posts the purchase receipt to the verify URL and blocks on the reply. A missing trade id on
     * the purchase finishes with ErrorCode_9sServerVerify. Status 1 or -410 counts as verified and
     * deletes the saved copy. If the verified trade differs from the current one, it was a
     * leftover, and the current item is looked up again. Any other status finishes with
     * ErrorCode_9sServerVerify; a null reply or an exception is only printed.
     */
    private void verifyReceiptToServer(Purchase purchase) {
        sendDebugLogToServer("verifyReceipt", purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Log", "verifyReceipt start");
        if (purchase.getAccountIdentifiers().getObfuscatedProfileId() == null) {
            NPGBLog.e("Trade id is null");
            sendDebugLogToServer("verifyReceipt", purchase.getDeveloperPayload(), "Log", "Trade id is null");
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_9sServerVerify, "Trade id is null");
        } else {
            NPGBLog.d("getDeveloperPayload : " + purchase.getDeveloperPayload());
            NPGBLog.d("npGBillingParams.getTradeId().equals(purchase.getAccountIdentifiers().getObfuscatedProfileId()) : " + npGBillingParams.getTradeId().equals(purchase.getAccountIdentifiers().getObfuscatedProfileId()));
            NPGBLog.d("Trade id is " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
            // The UID for this event comes from LocalData, not from the uid extra.
            String uid = LocalData.getNPUid(this, true);
            Bundle bundle = new Bundle();
            bundle.putString("UID" ,uid);
            bundle.putString("PaymentInfo", purchase.getOriginalJson());
            logger.logEvent("EventBillingSendParseInfo", bundle);
            // The dialog is made non-cancelable so the user cannot dismiss it while the blocking
            // verify request runs.
            try {
                if (customProgressDialog == null) {
                    customProgressDialog = NPPayProgressDialog.createDialog(this);
                }
                customProgressDialog.setCancelable(false);
                customProgressDialog.setMessage(loading);
                customProgressDialog.show();
            } catch (Exception e) {

            }

            String tradeId = npGBillingParams.getTradeId();
            Map<String, String> params = new HashMap<String, String>();
            String ts = String.valueOf(System.currentTimeMillis());
            params.put("ts", ts);
            // The sign uses the current trade id from npGBillingParams while the tradeid field
            // uses the purchase's own profile id. Example: trade id "T1" and ts "1000" hash
            // "T11000buy".
            params.put("sign", NPUtil.MD5(tradeId + ts + "buy"));
            params.put("billingorder", purchase.getOrderId());
            params.put("DBVersion", "3");
            params.put("tradeid", purchase.getAccountIdentifiers().getObfuscatedProfileId());
            params.put("receipt", purchase.getSignature());
            params.put("ordernote", purchase.getOriginalJson());
            params.put("BillingType", "GOOGLE");
            HttpPostAsyncTask t = new HttpPostAsyncTask(params, null);
            t.execute(new String[]{NPGBServerUtilitiesV3.VerifyReceiptUrl});

            try {
                String result = t.get();
                if (result != null) {
                    NPGBLog.d("post result : " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("Status");
                    if (customProgressDialog != null) {
                        customProgressDialog.dismiss();
                    }
                    // Both status values are handled as success.
                    if (status == 1 || status == -410) {
                        NPGBLog.d("VerifyReceipt success");
                        AldaTiaGBillingInBackGroundV3.deleteVerifyFinishData(getApplicationContext(), purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        sendDebugLogToServer("verifyReceiptToServer", purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Log", "VerifyReceipt success");
                        if (npGBillingParams.getTradeId().equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                            sendOnAldaTiaTradeGoogleFinished(ErrorCode_Success, "ok");
                        } else {
                            NPGBLog.d("前次未消耗訂單：" + purchase.getAccountIdentifiers().getObfuscatedProfileId() + " 驗證完成");
                            querySkuDetails(BillingClient.SkuType.INAPP);
                        }
                    } else {
                        NPGBLog.d("VerifyReceiptError: " + status);
                        sendOnAldaTiaTradeGoogleFinished(ErrorCode_9sServerVerify, "VerifyReceiptError: " + status);
                        sendDebugLogToServer("verifyReceiptToServer", purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Log", "VerifyReceiptError : " + status);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the code and message into the launching intent and uses the code as the result code.
     * Only code 1 adds the params object and trade id, so those must be read before
     * npGBillingParams is cleared. isFinish only guards onPurchasesUpdated, so another path can
     * still call this again and overwrite the result.
     */
    private void sendOnAldaTiaTradeGoogleFinished(int c, String message) {
        isFinish = true;//避免重複回傳
        Intent data = getIntent();
        Bundle b = new Bundle();
        NPGBLog.i("seted code and message " + c + "  " + message);
        b.putInt(code, c);
        b.putString(AldaTiaGBillingClient.message, message);

        if (c == 1) {
            // putSerializable requires NPGBillingParams to implement Serializable.
            b.putSerializable("Data", npGBillingParams);
            b.putString(Tradeid, npGBillingParams.getTradeId());
        }
        data.putExtras(b);
        setResult(c, data);
        npGBillingParams = null;

        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
        finish();
    }

    /**
     * Runs NPGBServerUtilitiesV3.sendDebugLog on an AsyncTask background thread without waiting;
     * the null result and the Void arguments are ignored.
     */
    public static void sendDebugLogToServer(final String functionname, final String key1, final String status, final String message) {
        AsyncTask<Void, Void, JSONObject> asycnTask = new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... arg0) {
                NPGBServerUtilitiesV3.sendDebugLog(functionname, key1, status, message);
                return null;
            }

            @Override
            protected void onPostExecute(final JSONObject result) {
                super.onPostExecute(result);

            }
        };
        asycnTask.execute(new Void[]{null, null, null});
    }

    /**
     * The int parameter named message is the result code. The activity stays open behind the
     * non-cancelable dialog until the user confirms, and only then is the result sent.
     */
    protected void aldaTiaCreateTradeFailShowDialog(final int message, final String errMsg) {

        final NPGBCustomDialogV3 dialog = new NPGBCustomDialogV3(this);
        dialog.setCancelable(false);
        dialog.setMessage(errMsg);
        dialog.setCustomDialogConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendOnAldaTiaTradeGoogleFinished(message, errMsg);


            }
        });
        dialog.show();
    }

    /**
     * billingClient is null when the flow ended before setBillingClient, and the connection is
     * ended only when the client reports ready.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }
}
