/*
 * Queries Play Billing product details and settles owned purchases with backend servers through
 * one BillingClient built in the constructor. For product details, querySkuDetails resets the
 * shared result array and starts an in-app query. onSkuDetailsResponse appends each product, then
 * starts the subscription query without reconnecting, and reports the combined JSON array to the
 * listener only after the subscription response. For owned items, checkOwnedItem connects and
 * picks the first unacknowledged in-app purchase, then posts it to a purchase server. On
 * acceptance the purchase is consumed, a signed receipt is posted for verification, and its
 * locally saved retry entry is deleted.
 */
package com.aldatia.niceplaygb;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.thirdpay.serverutil.HttpPostAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the purchases listener registered on the client and as the callback for every
 * product-details query it issues, so the in-app and subscription responses both arrive at
 * onSkuDetailsResponse.
 */
public class AldaTiaGBillingClientHelper implements PurchasesUpdatedListener, SkuDetailsResponseListener {

    private BillingClient billingClient;

    private Activity activity;
    /**
     * Product IDs from the latest querySkuDetails call, reused unchanged for both the in-app and
     * the subscription query.
     */
    private List<String> skus;

    /**
     * Event logger bound to the constructor's activity; it records the payment info sent for
     * verification.
     */
    private AldaTiaEvent logger = null;

    /**
     * First argument of onQueryFinished; every failure report comes with an empty msg and the
     * reason in debug.
     */
    public static final int QUERY_ITEMS_DETAIL_FAIL = 0;
    public static final int QUERY_ITEMS_DETAIL_SUCCESS = 1;

    /**
     * Receives the outcome of one querySkuDetails run; on success msg carries the JSON array of
     * products.
     */
    public interface OnGBillingItemListener {
        void onQueryFinished(int result, String msg, String debug);
    }

    /**
     * Set by querySkuDetails; the query callbacks call it without a null check, so it must be set
     * before any query runs.
     */
    private OnGBillingItemListener onGBillingItemListener = null;

