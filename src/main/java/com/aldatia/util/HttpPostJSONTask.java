/*
 * Sends one blocking HTTP POST whose body is the given map serialized as JSON, with the token as
 * an optional header. startPost returns the body on status 200, "error:" plus the code on any
 * other status, and null when an exception is thrown. Because it blocks, callers run it off the UI
 * thread, as HttpPostJSONAsyncTask does from doInBackground.
 */
package com.aldatia.util;

import android.util.Log;

import com.aldatia.auth.util.NPGameLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

public class HttpPostJSONTask {

    // This is the JSON body of the post
    Map<String, Object> postData;

    // token
    String token;

    public HttpPostJSONTask(Map<String, Object> postData, String token) {
        if (postData != null) {
            this.postData = postData;
        }
        if (token != null) {
            this.token = token;
        }
    }

    public String startPost(String... params) {
        try {
            // Only params[0] is used, as the target URL.
            URL url = new URL(params[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();//这里可以写一些请求头的东东
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestMethod("POST");
            if (token != null) {
                conn.setRequestProperty("token", token);
            }
            // When postData is null, no body is written and getResponseCode below opens the
            // connection.
            if (postData != null) {
                JSONObject jsonObject = new JSONObject(postData);
                String PostMessage = jsonObject.toString();
                Log.d("NPHttpsPost", "jsonObject : " + PostMessage);
                // Content-Length counts UTF-8 bytes, not characters, so a non-ASCII character can
                // add more than one.
                byte[] data = PostMessage.getBytes(Charset.forName("UTF-8"));
                conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                conn.connect();
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
            }
            NPGameLog.d("HttpPostJSONAsyncTask Url : " + url);
            int code = conn.getResponseCode();
            if (code == 200) {
                //将返回的输入流转换成字符串
                InputStream errorStream = new BufferedInputStream(conn.getInputStream());
                String errorString = convertInputStreamToString(errorStream);
                return errorString;

            } else {
                // A non-200 status returns a string such as "error:404", not null, so callers must
                // check for that prefix.
                return "error:" + code;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private String convertInputStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            // Unlike the GET task, a read error returns the lines read so far, joined without line
            // breaks.
            e.printStackTrace();
        }
        return  result.toString();
    }
}
