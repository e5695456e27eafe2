/*
 * Keeps a queue of receipt-verification requests in private SharedPreferences and posts them one
 * at a time on background tasks. Each stored entry pairs a verification URL with the request
 * fields as JSON; saveData prepends unseen trade IDs and ignores repeats, and
 * deleteVerifyFinishData removes one by trade ID. CheckBackground starts a chain with the first
 * entry. Each task saves its request, adds a timestamp and MD5 sign, and posts it; on success it
 * deletes the entry and starts the next first entry, and after a null or Status-less reply it
 * re-posts the first entry. URL, context and trade ID are static and shared by all instances.
 */
package com.aldatia.niceplaygb;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.aldatia.niceplayevent.NPConnectJavaHttp;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Input is the request Bundle; the result is the parsed JSON reply, or null when posting or
 * parsing failed.
 */
@TargetApi(8)
public class AldaTiaGBillingInBackGroundV3 extends AsyncTask<Bundle, Void, JSONObject> {

    String TAG = "BACKGROUND";
    /**
     * Reassigned on every read and save; it always points at the preferences named GoogleBilling.
     */
    private static SharedPreferences settings;

    Bundle mBundle;
    /**
     * setContext on a new task replaces these values, so a task configured later overrides what an
     * earlier, still-running task reads.
     */
    private static String VerifyUrl = "";
    private static String mTradeid = "";
    private static Context mApplicationContext;

    /**
     * Does nothing when the queue is empty or unreadable; a malformed first entry ends the call
     * without starting a task.
     */
    public static void CheckBackground(Context c) {
        JSONArray newsaveary = readData(c);

        JSONObject keyvalueJobj;
        String newurl = "";
        Bundle aBundle = new Bundle();
        if (newsaveary != null && newsaveary.length() > 0) {
            try {
                keyvalueJobj = (JSONObject) newsaveary.get(0);
                newurl = (String) keyvalueJobj.get("niceplayverifyurl");
                aBundle = jSONtoBundle((JSONObject) keyvalueJobj.get("jobj"));

                AldaTiaGBillingInBackGroundV3 NPBillingIn = new AldaTiaGBillingInBackGroundV3();
                NPBillingIn.setContext(c, newurl);
                NPBillingIn.execute(aBundle);
            } catch (JSONException e) {
            }
            ;

        }
        ;
    }

