/*
 * Sends a URL-encoded form POST and returns the whole response body, for callers that choose a
 * per-call timeout. send writes each map entry as key=value, reads the reply line by line, and
 * reports only whether any body came back, not the HTTP status.
 */
package com.aldatia.auth.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public class NPHttpPost {
    private final String TAG = "NPPostLog";
    /**
     * Passing this as the timeout keeps the connection's default timeouts; any other value is used
     * in milliseconds for both connect and read, and 0 means wait without limit.
     */
    public static final int NonTimeOut = -1;

    public NPHttpPost() {

    }

    /**
     * Returns {"200", body} when the reply had content and {"-100000", ""} when it was empty;
     * connection failures, timeouts and statuses that make getInputStream throw all propagate to
     * the caller.
     */
    public String[] send(String TargetUrl, Map<String, String> InputValueMap, int Timeout) throws Exception {

        Log.i(TAG, "targeturl = " + TargetUrl);

        URL parseUrl = null;
        String[] resp = null;
        parseUrl = new URL(TargetUrl);

        HttpURLConnection connection = null;
        String FullResponseData = "";

        connection = (HttpURLConnection) parseUrl.openConnection();

        if (Timeout != NonTimeOut) {
            connection.setReadTimeout(Timeout);
            connection.setConnectTimeout(Timeout);

        }

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("charset", "utf-8");

        DataOutputStream dos = null;

        String postinfo = "";
        for (String EntryKEY : InputValueMap.keySet()) {

            String EntryValue = InputValueMap.get(EntryKEY);

            // Each parameter is logged through NPGameLog, so values show only when that logging is
            // on.
            NPGameLog.d(TAG, "參數: KEY = " + EntryKEY + " , Value = " + EntryValue);
            // Only values are encoded; e.g. key uid with value "12 3" yields uid=12+3&.
            String element = EntryKEY + "=" + URLEncoder.encode(EntryValue, "UTF-8") + "&";
            postinfo += element;
        }

        if (!postinfo.isEmpty())
            postinfo = deleteLastChar(postinfo);

        byte[] writebytes = postinfo.getBytes(Charset.forName("UTF-8"));

        // Set before connect() because headers are fixed once the connection is open; the value is
        // the UTF-8 byte length of the body.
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
