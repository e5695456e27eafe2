package com.aldatia.niceplaygb;

import android.os.AsyncTask;

import com.aldatia.thirdpay.serverutil.HttpPostAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The billing server's addresses (an intent's "domain" extra may replace them) and the debug log.
 */
public class NPGBServerUtilitiesV3 {

    /**
     * These are public and mutable so a "domain" extra can repoint them; each call reads them, so
     * set them before sending.
     */
    public static String TradeInfoUrl = "https://api.billing.example/IAP/MobileCreate";
    public static String VerifyReceiptUrl = "https://api.billing.example/IAP/MobileReceipt";
    public static String DebugLogUrl = "https://api.sdk-host.example/api/Log/SetLog";

    // the game and user of the current trade, sent with each debug log
    public static String appId = "";
    public static String userId = "";

    /**
     * Posts one debug log line and waits for the reply (null on failure). It blocks: call it off the
     * main thread.
     */
    public static String sendDebugLog(String functionname, String key1, String status, String message) {
        Map<String, String> param = new HashMap<>();
        // appId and userId default to "", so the keys are present even before a trade sets them.
        param.put("appid", appId);
        param.put("projectname", "GBilling");
        param.put("features", "GoogleBilling");
        param.put("functionname", functionname);
        param.put("uid", userId);
        param.put("key1", key1);
        param.put("status", status);
        param.put("message", message);
        try {
            // get() blocks until the post finishes. The thread pool executor lets it run beside
            // other AsyncTasks instead of queuing behind them.
            return new HttpPostAsyncTask(param, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DebugLogUrl).get();
        } catch (Exception e) {
            // Any failure, interruption included, is logged and turns into null.
            NPGBLog.d("sendDebugLog : " + e);
            return null;
        }
    }
}