    public static JSONArray readData(Context c) {
        settings = c.getSharedPreferences("GoogleBilling", Context.MODE_PRIVATE);
        if (settings == null) {
            return null;
        }

        // The stored value is a JSON array string; a value that fails to parse makes this return
        // null, including the empty string written once the queue drains.
        if (settings.contains("niceplaykeyjson")) {
            try {
                NPGBLog.i("readData data = " + settings.getString("niceplaykeyjson", ""));
                return new JSONArray(settings.getString("niceplaykeyjson", ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Example: stored [A, B] plus new C becomes [C, A, B], while saving A again leaves [A, B]
     * unchanged. Each trade ID is therefore queued once, and its first stored URL and fields are
     * kept.
     */
    public static void saveData(Context context, String pRequest, JSONObject jsono) {
        NPGBLog.i("saveData");

        settings = context.getSharedPreferences("GoogleBilling",
                Context.MODE_PRIVATE);
        // -99 means not yet compared, and -1 means the trade ID is not queued.
        int aaaaa = -99;

        JSONObject keyValueString = new JSONObject();

        try {
            keyValueString.put("niceplayverifyurl", pRequest);
            keyValueString.put("jobj", jsono);

        } catch (JSONException e) {
            e.printStackTrace();
            NPGBLog.i("JSONException : " + e.toString());
        }
        ;

        JSONArray preaddary = readData(context);
        JSONArray newsaveary = new JSONArray();

        if (preaddary == null || preaddary.length() == 0) {
            newsaveary.put(keyValueString);
        } else {
            try {
                aaaaa = CompareTradeidgetID(jsono.getString("tradeid")
                        .toString(), preaddary);
            } catch (JSONException e) {
                e.printStackTrace();
                // A request without a tradeid is treated as new and prepended.
                aaaaa = -1;
            }
            ;

            if (aaaaa == -1) {
                try {
                    newsaveary.put(keyValueString);
                    for (int i = 0; i < preaddary.length(); i++) {
                        newsaveary.put(preaddary.get(i));
                    }
                    ;
                } catch (JSONException e) {
                    e.printStackTrace();
                    NPGBLog.i("JSONException : " + e.toString());
                }
                ;
            } else {
                newsaveary = preaddary;
            }
        }
        ;

        NPGBLog.i("AldaTiaGBillingInBackGround save data = " + newsaveary.toString());
        // commit() writes synchronously, so the queue is stored before the caller continues.
        settings.edit().putString("niceplaykeyjson", newsaveary.toString()).commit();
        NPGBLog.i("AldaTiaGBillingInBackGround data = " + settings.getString("niceplaykeyjson", ""));
    }

    /**
     * Replaces the whole queue with the given array.
     */
    public static void saveData(Context context, JSONArray newsaveary) {
        settings = context.getSharedPreferences("GoogleBilling", Context.MODE_PRIVATE);
        settings.edit().putString("niceplaykeyjson", newsaveary.toString()).commit();
    }

    /**
     * Returns the index of the first entry whose jobj.tradeid equals the given ID, or -1; entries
     * that fail to parse are skipped.
     */
    private static int CompareTradeidgetID(String tradeid, JSONArray jarray) {
        if (jarray == null || jarray.length() == 0)
            return -1;

        for (int i = 0; i < jarray.length(); i++) {
            JSONObject tempObj;
            try {
                tempObj = (JSONObject) jarray.get(i);
                JSONObject xObj = tempObj.getJSONObject("jobj");
                String debugmsg1 = xObj.getString("tradeid");
                if (debugmsg1.compareTo(tradeid) == 0) {
                    return i;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ;

        }
        ;
        return -1;
    }

    /**
     * Values are read with getString, so non-string Bundle values are not carried over as their
     * original type.
     */
    public static JSONObject BundletoJson(Bundle b) throws JSONException {
        JSONObject json = new JSONObject();
        Set<String> keys = b.keySet();
        for (String key : keys) {
            json.put(key, b.getString(key));
        }
        return json;
    }

    /**
     * Every value is read back as a string, matching what BundletoJson writes.
     */
    private static Bundle jSONtoBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    /**
     * Adds ts and sign to the bundle in place. Sign is the MD5 hex of tradeid, ts and "buy", so a
     * new timestamp gives a new sign on every call.
     */
    private static void processBundle(Bundle b) {
        String ts = getTimestamp();
        b.putString("ts", ts);//產MD5時間
        String sign = MD5(b.getString("tradeid") + ts + MODE_BUY);
        b.putString("sign", sign);
    }

    private static final String MODE_BUY = "buy";

    private static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String MD5(String str) {
        MessageDigest MD5;
        try {
            MD5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string when the MD5 algorithm is unavailable.
            return "";
        }

        // Each char is narrowed to its low 8 bits rather than encoded with a charset.
        byte[] byteArray = new byte[str.toCharArray().length];

        for (int i = 0; i < str.toCharArray().length; i++) {
            byteArray[i] = (byte) str.toCharArray()[i];
        }
        byte[] md5Bytes = MD5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            // Pads values below 16 so every byte yields two hex digits, e.g. 10 gives "0a"; the
            // digest therefore becomes 32 characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Called only for the log line in getTradeInfoWithGet, but its side effect matters:
     * processBundle adds ts and sign to the params that are then posted.
     */
    private static String generateHttpGetURL(Context mContext, Bundle params, String url) {
        processBundle(params);
        return url;
    }


    /**
     * Must be called before execute, because doInBackground reads the static context and URL.
     */
    public void setContext(Context c, String newurl) {
        mApplicationContext = c;
        VerifyUrl = newurl;

    }

    @Override
    protected JSONObject doInBackground(Bundle... bundles) {
        NPGBLog.i("Bundle = " + bundles[0]);
        return (getTradeInfoWithGet(mApplicationContext, bundles[0], VerifyUrl));
    }

    private static JSONObject httpPostStart(String url, Bundle data) {
        Map<String, String> params = new HashMap<String, String>();

        Set<String> keys = data.keySet();
        for (String key : keys) {
            params.put(key, data.getString(key));
        }
        NPGBLog.d("Post Body " + params.toString());

        String result = null;
        try {
            // Element 1 of the returned array is taken as the reply body; any failure, including a
            // non-JSON body, yields null.
            result = NPConnectJavaHttp.httpPost(url, params)[1];
            return new JSONObject(result);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The save comes before processBundle, so the ts and sign added below are not part of what
     * this call stores, and a retry signs again with a fresh timestamp. The trade ID is kept for
     * onPostExecute.
     */
    public static JSONObject getTradeInfoWithGet(Context context, Bundle data, String mUrl) {
        try {
            mTradeid = data.getString("tradeid");
            saveData(mApplicationContext, mUrl, BundletoJson(data));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // This line also adds ts and sign to data through generateHttpGetURL; without it the
        // request would be posted unsigned.
        NPGBLog.i("URL " + generateHttpGetURL(context, data, mUrl));

        JSONObject b_object;
        b_object = httpPostStart(mUrl, data);
        return b_object;
    }

    @Override
    protected void onPostExecute(JSONObject validateResult) {
        super.onPostExecute(validateResult);
        if (validateResult != null) {
            NPGBLog.d(TAG + " msg1:" + validateResult.toString());
            try {
                int newStatus = validateResult.getInt("Status");

                // 1 and -410 count as success, as in the foreground verifier; any other status
                // ends the chain with the entry still queued.
                if (newStatus == 1 || newStatus == -410) {
                    NPGBLog.d(TAG + " VerifyReceipt success");
                    deleteVerifyFinishData(mApplicationContext, mTradeid);
                    // Re-reads the queue after the deletion and continues with whichever entry is
                    // now first.
                    JSONArray newsaveary = readData(mApplicationContext);

                    if (newsaveary.length() != 0) {
                        NPGBLog.d(TAG + "newsaveary.length() != 0");
                        JSONObject keyvalueJobj;
                        String newurl = "";
                        Bundle aBundle = new Bundle();

                        keyvalueJobj = (JSONObject) newsaveary.get(0);
                        newurl = (String) keyvalueJobj.get("niceplayverifyurl");
                        aBundle = jSONtoBundle((JSONObject) keyvalueJobj.get("jobj"));

                        AldaTiaGBillingInBackGroundV3 NPBillingIn = new AldaTiaGBillingInBackGroundV3();
                        NPBillingIn.setContext(mApplicationContext, newurl);
                        NPBillingIn.execute(aBundle);

                    } else {
                        NPGBLog.d(TAG + "newsaveary.length() == 0");
                        settings = mApplicationContext.getSharedPreferences("GoogleBilling", Context.MODE_PRIVATE);
                        // An empty queue is stored as an empty string rather than an empty array.
                        settings.edit().putString("niceplaykeyjson", "").commit();
                    }
                } else {
                    NPGBLog.d(TAG + " VerifyReceiptError: " + newStatus);
                }

            } catch (JSONException e) {
                // A reply without a readable Status re-posts the current first entry, so the chain
                // keeps going.
                JSONArray newsaveary = readData(mApplicationContext);

                if (newsaveary != null) {
                    JSONObject keyvalueJobj;
                    String newurl = "";
                    Bundle aBundle = new Bundle();

                    try {
                        keyvalueJobj = (JSONObject) newsaveary.get(0);
                        newurl = (String) keyvalueJobj.get("niceplayverifyurl");
                        aBundle = jSONtoBundle((JSONObject) keyvalueJobj.get("jobj"));


                        AldaTiaGBillingInBackGroundV3 NPBillingIn = new AldaTiaGBillingInBackGroundV3();
                        NPBillingIn.setContext(mApplicationContext, newurl);
                        NPBillingIn.execute(aBundle);
                    } catch (JSONException ex) {
                    }

                }
            }
        } else {
            // A null result means the post or its parsing failed; the first queued entry is posted
            // again immediately.
            JSONArray newsaveary = readData(mApplicationContext);

            if (newsaveary != null) {
                JSONObject keyvalueJobj;
                String newurl = "";
                Bundle aBundle = new Bundle();

                try {
                    keyvalueJobj = (JSONObject) newsaveary.get(0);
                    newurl = (String) keyvalueJobj.get("niceplayverifyurl");
                    aBundle = jSONtoBundle((JSONObject) keyvalueJobj.get("jobj"));


                    AldaTiaGBillingInBackGroundV3 NPBillingIn = new AldaTiaGBillingInBackGroundV3();
                    NPBillingIn.setContext(mApplicationContext, newurl);
                    NPBillingIn.execute(aBundle);

                } catch (JSONException e) {

                }
            }
        }

    }


    /**
     * pRequest is a trade ID. Example: queue [A, B, C] with B gives index 1, and [A, C] is saved;
     * an unknown ID or an empty queue leaves storage untouched.
     */
    public static void deleteVerifyFinishData(Context context, String pRequest) {


        int getDeleteVerifyFinishDataNum = -99;
        JSONArray newsaveary = readData(context);
        NPGBLog.d("JSONArray = " + newsaveary);
        JSONArray deleteary = new JSONArray();

        if (newsaveary == null || newsaveary.length() == 0) {
            //Nothing
        } else {
            getDeleteVerifyFinishDataNum = CompareTradeidgetID(pRequest, newsaveary);
            NPGBLog.d("getDeleteVerifyFinishData num = " + getDeleteVerifyFinishDataNum);

            if (getDeleteVerifyFinishDataNum == -1) {
                //Nothing
            } else {
                try {
                    for (int i = 0; i < newsaveary.length(); i++) {
                        if (getDeleteVerifyFinishDataNum != i) {
                            deleteary.put(newsaveary.get(i));
                        }
                        ;
                    }
                    ;

                    saveData(context, deleteary);

                } catch (Exception e) {
                    NPGBLog.d("getDeleteVerifyFinishData Exception = " + e.toString());
                }

            }

        }

    }


}
