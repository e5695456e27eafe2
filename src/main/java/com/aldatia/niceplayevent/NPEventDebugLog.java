/*
 * Sends debug log records to a fixed HTTP endpoint on a background AsyncTask. The public entry
 * points route to sendDebugLog, which attaches a user id read from LocalData, or to
 * sendAdjDebugLog, which puts the device's ANDROID_ID in front of the message. Both build a Bundle
 * that httpPostStart copies into a map, and httpPost sends that map as a form-encoded POST body.
 * The reply is parsed to JSON but the task discards it, and failures are only logged.
 */
package com.aldatia.niceplayevent;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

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

public class NPEventDebugLog {

	private static final String TAG = "NPDebugLogUtils";


	private static String DebugLogUrl = "https://api.sdk-host.example/api/Log/SetLog";
	
	
	private static Activity mContext;
	
	/**
	 * Calls features.equals inside the background task, so features must be non-null. With
	 * "adjust" it routes to sendAdjDebugLog and passes key1 as the device id; any other value goes
	 * to sendDebugLog.
	 */
	public static void sendDebugLogToServer(final Activity mAct ,final String appID , final String features , final String functionname , final String key1 , final String status , final String message) {

		AsyncTask<Void, Void, JSONObject> asyncTask = new AsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... arg0) {

				if (features.equals("adjust")) {
					sendAdjDebugLog( mAct ,  appID , features ,  functionname , key1 ,  status ,  message);
				}else {
					sendDebugLog(mAct ,  appID ,  features ,  functionname , key1 ,  status ,  message);
				}
				// Always returns null, so onPostExecute gets null and no server reply reaches the
				// caller.
				return null;
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				super.onPostExecute(jsonObject);
			}

		};

		asyncTask.execute(null, null, null);
	
	}
    
	/**
	 * Sends only when features equals "adjust"; for any other value the task does nothing.
	 */
	public static void sendAdjustDebugLogToServer(final Context mAct,final String AppID , final String NPUserUid ,final String features ,  final String functionname , final String deviceID , final String status , final String message) {

        AsyncTask<Void, Void, JSONObject> asyncTask = new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... arg0) {
            	
            	if (features.equals("adjust")) {
            		sendAdjDebugLog( mAct ,  AppID , features ,  functionname , deviceID ,  status ,  message);
				}
            	
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
            }

        };

        asyncTask.execute(null, null, null);
    }
	
	private static void sendDebugLog(Activity activity ,String appID ,String features , String functionname , String key1 , String status , String message) {
		Bundle param = new Bundle();
	
		param.putString("appid", appID);
		param.putString("projectname", "Event");
		param.putString("features", features);
		param.putString("functionname", functionname);
		
		// Takes the game uid if it is non-empty, then the NP uid, and otherwise sends an empty
		// uid. The chosen getter is called a second time to read the value.
		if (!LocalData.getNPGameUid(activity, true).equalsIgnoreCase("")) {
			param.putString("uid", LocalData.getNPGameUid(activity, true));
		}else if (!LocalData.getNPUid(activity, true).equalsIgnoreCase("")) {
			param.putString("uid", LocalData.getNPUid(activity, true));
		}else {
			param.putString("uid", "");
		}
		
		param.putString("key1", key1);
		param.putString("status", status);
		param.putString("message", message);
		
		httpPostStart(DebugLogUrl, param);
	}

	private static void sendAdjDebugLog(Context context ,String appID ,String features , String functionname , String deviceID , String status , String message) {
		Bundle param = new Bundle();
	
		param.putString("features", features);
		param.putString("functionname", functionname);
		param.putString("appid", appID);
		param.putString("key1", deviceID);
		param.putString("status", status);
		// With ANDROID_ID "id1" and message "x", the server receives "id1 , x"; key1 carries the
		// deviceID argument.
		param.putString("message", getDeviceId(context) + " , " + message);
		
		Log.i(TAG,
				"features = " + features  + "functionname = " +
				functionname + "uid = " + "deviceID = " + deviceID 
				+ "status = " + status + "message = " + message);
		
		httpPostStart(DebugLogUrl, param);
	}
	
	/**
	 * Copies every Bundle entry through getString into a HashMap, so the order of the form fields
	 * follows HashMap iteration. Returns null when the body is empty or when any exception is
	 * thrown.
	 */
	private static JSONObject httpPostStart(String url, Bundle param) {
		Map<String, String> postBody = new HashMap<String, String>();
		for (String key : param.keySet()) {
			postBody.put(key, param.getString(key));
		}
		Log.d(TAG, "Post Body " + postBody.toString());
		try {
			String[] httpResult = httpPost(url, postBody);
			String result = httpResult[1];
			// httpPost puts "" in slot 1 when the server sent no body, so this returns null before
			// trying to parse JSON.
			if (result.compareTo("") == 0) {
				return null;
			}

			JSONObject resultJson = new JSONObject(result);
			return resultJson;
		} catch (Exception e1) {
			Log.d(TAG, "Exception e1 " + e1.toString());
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns a two-element array [code, body]: "200" when the body is non-empty and "-100000"
	 * when it is empty, whatever the real HTTP status. Exceptions propagate to httpPostStart.
	 */
	private static String[] httpPost(String URL, Map<String, String> params)
			throws Exception {
		Log.i(TAG, "httpPost start");
		URL url = new URL(URL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setDoOutput(true);

		conn.setDoInput(true);

		conn.setRequestMethod("POST");// method

		conn.setUseCaches(false);

		conn.setInstanceFollowRedirects(true);

		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		conn.setRequestProperty("charset", "utf-8");

		conn.setConnectTimeout(10000);

		conn.setReadTimeout(10000);

		String data = "";

		for (String name : params.keySet()) {

			// Only values are URL-encoded. For {appid:"A", status:"ok"} this builds
			// "appid=A&status=ok&", and the trailing '&' is then removed. A null value makes
			// URLEncoder.encode throw, which httpPostStart catches.
			data = data + name + "="
					+ URLEncoder.encode(params.get(name), "UTF-8") + "&";

		}

		if (!data.isEmpty()) {
			data = deleteLastChar(data);
		}

		// Content-Length counts UTF-8 bytes, not characters, so multi-byte text gets the right
		// length.
		byte[] newData = data.getBytes(Charset.forName("UTF-8"));

		conn.setRequestProperty("Content-Length",
				Integer.toString(newData.length));

		conn.connect();

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

		dos.write(newData);

		dos.flush();

		dos.close();

		BufferedReader in = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		String line;

		String content = "";

		while ((line = in.readLine()) != null) {

			// readLine strips line endings and each line gets "\n" back, so a non-empty body
			// always ends with a newline.
			content = content + line + "\n";

		}

		in.close();

		conn.disconnect();

		if (content.equals("")) { // 如果伺服器沒回傳任何返回值則吐出一個錯誤
			String[] resultArr = new String[2];
			resultArr[0] = "-100000";// NP ERROR CODE
			resultArr[1] = "";
			return resultArr;
		}

		String resultCode = "200";
		String resultContent = content;

		String resultArr[] = new String[2];
		resultArr[0] = resultCode;
		resultArr[1] = resultContent;
		in.close();
		conn.disconnect();
		return resultArr;

	}
	
	// Strips the trailing '&' left by the form-body builder
	private static String deleteLastChar(String str) {
		// Removes only a final '&'; null, empty strings and strings ending in any other character
		// come back unchanged.
		if (str != null && str.length() > 0
				&& str.charAt(str.length() - 1) == '&') {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
	
	/**
	 * Reads Settings.Secure.ANDROID_ID. If it is null, the concatenation in sendAdjDebugLog writes
	 * the text "null".
	 */
	private static String getDeviceId(Context mContext) {
		String android_id = Settings.Secure.getString(mContext
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}
	

}
