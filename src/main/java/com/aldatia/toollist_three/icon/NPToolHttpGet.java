/*
 * Fetches the body of a URL with an HTTP GET off the main thread and hands it to a Handler as a
 * string under the Bundle key "data". Call sethandler before execute, because onPostExecute sends
 * to that handler. Any exception is reported as an empty string, the same as an empty body.
 */
package com.aldatia.toollist_three.icon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NPToolHttpGet extends AsyncTask<String, Void, String> {

	private String TAG = "NPToolListService";
	private Handler mhandler;
	
	public void sethandler(Handler handler) {
		mhandler = handler;
	}
	
	@Override
	protected String doInBackground(String... url) 
	{
		Log.i(TAG, "URL " + url[0]);
		try {
			String t = connectHttpGet(url[0]);
			Log.i(TAG, "URL " + t);
			return t;
		}
		catch(Exception e){
			Log.i(TAG, "DOINBACK " + e.toString());
			return "";
		}
	}
	
	@Override
	protected void onPostExecute(String result) { 
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("data", result);
		msg.setData(data);
		mhandler.sendMessage(msg);
	}
	
	/**
	 * Reads the response line by line and appends a newline after each line, so a body "a\nb"
	 * comes back as "a\nb\n". getResponseCode sends the request. getInputStream throws for error
	 * statuses, and doInBackground turns that into an empty string.
	 */
	private String connectHttpGet(String url) throws Exception {
		String result = "";
		URL postUrl = new URL(url);  
		HttpURLConnection urlConnection = (HttpURLConnection) postUrl.openConnection();
		urlConnection.setDoInput(true);
		urlConnection.setRequestMethod("GET");
		
		int code = urlConnection.getResponseCode();
		Log.i(TAG, "responseCode = " + code);

		InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			result += line + "\n";
		}
		
		if (!result.equals("")) {
			Log.i(TAG, "result = " + result);
		}
		else {
			Log.i(TAG, "result = " + result);
		}

		inputStreamReader.close();
		urlConnection.disconnect();
		return result;
	}	
}
