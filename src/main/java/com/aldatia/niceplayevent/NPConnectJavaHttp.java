/*
 * Sends blocking HTTP requests with HttpURLConnection and returns response bodies as text. httpGet
 * reads the whole body of a GET request. httpPost turns a string map into JSON, sends it as the
 * form field "data", and returns a two-element array of a status string and the body. Both run on
 * the calling thread and let I/O errors propagate, so on Android they must be called off the main
 * thread.
 */
package com.aldatia.niceplayevent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(9)
public class NPConnectJavaHttp {


	public static String httpGet(String url) throws Exception  {
		String ServerResponse = "";
		
		String className = NPConnectJavaHttp.class.getName();
		Log.i(className, "httpGet start");

		URL obj = new URL( url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		InputStreamReader isr = new InputStreamReader(con.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		String line;
		while ((line = br.readLine()) != null) {
			// readLine strips line terminators, so each line gets "\n" back and a non-empty result
			// ends with a newline.
			ServerResponse = ServerResponse + line + "\n";
		}

		if (ServerResponse.equals("") || ServerResponse == null) {
			ServerResponse = "";
		}

		isr.close();
		con.disconnect();
		con.disconnect();
		
		return ServerResponse;
	}
	public static String[] httpPost (String targetURL,Map<String,String> map) throws Exception
	{
		String[] result = new String[2];
		Log.e("AldaTiaEvent", "targeturl = "+targetURL);
		JSONObject json = new JSONObject(map);

		String re = "";
		String className = NPConnectJavaHttp.class.getName();
		Log.i(className, "httpPost start");

		// The JSON text follows "data=" without URL encoding.
		String urlParameters = "data="+json.toString();
		Log.e("httpPost",urlParameters);

		if(!urlParameters.isEmpty()){
			urlParameters = deleteLastChar(urlParameters);
		}


	    byte[] postData = urlParameters.getBytes(Charset.forName("UTF-8"));

		URL url;
		HttpURLConnection connection = null;

		url = new URL(targetURL);
		connection = (HttpURLConnection) url.openConnection();
		// Only the connect phase is limited to 5 seconds; no read timeout is set, so reading the
		// response waits as long as the platform default allows.
		connection.setConnectTimeout(5 * 1000);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
			        
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestProperty("charset", "utf-8");

		
		// Counts UTF-8 bytes rather than characters, so a non-ASCII character adds more than one.
		connection.setRequestProperty("Content-Length", Integer.toString(postData.length) );
		connection.connect();
		
		DataOutputStream wr = new DataOutputStream( connection.getOutputStream ());
		wr.write( postData );
		wr.flush ();
		wr.close ();
		
		
		// getInputStream throws IOException on an HTTP error status, so those responses propagate
		// as exceptions instead of filling result.
		BufferedReader reader = (new BufferedReader(new InputStreamReader(connection.getInputStream()) ));
		String line = "";
		while((line = reader.readLine()) != null)
		{
			re += line + "\n";
		}
		
		reader.close(); 
		connection.disconnect();
		
		// "200" marks only that some body text was read, not the actual response code; an empty
		// body gives "-100000" and "".
		if (!re.equals(""))
		{
			Log.e("AldaTiaEvent", "resultData = "+re);
			result[0] = ("200");
			result[1] = (re);
		}  
		else
		{
			result[0] = ("-100000");
			result[1] = ("");
		}
		
		reader.close(); 
		connection.disconnect();
		
	return result; 
	}


	/**
	 * Returns s unchanged when it is null, empty or does not end in 'x'; otherwise drops exactly
	 * one trailing 'x', so "abx" becomes "ab".
	 */
	private static String deleteLastChar(String s) {
		return (s == null || s.length() <= 0 || s.charAt(s.length() - 1) != 'x') ? (s) : (s.substring(0, s.length() - 1));
	}
}
