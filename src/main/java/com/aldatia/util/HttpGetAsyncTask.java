/*
 * Performs one HTTP GET on AsyncTask's background thread. Before the request, it appends the map
 * as URL-encoded query parameters and, when given, sends the token as a request header. The
 * response body is returned only for status 200. Any other status or exception yields null.
 * onPreExecute shows the optional view and onPostExecute hides it, and both run on the UI thread.
 * onPostExecute then passes the result to the listener, so the listener should be set before
 * execute.
 */
package com.aldatia.util;

import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.Nullable;

import com.aldatia.auth.util.NPGameLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

    // Query parameters appended to the URL
    private Map<String, String> postData;

    // token
    private String token;

    private View progressBar = null;

    private OnGetFinishListener onGetFinishListener = null;

    public interface OnGetFinishListener {
        void onFinish(String s);
    }

    public void setOnGetFinishListener(OnGetFinishListener onGetFinishListener) {
        this.onGetFinishListener = onGetFinishListener;
    }

    // This is a constructor that allows you to pass in the query parameters
    public HttpGetAsyncTask(Map<String, String> postData, String token) {
        // A null argument leaves the field null, which later means no query string or no token
        // header.
        if (postData != null) {
            this.postData = postData;
        }
        if (token != null) {
            this.token = token;
        }
    }

    public HttpGetAsyncTask(Map<String, String> postData, String token, @Nullable View paraprogressBar) {
        this.progressBar = paraprogressBar;
        if (postData != null) {
            this.postData = postData;
        }
        if (token != null) {
            this.token = token;
        }
    }

    // This is a function that we are overriding from AsyncTask. It takes Strings as parameters because that is what we defined for the parameters of our async task
    @Override
    protected String doInBackground(String... params) {
        try {
            // Only the first execute argument is used, as the base URL.
            String inputUrl = params[0];
            if (postData != null) {
                // Adds a separator unless the URL already ends with one. Each key is appended raw
                // and each value is URL-encoded. For example, {id: "7"} on "/api" becomes
                // "/api?id=7&", and the trailing '&' is removed below. A null value makes
                // URLEncoder throw, which is caught below.
                if (!inputUrl.endsWith("?"))
                    inputUrl += "?";
                String params2 = "";
                for (String key : postData.keySet()) {
                    params2 = key + "=" + URLEncoder.encode(postData.get(key), "UTF-8") + "&";
                    inputUrl += params2;
                }
                // An empty map leaves the URL ending in "?", because deleteLastChar strips only
                // '&'.
                if (!inputUrl.isEmpty())
                    inputUrl = deleteLastChar(inputUrl);
            }
            URL url = new URL(inputUrl);
            NPGameLog.d("HttpGetAsyncTask Url : " + inputUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Charset", "utf-8");
            urlConnection.setRequestMethod("GET");
            if (token != null) {
                urlConnection.setRequestProperty("token", token);
            }
            // getResponseCode sends the request. Only 200 counts as success, so other 2xx codes
            // also return null.
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // Line breaks are dropped because lines are joined directly. A read error also
                // gives null.
                String errorString = convertInputStreamToString(in);
                return errorString;
            } else {
                NPGameLog.d(url + " : " + "connect error :" + code);
                return null;
            }
        } catch (Exception e) {
            NPGameLog.d(String.valueOf(e.getLocalizedMessage()));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (onGetFinishListener != null) {
            onGetFinishListener.onFinish(s);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressBar != null) {
            NPGameLog.d("progressBar.setVisibility(View.VISIBLE)");
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    // Convert the stream to string
    private String convertInputStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return  result.toString();
    }

    private static String deleteLastChar(String str) {
        // Removes one trailing '&' and returns any other string unchanged.
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == '&') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
}
