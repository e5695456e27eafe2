/*
 * Sends a form-encoded HTTP POST from an AsyncTask worker thread. The parameter map becomes
 * "key=value&..." and is written as the body with a matching Content-Length, and the token, if
 * any, goes in a header. A 200 returns the response body as one string, another status returns
 * "error:" plus the code, such as "error:404", and an exception returns null, so callers can tell
 * these cases apart.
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
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpPostAsyncTask extends AsyncTask<String, Void, String> {
    
    Map<String,String> postData;
    String token;
    
    // 參數
    public HttpPostAsyncTask(Map<String,String> params, String _token){
        if(params != null) postData = params;
        if(_token != null) token = _token;
    }
    
    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        // Only urls[0] is read; with no URL the access throws and the method returns null.
        try {
            //創建URL把傳給這個整個函式的第一個參數轉為字串
            URL url = new URL((String) urls[0]);
            //連線用
            HttpURLConnection OutUrlConnection = (HttpURLConnection) url.openConnection();
            //使用POST一定要加這兩句
            OutUrlConnection.setDoInput(true);
            OutUrlConnection.setDoOutput(true);
            //設定content-type
            OutUrlConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
            //設定為utf8
            OutUrlConnection.setRequestProperty( "Charset", "utf-8");
            //連線POST
            OutUrlConnection.setRequestMethod("POST");
            
            // Headers and method must be set before connect() or getOutputStream().
            if(token != null) OutUrlConnection.setRequestProperty("token", token);
            
            // With a null map no body is written and connect is skipped; getResponseCode then
            // opens the connection itself.
            if(postData != null){
                String postStr = "";
                
                // 參數
                for(String key : postData.keySet()){
                    String value = "null";
                    if(postData.get(key) != null) value = postData.get(key);
                    NPTPLog.i(" \u53c3\u6578: " + "KEY = " + key 
                          + " , Value = " + value);
                    // Values are URL-encoded but keys are not, and a null value is sent as "null";
                    // {a:"x y", b:"1"} builds "a=x+y&b=1&" in the map's key order before the last
                    // "&" is cut.
                    String tmp = key+"="+ URLEncoder.encode(value, "UTF-8") + "&";
                    
                    postStr += tmp;
                }
                
                if(!postStr.isEmpty()){
                    postStr = deleteLastChar(postStr);
                }
                
                // Content-Length is the UTF-8 byte count, which differs from the character count
                // only when a raw key holds non-ASCII characters.
                byte[] postArray = postStr.getBytes(Charset.forName("UTF-8"));
                
                //設定post內容
                OutUrlConnection.setRequestProperty("Content-Length", Integer.toString( postArray.length )); 
                //連線
                OutUrlConnection.connect();
                //輸出
                DataOutputStream wr = new DataOutputStream( OutUrlConnection.getOutputStream());
                // The body is written and the stream closed before getResponseCode reads the
                // reply.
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
        // charset; an IOException mid-read keeps the text read so far.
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
     * Trims one trailing "&"; other input, including null, is returned as is.
     */
    private static String deleteLastChar(String str) {
        if(str != null && str.length() > 0 && str.charAt(str.length() - 1)=='&') {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }
}
