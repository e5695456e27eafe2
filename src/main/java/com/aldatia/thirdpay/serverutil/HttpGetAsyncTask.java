/*
 * Sends an HTTP GET from an AsyncTask worker thread. The constructor keeps an optional parameter
 * map and token. doInBackground turns the map into a query string on the first URL and sends the
 * token as a header. It returns the body of a 200 response as one string; a non-200 status or any
 * exception is logged and gives null.
 */
package com.aldatia.thirdpay.serverutil;

import android.os.AsyncTask;
import android.util.Log;

import com.aldatia.thirdpay.NPTPLog;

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
    
    Map<String,String> postData;
    String token;
    
    // 參數
    public HttpGetAsyncTask(Map<String,String> params, String _token){
        if(params != null) postData = params;
        if(_token != null) token = _token;
    }
    
    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        // Only urls[0] is read; calling with no URL throws inside the try, so the method returns
        // null.
        try {
            //創建URL把傳給這個整個函式的第一個參數轉為字串
            String requestUrl = (String) urls[0] + "?";
            
            if(postData != null){
                // 參數
                for(String key : postData.keySet()){
                    Log.d("ContentValues", "set key:" + key);
                    String value = "null";
                    if(postData.get(key) != null) value = postData.get(key);
                    // Keys go in raw while values are URL-encoded, and a null value becomes the
                    // text "null"; {q:"a b"} makes the URL "base?q=a+b&".
                    String tmp = key+"="+ URLEncoder.encode(value, "UTF-8") + "&";
                    
                    requestUrl += tmp;
                }
                
                // Cuts the trailing "&", so "base?q=a+b&" becomes "base?q=a+b"; an empty map
                // leaves "base?" as is, since it ends in "?".
                if(!requestUrl.isEmpty()){
                    requestUrl = deleteLastChar(requestUrl);
                }
            }
            URL url = new URL(requestUrl);
            NPTPLog.d("HttpGetAsyncTask Url : " + requestUrl);
            //連線用
            HttpURLConnection OutUrlConnection = (HttpURLConnection) url.openConnection();
            //設定為utf8
            OutUrlConnection.setRequestProperty( "Charset", "utf-8");
            //連線GET
            OutUrlConnection.setRequestMethod("GET");
            
            // Headers must be set before getResponseCode, which opens the connection.
            if(token != null) OutUrlConnection.setRequestProperty("token", token);
            
            //get回應碼
            int HttpResult =OutUrlConnection.getResponseCode();
            //是否等於200:成功
            if(HttpResult == HttpURLConnection.HTTP_OK){
                result = convertInputStreamToString(new BufferedInputStream(OutUrlConnection.getInputStream()));
            }else{
                NPTPLog.i(url + " : connect error :" + HttpResult);
            }
        } catch (Exception e) {
            Log.d("ContentValues", String.valueOf(e.getLocalizedMessage()));
            e.printStackTrace();
        }
        return result;
    }
    
    // 將 InputStream 轉換成 String 的方法
    private String convertInputStreamToString(InputStream is) {
        // Lines are appended without separators, so "a\nb" returns "ab", read in the platform
        // default charset; an IOException mid-read keeps the text read so far.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
    
    /**
     * Removes one trailing "&" only; other input, including null, comes back unchanged.
     */
    private static String deleteLastChar(String str) {
        if(str != null && str.length() > 0 && str.charAt(str.length() - 1)=='&') {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }
}