    public AldaTiaGBillingClientHelper(Activity _activity) {
        activity = _activity;
        logger = new AldaTiaEvent(_activity);

        // Pending purchases must be enabled before build; this instance is registered to receive
        // purchase updates.
        billingClient = BillingClient.newBuilder(_activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }

    public void checkOwnedItem() {
        // Each call opens a new connection; the owned-purchase lookup runs only when setup reports
        // OK or ITEM_ALREADY_OWNED, and any other result ends the flow without a query.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryOwnedPurchase(BillingClient.SkuType.INAPP);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    queryOwnedPurchase(BillingClient.SkuType.INAPP);
                } else {
                    String log = "Billing client connect fail : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    // 主要函式
    public void querySkuDetails(List<String> _skus, OnGBillingItemListener _listener) {

        // Kept in fields because the results arrive later in onSkuDetailsResponse, which reads
        // both.
        onGBillingItemListener = _listener;
        skus = _skus;

        NPGBLog.d("querySkuDetails");
        NPGBLog.d("querySkuDetailsAsync");
        // Reset only here, so the in-app and subscription rounds of one run accumulate into the
        // same array.
        jsonArray = new JSONArray();
        querySkuDetailsAllType(BillingClient.SkuType.INAPP);
    }

    /**
     * Tells onSkuDetailsResponse which round just finished: INAPP leads on to the SUBS round, and
     * SUBS ends the run.
     */
    private String currentQueryType;

    private void querySkuDetailsAllType(String _skuType) {
        currentQueryType = _skuType;

        // Only the in-app round connects. The SUBS round is reached from onSkuDetailsResponse
        // after a successful in-app query, so it reuses that connection.
        if (_skuType.equals(BillingClient.SkuType.INAPP)) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                                .setType(BillingClient.SkuType.INAPP)
                                .setSkusList(skus)
                                .build();

                        // The result is delivered to this helper's onSkuDetailsResponse.
                        billingClient.querySkuDetailsAsync(skuDetailsParams, AldaTiaGBillingClientHelper.this);

                    } else {
                        String log = "Billing client connect fail : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
                        // A failed connection ends the run before the subscription round, so the
                        // listener never gets a partial list.
                        onGBillingItemListener.onQueryFinished(QUERY_ITEMS_DETAIL_FAIL, "", log);
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {
            final SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.SUBS)
                    .setSkusList(skus)
                    .build();
            billingClient.querySkuDetailsAsync(skuDetailsParams, this);
        }

    }

    private void queryOwnedPurchase(String _skuType) {

        // Returns the purchases of the given type directly rather than through a callback.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(_skuType);

        NPGBLog.d("purchasesResult.getResponseCode() = " + purchasesResult.getResponseCode());
        NPGBLog.d("purchasesResult.getBillingResult() = " + purchasesResult.getBillingResult().getDebugMessage());

        // Nothing to settle when the list is null or empty.
        if (purchasesResult.getPurchasesList() == null || purchasesResult.getPurchasesList().size() == 0)
            return;

        // 只處理第一筆尚未 acknowledge 的訂單
        for (Purchase p : purchasesResult.getPurchasesList()) {
            NPGBLog.d("purchase = " + p.toString());
            // The method returns after the first unacknowledged purchase, so any later ones wait
            // for another checkOwnedItem call.
            if (p.isAcknowledged())
                continue;

            NPGBLog.d(p.toString());
            NPGBLog.d("purchase.getOrderId() = " + p.getOrderId());
            NPGBLog.d("purchase.getSignature() = " + p.getSignature());
            NPGBLog.d("purchase.getPackageName = " + p.getPackageName());
            NPGBLog.d("purchase.getproductId = " + p.getSkus().get(0));
            NPGBLog.d("purchase.getPurchaseTime = " + p.getPurchaseTime());
            NPGBLog.d("purchase.getPurchaseState = " + p.getPurchaseState());
            NPGBLog.d("purchase.developerPayload = " + p.getAccountIdentifiers().getObfuscatedProfileId());
            NPGBLog.d("purchase.getPurchaseToken = " + p.getPurchaseToken());

            // 回傳 HTTP POST 給伺服器
            NPGBOwnedItem item = new NPGBOwnedItem();
            item.setOrderId(p.getOrderId());
            item.setPackageName(p.getPackageName());
            // Only the first SKU of the purchase is sent as the product ID.
            item.setProductId(p.getSkus().get(0));
            item.setPurchaseTime(String.valueOf(p.getPurchaseTime()));
            item.setPurchaseState(String.valueOf(p.getPurchaseState()));
            item.setDeveloperPayload(p.getAccountIdentifiers().getObfuscatedProfileId());
            item.setPurchaseToken(p.getPurchaseToken());
            sendOwnedItemInfoToServer(item, p, _skuType);
            return;
        }

    }


    private final String NINES_PURCHASE_URL = "https://api.billing.example/api/Google/Purchase";
    private final String NINES_PURCHASE_TEST_URL = "https://apitest.billing.example/api/Google/Purchase";
    private final int BILLING_SUPPORT_OK = 0;
    /**
     * Only a reply code equal to this value leads on to consuming and verifying; any other code is
     * logged and the purchase stays unconsumed for a later check.
     */
    private final int NINES_PURCHASE_ADD_OK = 1;

    private void sendOwnedItemInfoToServer(NPGBOwnedItem _item, final Purchase _p,
                                           final String _skuType) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", _item.getOrderId());
        params.put("packageName", _item.getPackageName());
        params.put("productId", _item.getProductId());
        params.put("purchaseTime", _item.getPurchaseTime());
        params.put("purchaseState", _item.getPurchaseState());
        params.put("developerPayload", _item.getDeveloperPayload());
        params.put("purchaseToken", _item.getPurchaseToken());

        HttpPostAsyncTask postTask = new HttpPostAsyncTask(params, null);
        postTask.execute(NINES_PURCHASE_URL);

        try {
            // get() blocks until the background POST finishes, so the server reply is handled
            // before this method returns.
            String msg = postTask.get();
            if (msg != null) {
                NPGBLog.d("post result : " + msg.toString());
                // A reply that is not JSON throws here and is caught by the outer handler; a
                // missing code field is caught by the inner one.
                JSONObject jobj = new JSONObject(msg);
                try {
                    int status = jobj.getInt("code");
                    if (status == NINES_PURCHASE_ADD_OK) {
                        handlePurchase(_p, _skuType);
                    } else {
                        NPGBLog.d("Purchase server error : " + status);
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only after the purchase server accepted the order.
     */
    private void handlePurchase(final Purchase _p, String _skuType) {
        NPGBLog.d(_p.toString());
        NPGBLog.d("purchase.getOrderId() = " + _p.getOrderId());
        NPGBLog.d("purchase.getSignature() = " + _p.getSignature());

        // In-app items are consumed so they can be bought again, and verification waits for a
        // successful consume; subscriptions skip consumption and are verified at once.
        if (_skuType.equals(BillingClient.SkuType.INAPP)) {
            // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(_p.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    NPGBLog.d("onConsumeResponse : ");
                    NPGBLog.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                    NPGBLog.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        NPGBLog.d("Consume OK");
                        // A failed consume stops the flow here, so verification is not attempted
                        // for this purchase.
                        verifyReceiptToServer(_p);
                    } else {
                        NPGBLog.d("Failed to Consume Item: "
                                + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } else {

            verifyReceiptToServer(_p);
        }

    }

    /**
     * Posts the signed receipt to the verification URL and, on success, removes the retry entry
     * that the background verifier stores under this trade ID.
     */
    private void verifyReceiptToServer(final Purchase _p) {
        // 送 JSON Post 給伺服器作驗收單，並刪除快取

        AldaTiaGBillingClient.sendDebugLogToServer("verifyReceipt", _p.getAccountIdentifiers().getObfuscatedProfileId(), "Log", "verifyReceipt start");

        if (_p.getAccountIdentifiers().getObfuscatedProfileId() == null) {
            NPGBLog.e("Trade id is null");
            AldaTiaGBillingClient.sendDebugLogToServer("verifyReceipt", _p.getDeveloperPayload(), "Log", "Trade id is null");
            return;
        } else {
            NPGBLog.d("Trade id is " + _p.getAccountIdentifiers().getObfuscatedProfileId());
        }

        String uid = _p.getAccountIdentifiers().getObfuscatedAccountId();
        Bundle b = new Bundle();
        b.putString("UID", uid);
        b.putString("PaymentInfo", _p.getOriginalJson());
        logger.logEvent("EventBillingSendParseInfo", b);

        // 以 tradeid 加上時間做 md5 作為 sign 驗證
        String account = _p.getAccountIdentifiers().getObfuscatedProfileId();

        Map<String, String> params = new HashMap<String, String>();
        // ts是產MD5時間,sign是檢查帳號跟時間的描述值
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("ts", ts);
        // Example: account T1 with ts 123 hashes the string T1123buy; processBundle in the
        // background verifier builds its sign from the same tradeid + ts + "buy" layout.
        params.put("sign", NPUtil.MD5((account + ts + "buy")));
        params.put("billingorder", _p.getOrderId());
        params.put("DBVersion", "3");
        params.put("tradeid", (_p.getAccountIdentifiers().getObfuscatedProfileId()));
        // The purchase signature travels as receipt and the full original purchase JSON as
        // ordernote.
        params.put("receipt", (_p.getSignature()));
        params.put("ordernote", _p.getOriginalJson());
        params.put("BillingType", "GOOGLE");

        HttpPostAsyncTask postTask = new HttpPostAsyncTask(params, null);
        postTask.execute(NPGBServerUtilitiesV3.VerifyReceiptUrl);
        try {
            String msg = postTask.get();
            if (msg != null) {
                NPGBLog.d("post result : " + msg.toString());
                JSONObject okStatus = new JSONObject(msg);
                int newStatus = okStatus.getInt("Status");

                // Status 1 and -410 are both handled as success and clear the saved entry; any
                // other status only logs, so the entry stays for a later retry.
                if (newStatus == 1 || newStatus == -410) {
                    NPGBLog.d("VerifyReceipt success");
                    // 刪除儲存
                    AldaTiaGBillingInBackGroundV3.deleteVerifyFinishData(activity.getApplicationContext(), _p.getAccountIdentifiers().getObfuscatedProfileId());
                    AldaTiaGBillingClient.sendDebugLogToServer("verifyReceiptToServer", _p.getAccountIdentifiers().getObfuscatedProfileId(), "Log", "VerifyReceipt success");

                    NPGBLog.d("前次未消耗訂單：" + _p.getAccountIdentifiers().getObfuscatedProfileId() + " 驗證完成");

                } else {
                    NPGBLog.d("VerifyReceiptError: " + newStatus);
                    AldaTiaGBillingClient.sendDebugLogToServer("verifyReceiptToServer", _p.getAccountIdentifiers().getObfuscatedProfileId(), "Log", "VerifyReceiptError : " + newStatus);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each entry holds id, currencyCode, currencySymbol and price strings for one product.
     */
    private JSONArray jsonArray;

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Process the result.
        if (billingResult == null) {
            NPGBLog.d("onSkuDetailsResponse: null BillingResult");
            onGBillingItemListener.onQueryFinished(QUERY_ITEMS_DETAIL_FAIL, "", "null BillingResult");
        } else {

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            NPGBLog.d("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // Used only to count distinct SKUs for the log; jsonArray carries the actual
                // result.
                Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
                for (SkuDetails skuDetail : skuDetailsList) {
                    NPGBLog.d("skuDetail : " + skuDetail.toString());
                    String sku = skuDetail.getSku();
                    skuDetailsMap.put(sku, skuDetail);
                    Map<String, String> skuMap = new HashMap<>();
                    String amount = "";
                    String symbol = "";
                    String price = skuDetail.getPrice();

                    // Splits the formatted price at its first digit: "$4.99" gives symbol "$" and
                    // amount "4.99", and "NT$30" gives "NT$" and "30". A price with no digit
                    // becomes all symbol with an empty amount, and an empty price leaves both
                    // empty.
                    if (price.compareTo("") != 0) {
                        char[] stringToChar = price.toCharArray();
                        int position = 0;
                        // currencySymbol是0至數字的第一個
                        for (char c : stringToChar) {
                            if (Character.isDigit(c)) {
                                break;
                            }
                            position++;
                        }
                        symbol = price.substring(0, position);
                        amount = price.substring(position, stringToChar.length);
                    }
                    skuMap.put("id", skuDetail.getSku());
                    skuMap.put("currencyCode", skuDetail.getPriceCurrencyCode());
                    skuMap.put("currencySymbol", symbol);
                    skuMap.put("price", amount);
                    jsonArray.put(new JSONObject(skuMap));
                }

                NPGBLog.d("onSkuDetailsResponse: count " + skuDetailsMap.size());
                NPGBLog.d("SkuDetailsResult: " + jsonArray.toString());
                // After the in-app round this starts the subscription round instead of reporting,
                // so the listener is called once with both lists merged.
                if (currentQueryType.equals(BillingClient.SkuType.SUBS)) {
                    onGBillingItemListener.onQueryFinished(QUERY_ITEMS_DETAIL_SUCCESS, jsonArray.toString(), "success");
                } else {
                    querySkuDetailsAllType(BillingClient.SkuType.SUBS);
                }


            } else {
                String logmsg = "onSkuDetailsResponse: " + responseCode + " " + debugMessage;
                NPGBLog.d(logmsg);
                // A non-OK code in either round reports failure with an empty msg, so rows from an
                // earlier round are not returned.
                onGBillingItemListener.onQueryFinished(QUERY_ITEMS_DETAIL_FAIL, "", logmsg);
            }


        }
    }

}
