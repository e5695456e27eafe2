/*
 * Sends one diagnostic log record as a URL-encoded form POST to the endpoint in DebugLogUrl
 * without blocking the caller. sendDebugLogToServer starts a background task, sendDebugLog gathers
 * the app ID, a fixed project name, the caller's fields and the game UID into a Bundle,
 * httpPostStart copies that Bundle into a map and parses any reply as JSON, and httpPost writes
 * the form body and reads the whole reply. Exceptions from the HTTP exchange stop in
 * httpPostStart, and the public method returns nothing.
 */
package com.aldatia.auth.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NPDebugLogUtils {
    private static final String TAG = "NPDebugLogUtils";
    private static String DebugLogUrl = "https://api-sdk.gameservice.example/api/Log/SetLog";

    /**
     * Returns at once and reports nothing about delivery; the Activity stays referenced by the
     * task until the post ends, since sendDebugLog reads the UID through it.
     */
    public static void sendDebugLogToServer(final Activity mAct, final String features, final String functionname, final String key1, final String status, final String message) {
        new AsyncTask<Void, Void, JSONObject>()
        {
            @Override
            protected JSONObject doInBackground(Void... voids) {

                // Runs on the AsyncTask worker thread, as Android forbids network I/O on the main
                // thread; the parsed reply is dropped and null is returned.
                sendDebugLog(mAct, features, functionname, key1, status, message);
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject param) {
                super.onPostExecute(param);
            }
        }.execute(null, null, null);
    }

    private static void sendDebugLog(Activity activity, String features, String functionname, String key1, String status, String message) {

        Bundle params = new Bundle();
        params.putString("appid", AuthHttpClient.AppID);
        params.putString("projectname", "Auth");
        params.putString("features", features);
        params.putString("functionname", functionname);
        // uid is always sent, as an empty string when getNPGameUid(activity, false) returns an
        // empty string, so each record carries the same eight fields.
        if (LocalData.getNPGameUid(activity, false).compareTo("") != 0 && LocalData.getNPGameUid(activity, false).length() != 0)
            params.putString("uid", LocalData.getNPGameUid(activity, true));
        else
            params.putString("uid", "");
        params.putString("key1", key1);
        params.putString("status", status);
        params.putString("message", message);

        httpPostStart(DebugLogUrl, params);
    }

    /**
     * Yields the reply as a JSONObject, or null when the body is empty or anything throws, such as
     * a timeout, a connection failure, an error status or a reply that is not a JSON object.
     */
    private static JSONObject httpPostStart(String url, Bundle params) {

        JSONObject json = null;

        Map<String, String> InputValueMap = new HashMap<String, String>();

        // The posted field order follows HashMap iteration, not the order in which the Bundle was
        // filled.
        for (String key : params.keySet()) {
            InputValueMap.put(key, params.getString(key));
        }

        NPGameLog.d(TAG, "Post Body " + InputValueMap.toString());

        try {
            String result = null;

            String[] resp = httpPost(url, InputValueMap);

            result = resp[1];
            if (result.compareTo("") != 0) {
                json = new JSONObject(result);
            } else {
                json = null;
            }
            return json;

        } catch (Exception e) {
            json = null;
            NPGameLog.d(TAG, "Exception e1 " + e.toString());
            e.printStackTrace();
            return json;
        }
    }

    /**
     * Returns {"200", body} when the reply had any content and {"-100000", ""} when it was empty;
     * the body gains a newline after each line, e.g. {"code":0} plus a newline, which JSONObject
     * skips as whitespace. The HTTP status code itself is not read.
     */
    private static String[] httpPost(String url, Map<String, String> InputValueMap) throws Exception {
        Log.i(TAG, "httpPost start");
        URL hpUrl = null;
        String[] resp = null;
        hpUrl = new URL(url);

        HttpURLConnection connection = null;
        String FullResponseData = "";

        connection = (HttpURLConnection) hpUrl.openConnection();

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("charset", "utf-8");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);

        DataOutputStream dos = null;

        String postinfo = "";
        for (String Entry : InputValueMap.keySet()) {

            // Only values are UTF-8 form-encoded, e.g. message "a b&c" becomes message=a+b%26c&.
            String element = Entry + "=" + URLEncoder.encode(InputValueMap.get(Entry), "UTF-8") + "&";
            postinfo += element;
        }

        if (!postinfo.isEmpty())
            postinfo = deleteLastChar(postinfo);

        byte[] writebytes = postinfo.getBytes(Charset.forName("UTF-8"));

        // Must be set before connect(), because request headers are fixed once connected; the
        // value is the UTF-8 byte count, e.g. body a=1 gives 3.
        connection.setRequestProperty("Content-Length", Integer.toString(writebytes.length));
        //Connect WebSite
        connection.connect();
        dos = new DataOutputStream(connection.getOutputStream());

        //Send PostData
        dos.write(writebytes);
        dos.flush();
        dos.close();

        //Read Server Response
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line = "";
        while ((line = in.readLine()) != null) {

            FullResponseData += line + "\n";
        }

        //Close
        in.close();
        connection.disconnect();

        String ReserveBodyString = "-100000";
        if (!FullResponseData.equals("")) {
            ReserveBodyString = "200";
            resp = new String[]{ReserveBodyString, FullResponseData};
        } else {
            ReserveBodyString = "-100000";
            resp = new String[]{ReserveBodyString, ""};
        }

        in.close();
        connection.disconnect();

        return resp;
    }

    private static String deleteLastChar(String str) {
        if (str == null || str.length() <= 0) return str;

        char lastChar = str.charAt(str.length() - 1);
        if (lastChar == 120) str = str.substring(0, str.length() - 1);

        return str;
    }
}
