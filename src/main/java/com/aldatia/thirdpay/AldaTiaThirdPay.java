/*
 * Runs a third-party payment flow as an Activity that reports its outcome through setResult.
 * onCreate validates the NPThirdPayParams extra, shows a progress dialog and requires a stored
 * binding channel. It then fetches the advertising ID on a background thread, and that thread's
 * callback calls getWebLoginPassword, which calls getThirdPayWebURL only on success, so each
 * server step waits for the one before it. Both requests block on their AsyncTask with get() and
 * store results in the shared npThirdPayParams. The last step replaces the content view with a web
 * view showing the returned payment URL, while validation and server failures, the close button
 * and Back all end through sendOnAldaTiaTradeThirdPayFinished.
 */
package com.aldatia.thirdpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.thirdpay.model.NPThirdPayParams;
import com.aldatia.thirdpay.serverutil.HttpPostAsyncTask;
import com.aldatia.thirdpay.serverutil.HttpPostJSONAsyncTask;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AldaTiaThirdPay extends Activity{

    /**
     * The test endpoint is chosen over the live one below when isTestMode is set, in
     * getThirdPayWebURL.
     */
    private final String ThirdPayPaymentURL_tw_test = "https://api-sdktest.payments.example/api/ToolList/ThirdPayUrl_Get";//TAIWAN

    private final String ThirdPayPaymentURL_tw = "https://api-sdk.payments.example/api/ToolList/ThirdPayUrl_Get";//TAIWAN

    private final String GetWebAccountLoginUrl = "https://api.payments.example/api/MemberV3/GetWebAccountLogin";

    /**
     * Intent extra key under which the caller must put a Serializable NPThirdPayParams; CODE and
     * MESSAGE are the keys of the returned bundle.
     */
    public static final String NP_THIRD_PAY_PARAMS = "NPThirdPayParams";
    public static final String APPID = "AppID";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";

    private final String UID = "UID";
    private final String NPUID = "NPUID";
    private final String PASSWORD = "Password";
    private final String CLIENT_IP = "ClientIP";
    private final String ACCOUNT = "Account";
    private final String GAME_ROLE = "Role";
    private final String GAME_SERVER = "Server";
    private final String GAME_ORDER = "GameOrder";
    private final String DB_VERSION = "DBVersion";
    private final String BILLING_TYPE = "BillingType";
    private final String LANGUAGE = "Language";
    private final String ITEM_PRICE = "ItemPrice";
    private final String OS_VERSION = "OSVersion";
    private final String OPEN_ID = "OpenID";
    private final String OPEN_ID_CHANNEL = "OpenIDChannel";
    private final String DEVICE_ID = "DeviceID";
    private final String OS_TYPE = "OSType";
    private final String SIGN = "Sign";
    private final String PACKAGE_NAME = "PackageName";

    private final String TIME_STAMP = "Timestamp";

    private final String ADDITIONAL_PARAMETER = "AdditionalParameter";
    private static final String AUTH_3_DB_VERSION = "3";
    private static final String THIRD_PAY_BILLING_TYPE = "35";

    private static final String OS_TYPE_ANDROID = "1";//目前強制是取"1"
    private final String THIRD_PAY_VERSION = "niceplaythirdpayV3_V0.0.1.a";

    private NPThirdPayParams npThirdPayParams;
    private AldaTiaThirdPayView aldaTiaThirdPayView;
    private NPPayProgressDialog payProgressDialog = null;

    public static final int ThirdPayBilling_REQUEST = 1112;

    //Error Code
    private static final int ErrorCode_CloseThirdPay = 2;
    /**
     * Negative codes mark failures; like the close code 2, each is sent both as the result code
     * and in the CODE extra.
     */
    private static final int ErrorCode_Params = -10;
    private static final int ErrorCode_NotGooglePlayer = -11;
    private static final int ErrorCode_9sServerCreateTrade = -12;
    private static final int ErrorCode_9sServerGetWebLogin = -13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NPTPLog.d("AldaTiaThirdPay Version : " + THIRD_PAY_VERSION);
        setUI();

        // On failure checkBundleParams has already finished the Activity with ErrorCode_Params, so
        // this only returns.
        if (!checkBundleParams()){
            return;
        }

        // Shown before the login check so that the later exits can dismiss it inside
        // sendOnAldaTiaTradeThirdPayFinished.
        showProgressbar();

        if (!checkGoogleLogin()){
            this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_NotGooglePlayer, "Google Play Not Logined");
            return;
        }

        NPTPUtil adClass = new NPTPUtil();
        // The listener runs on the thread started by getAdId, so getWebLoginPassword and its
        // blocking get() calls run off the UI thread.
        adClass.setAdIdListener(this, new NPTPUtil.OnAdIdListener() {
            @Override
            public void onFinish(String adId) {
                // Callback
                npThirdPayParams.setAdvertisingId(adId);
                getWebLoginPassword();
            }
        });
        // Must follow setAdIdListener, which stores the Activity and listener that the new thread
        // reads.
        adClass.getAdId();
    }

    /**
     * Fetches the web account credentials; on Status 1 it stores Password and Account in the
     * params and continues to getThirdPayWebURL, otherwise it finishes with
     * ErrorCode_9sServerGetWebLogin.
     */
    private void getWebLoginPassword(){
        Map<String, String> signData = new HashMap<String, String>();
        signData.put(APPID, npThirdPayParams.getAppId());
        signData.put(PACKAGE_NAME, this.getPackageName());
        signData.put(OPEN_ID_CHANNEL, npThirdPayParams.getOpenIDChannel());
        signData.put(OPEN_ID, npThirdPayParams.getOpenid());
        signData.put(NPUID, npThirdPayParams.getUid());
        // DeviceID carries either the advertising ID or one of the fallback labels from
        // NPTPUtil.getIdThread.
        signData.put(DEVICE_ID, npThirdPayParams.getAdvertisingId());

        signData.put(OS_TYPE, OS_TYPE_ANDROID);
        signData.put(LANGUAGE, getLanguage());
        signData.put(OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        // The signature input is UID, ApiKey, package name, AppID and ApiKey again, in that order;
        // the API key itself is never put in the request map.
        signData.put(SIGN, NPUtil.MD5(npThirdPayParams.getUid() + npThirdPayParams.getApiKey() + this.getPackageName() + npThirdPayParams.getAppId() + npThirdPayParams.getApiKey()));

        HttpPostAsyncTask getWebPassword = new HttpPostAsyncTask(signData, null);
        getWebPassword.execute(GetWebAccountLoginUrl);
        String sError = "AldaTia TradeId Info Create Fail";
        try {
            // get() blocks this thread until the POST ends; a null response is handled as a
            // connection error.
            String response = getWebPassword.get();
            NPTPLog.d(response);
            if (response != null) {
                JSONObject tradeIdInfo = new JSONObject(response);
                int tradeIdResultCode = tradeIdInfo.getInt("Status");
                // Any Status other than 1 is appended to the message, e.g. Status 0 gives "AldaTia
                // TradeId Info Create Fail : 0".
                if (tradeIdResultCode == 1) {
                    npThirdPayParams.setPassword(tradeIdInfo.getString(PASSWORD));
                    npThirdPayParams.setAccount(tradeIdInfo.getString(ACCOUNT));
                    getThirdPayWebURL();
                } else {
                    sError += " : " + tradeIdResultCode;
                    NPTPLog.d(sError);
                    this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerGetWebLogin, sError);
                }
            } else {
                // Server connect error!
                sError += " : connect error";
                NPTPLog.d(sError);
                this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerGetWebLogin, sError);
            }
        } catch (Exception e) {
            // JSON errors, such as a missing Password or Account key, also finish with
            // ErrorCode_9sServerGetWebLogin.
            NPTPLog.d("tradeIdCreate Exception : " + e.toString());
            e.printStackTrace();
            this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerGetWebLogin, sError);
        }
    }

    /**
     * Requests the payment page URL with the order, the credentials from getWebLoginPassword and a
     * client IP; on Code 1 it shows the page, otherwise it finishes with
     * ErrorCode_9sServerCreateTrade.
     */
    private void getThirdPayWebURL(){
        // One millisecond timestamp feeds both the Sign input and the Timestamp field, so the two
        // always match.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> signData = new HashMap<String, String>();
        signData.put(APPID, npThirdPayParams.getAppId());
        signData.put(OS_TYPE, OS_TYPE_ANDROID);
        // The signature input is AppID, ApiKey, the timestamp, a fixed literal and ApiKey again.
        signData.put(SIGN, NPUtil.MD5(npThirdPayParams.getAppId() + npThirdPayParams.getApiKey() +  timeStamp+"SIGN_SALT_PLACEHOLDER" + npThirdPayParams.getApiKey()));
        signData.put(TIME_STAMP, timeStamp);
        signData.put(PACKAGE_NAME, this.getPackageName());
        signData.put(LANGUAGE, getLanguage());

        //NP使用者基本資料
        signData.put(UID, npThirdPayParams.getUid());
        signData.put(GAME_ROLE, npThirdPayParams.getRoleId());
        signData.put(GAME_SERVER, npThirdPayParams.getServerId());

        //向Payload Server要求交易資料相關設定
        signData.put(BILLING_TYPE, THIRD_PAY_BILLING_TYPE);//Third Pay時固定填入35
        signData.put(ITEM_PRICE, npThirdPayParams.getItemPrice());
        signData.put(GAME_ORDER, npThirdPayParams.getOrderId());

        //網頁取得密碼
        signData.put(PASSWORD, npThirdPayParams.getPassword());
        signData.put(ACCOUNT, npThirdPayParams.getAccount());
        signData.put(CLIENT_IP, getLocalIPAddress());

        signData.put(ADDITIONAL_PARAMETER, npThirdPayParams.getAdditionalParam());

        HttpPostJSONAsyncTask getWebUrl = new HttpPostJSONAsyncTask(signData, null);
        // Test mode selects the test endpoint; otherwise the live one is used.
        if (npThirdPayParams.isTestMode()){
            getWebUrl.execute(ThirdPayPaymentURL_tw_test);
        }else{
            getWebUrl.execute(ThirdPayPaymentURL_tw);
        }


        String sError = "AldaTia TradeId Info Create Fail";
        try {
            String tradeIdInfoString = getWebUrl.get();
            NPTPLog.d(tradeIdInfoString);
            if (tradeIdInfoString != null) {
                JSONObject tradeIdInfo = new JSONObject(tradeIdInfoString);
                // This endpoint reports its result under "Code", where the login endpoint used
                // "Status".
                int tradeIdResultCode = tradeIdInfo.getInt("Code");
                if (tradeIdResultCode == 1) {
                    final String paymentURL = tradeIdInfo.getString("Url");
                    payProgressDialog.dismiss();
                    // Views must be built on the UI thread, while this method runs on the
                    // advertising ID thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the transparent layout from setUI; the close button sends
                            // the same ErrorCode_CloseThirdPay result as Back.
                            aldaTiaThirdPayView = new AldaTiaThirdPayView(AldaTiaThirdPay.this);
                            aldaTiaThirdPayView.webView.loadUrl(paymentURL);
                            aldaTiaThirdPayView.imageButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AldaTiaThirdPay.this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_CloseThirdPay, "Close ThirdPay Payment");
                                }
                            });
                            AldaTiaThirdPay.this.setContentView(aldaTiaThirdPayView);
                        }
                    });
                } else {
                    sError += " : " + tradeIdResultCode;
                    NPTPLog.d(sError);
                    this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerCreateTrade, sError);
                }
            } else {
                // Server connect error!
                sError += " : connect error";
                NPTPLog.d(sError);
                this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerCreateTrade, sError);
            }
        } catch (Exception e) {
            NPTPLog.d("tradeIdCreate Exception : " + e.toString());
            e.printStackTrace();
            this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerCreateTrade, sError);
        }
    }

    /**
     * Maps the stored language number to a locale tag, e.g. "4" gives "ja_JP"; unlisted numbers
     * fall back to "en_US", and a non-numeric value makes parseInt throw NumberFormatException.
     */
    private String getLanguage() {
        int npLanguage = Integer
                .parseInt(LocalData.getNPLanuage(this, true));
        switch (npLanguage) {
            case 0: // US
                return "en_US";
            case 1: // TW
                return "zh_TW";
            case 2: // CN
                return "zh_CN";
            case 3: // KR
                return "ko_KR";
            case 4: // JP
                return "ja_JP";
            default:
                return "en_US";
        }
    }

    /**
     * Any non-empty stored binding channel counts as logged in; its content is not checked.
     */
    private boolean checkGoogleLogin(){
        String ifGooglePlayLogin = getIfGooglePlayLoginUID(this);
        NPTPLog.d("GooglePlayLogin : " +ifGooglePlayLogin);
        if (ifGooglePlayLogin.equals("")) return false;
        return true;

    }

    /**
     * Reads and checks the Intent params; at the first missing field it finishes with
     * ErrorCode_Params and returns false, so only one result is sent.
     */
    private boolean checkBundleParams(){
        npThirdPayParams = (NPThirdPayParams) getIntent().getSerializableExtra(NP_THIRD_PAY_PARAMS);
        if (npThirdPayParams == null){
            this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_Params, "NPThirdPayParams is null");
            return false;
        }
        // Set before the field checks so that their NPTPLog.e messages appear when debug mode is
        // on.
        NPTPLog.SetDebugMode(npThirdPayParams.isDebugMode());

        if (isParamNullOrEmpty(npThirdPayParams.getAppId(), "AppID")) return false;

        if (isParamNullOrEmpty(npThirdPayParams.getApiKey(), "ApiKey")) return false;

        if (isParamNullOrEmpty(npThirdPayParams.getRoleId(), "RoleId")) return false;

        if (isParamNullOrEmpty(npThirdPayParams.getServerId(), "ServerId")) return false;

        if (isParamNullOrEmpty(npThirdPayParams.getItemPrice(), "ItemPrice")) return false;

        // OpenID info is filled in only after every required field has passed.
        setOpenIdInfo();
        return true;

    }

    /**
     * Returns true after it has already finished the Activity, so callers must return at once.
     */
    private boolean isParamNullOrEmpty(String param, String paramName){
        if (param == null || param.equals("")){
            String sError = paramName + "is null or empty";
            NPTPLog.e(sError);
            this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_Params, sError);
            return true;
        }
        return false;
    }

    /**
     * A stored Google OpenID takes priority over a Facebook one; when neither is stored, the
     * OpenID values stay as the caller set them.
     */
    private void setOpenIdInfo(){
        if ((LocalData.getOpenID(this, false).compareTo("") != 0)&&(LocalData.getOpenID(this, false).length() != 0)) {
            npThirdPayParams.setOpenid(LocalData.getOpenID(this, true));
            npThirdPayParams.setOpenIDChannel("GooglePlay");
        }else if ((LocalData.getFBOpenID(this, false).compareTo("") != 0)&&(LocalData.getFBOpenID(this, false).length() != 0)) {
            npThirdPayParams.setOpenid(LocalData.getFBOpenID(this, true));
            npThirdPayParams.setOpenIDChannel("FB");
        }
    }

    /**
     * Fills the screen with an empty transparent layout until getThirdPayWebURL sets the payment
     * view.
     */
    private void setUI(){
        RelativeLayout relativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeLayout.setPadding(0, 0, 0, 0);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        relativeLayout.setLayoutParams(layoutParams);
        this.setContentView(relativeLayout);
    }


    /**
     * Reads "npBindingChannel" from the private "DATA" preferences and returns an empty string
     * when it is absent.
     */
    private String getIfGooglePlayLoginUID(Context context) {
        String WEB_STORE_DATA = "DATA";
        SharedPreferences share = context.getSharedPreferences(WEB_STORE_DATA,
                Context.MODE_PRIVATE);

        final String BIND_CHANNEL = "npBindingChannel";
        String id = share.getString(BIND_CHANNEL, "");
        if (id == null) id ="";
        return id;
    }

    /**
     * Common exit: puts the status and message in the launching Intent, dismisses the dialog if
     * one was created, sets the status as the result code and finishes.
     */
    private void sendOnAldaTiaTradeThirdPayFinished(int status, String message){
        // Reuses the Intent this Activity was started with, so the returned data still holds the
        // NP_THIRD_PAY_PARAMS extra next to code and message.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        NPTPLog.d("set code and message " + status + "  " + message );
        bundle.putInt(CODE, status);
        bundle.putString(MESSAGE, message);
        intent.putExtras(bundle);
        if (payProgressDialog != null) payProgressDialog.dismiss();
        this.setResult(status, intent);
        this.finish();
    }

    /**
     * The message comes from the "tp_payingprogressmsg" string, or "Proceeding" when that lookup
     * returns an empty string; any exception is only logged, and the flow continues without a
     * visible dialog.
     */
    private void showProgressbar() {
        try {
            String strdefault = "Proceeding";
            String text = NPUtil.getStringFromXml(this,
                    "tp_payingprogressmsg");
            if (text.equals("")) {
                text = strdefault;
            }
            // An existing dialog is reused rather than created again.
            if (payProgressDialog == null) {
                payProgressDialog = NPPayProgressDialog.createDialog(this);
            }
            payProgressDialog.setCancelable(false);
            payProgressDialog.setMessage(text);
            payProgressDialog.show();
        } catch (Exception e) {
            NPTPLog.d("Can't show progress bar \n" + e.toString());
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "unknown"
     * when there is none or listing interfaces throws SocketException.
     */
    private String getLocalIPAddress(){
        try {
            for (Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces(); enumNetworkInterfaces
                 .hasMoreElements();) {
                NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                for (Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses(); enumInetAddress.hasMoreElements();) {
                    InetAddress inetAddress = enumInetAddress.nextElement();
                    // Loopback addresses are skipped by this empty branch, and IPv6 addresses fall
                    // through both branches, so they are skipped too.
                    if (inetAddress.isLoopbackAddress()) {

                    }else if(inetAddress instanceof Inet4Address){
                        return inetAddress.getHostAddress();
                    }

                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    @Override
    public void onBackPressed() {
        this.sendOnAldaTiaTradeThirdPayFinished(ErrorCode_CloseThirdPay, "Close ThirdPay Payment");
    }
}
