/*
 * Sends an HTTP POST with a JSON body from an AsyncTask worker thread. The parameter map is
 * wrapped in a JSONObject, and its text is written as the request body; the token, if any, goes in
 * a header. A 200 returns the response body as one string, another status returns "error:" plus
 * the code, and an exception returns null.
 */
package com.aldatia.thirdpay.serverutil;

import android.os.AsyncTask;
import android.util.Log;

import com.aldatia.thirdpay.NPTPLog;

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

public class HttpPostJSONAsyncTask extends AsyncTask<String, Void, String> {
    
    Map<String,String> postData;
    String token;
    
    // 參數
    public HttpPostJSONAsyncTask(Map<String,String> params, String _token){
        if(params != null) postData = params;
        if(_token != null) token = _token;
    }
    
    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        // Only urls[0] is read; an empty argument list throws here and the method returns null.
        try {
            //創建URL把傳給這個整個函式的第一個參數轉為字串
            URL url = new URL((String) urls[0]);
            //連線用
            HttpURLConnection OutUrlConnection = (HttpURLConnection) url.openConnection();
            //使用POST一定要加這兩句
            OutUrlConnection.setDoInput(true);
            OutUrlConnection.setDoOutput(true);
            //設定content-type
            OutUrlConnection.setRequestProperty( "Content-Type", "application/json");
            //設定為utf8
            OutUrlConnection.setRequestProperty( "Charset", "utf-8");
            //連線POST
            OutUrlConnection.setRequestMethod("POST");
            
            if(token != null) OutUrlConnection.setRequestProperty("token", token);
            
            // A null map sends no body and skips connect; getResponseCode then opens the
            // connection on its own.
            if(postData != null){
                // 參數
                JSONObject jsonObject = new JSONObject(postData);
                
                // Map values stay JSON strings, so {id:"7"} is sent as {"id":"7"} and never as a
                // number.
                NPTPLog.d("jsonObject : " + jsonObject.toString());
                
                // Content-Length is the UTF-8 byte count of the JSON text, larger than its
                // character count when the text has non-ASCII characters.
                byte[] postArray = jsonObject.toString().getBytes(Charset.forName("UTF-8"));
                
                //設定post內容
                OutUrlConnection.setRequestProperty("Content-Length", Integer.toString( postArray.length )); 
                //連線
                OutUrlConnection.connect();
                //輸出
                DataOutputStream wr = new DataOutputStream( OutUrlConnection.getOutputStream());
                // The body is fully written and closed before the status is read below.
                wr.write( postArray );
                wr.flush();
                wr.close();
            }
            //get回應碼
            int HttpResult =OutUrlConnection.getResponseCode();
            //是否等於200:成功
            if(HttpResult ==HttpURLConnection.HTTP_OK){
                result = convertInputStreamToString(new BufferedInputStream(OutUrlConnection.getInputStream()));
                
            }else{
                result = "error:"+HttpResult;
            }
        } catch (Exception e) {
            Log.d("ContentValues", String.valueOf(e.getLocalizedMessage()));
            return null;
        }
        
        return result;
    }
    
    // 將 InputStream 轉換成 String 的方法
    private String convertInputStreamToString(InputStream is) {
        // Joins lines without separators, so "a\nb" gives "ab", read in the platform default
        // charset; an IOException mid-read returns the partial text.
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
     * Removes one trailing 'x' only; other input, including null, is returned unchanged.
     */
    private static String deleteLastChar(String str) {
        if(str != null && str.length() > 0 && str.charAt(str.length() - 1)=='x') {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }
}
