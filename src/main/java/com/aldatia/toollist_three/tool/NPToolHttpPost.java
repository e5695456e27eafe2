/*
 * Sends a web-account login POST for the tool list and reports the outcome through a listener
 * callback. toolHttpConnection checks the app credentials and connectivity, builds form parameters
 * with an MD5 sign, then reads the advertising id on an AsyncTask. That id passes through
 * getHttpPostHandler to authHttpConnectionAfterADID, which adds DeviceID and posts on a new thread
 * via httpPOST and httpPost. httpPOST wraps the result in a coded Message for httpPostHandler,
 * which parses the JSON Status or maps failures to negative codes. Both handlers use the
 * no-argument Handler constructor, so they run on the Looper of the constructing thread, and the
 * listener must be set before toolHttpConnection.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.aldatia.authclient_three.AuthHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

public class NPToolHttpPost {
  final String TAG = "NPhttpLog";
  /**
   * Built fresh by each toolHttpConnection call, extended with DeviceID later and then read from
   * the worker thread; a second call before the first request is sent replaces the map the pending
   * request will use.
   */
  private Map<String, String> params = null;
  /**
   * Static, so it is shared by all instances: set true on the worker thread just before the POST
   * and false after any outcome in httpPOST.
   */
  public static boolean isNetWorking;
  private static final String OSTYPE = "1";
  /**
   * act supplies the system services and package name and is fixed at construction; mAct is the
   * Activity of the latest toolHttpConnection call, used for the advertising-id lookup and the SSL
   * toast.
   */
  private Activity act, mAct;
  private static final String WebAccountLoginUrl = "https://api.gameportal.example/api/MemberV3/GetWebAccountLogin";
  private OnToolHttpListener onToolHttpListener;

  // Receives the advertising id from the background task and continues the request
  private Handler getHttpPostHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      String advertisingId = msg.getData().getString("advertId");
      // Runs on this handler's thread after onPostExecute; the value is either the advertising id
      // or one of the fallback markers set in doInBackground.
      authHttpConnectionAfterADID(advertisingId);
    }
  };

  public NPToolHttpPost(Activity context) {
    act = context;
    Log.i(TAG, "deviceIdTask.execute()");
  }

  /**
   * Delivers every outcome of httpPOST back to the constructing thread: Code 1 carries the
   * response body, 2 a status error text, 3 an exception, and any other code maps to -100099.
   */
  Handler httpPostHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int code = msg.getData().getInt("Code");
      String cmdstr;
      switch (code) {
        case 1:
          cmdstr = msg.getData().getString("ToolValue");
          Log.i(TAG, "cmdstr = " + cmdstr);
          try {
            processToolBackData(cmdstr);
            System.out.println("getDtaFromJSON--------");
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case 2:
          // httpPost only reports "200" or "-100000", so this reaches the listener as -1001 when
          // the server body was empty.
          onToolHttpListener.onEvent(-1001, msg.getData().getString("ToolStatusCode"), "");
          break;
        case 3:
          onToolHttpListener.onEvent(-1000, msg.getData().getString("ToolException"), "");
          break;
        default:
          onToolHttpListener.onEvent(-100099, "error", "");
          break;
      }
    }
  };

  public void setToolHttpListener(OnToolHttpListener onToolHttpListener) {
    this.onToolHttpListener = onToolHttpListener;
  }

  /**
   * Wi-Fi is checked before mobile; a network that is still connecting counts as available, and a
   * device with neither type reports false.
   */
  public boolean isInternetAvailable() {
    ConnectivityManager conMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
    //WIFI
    NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
      return true;
    }
    //Mobile
    NetworkInfo mobileNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
      return true;
    }
    return false;
  }

  /**
   * AppID and AppKey must both be non-null and non-empty, since they feed the AppID parameter and
   * the sign.
   */
  private boolean isApiInfoExists() {
    if (AuthHttpClient.AppID == null || AuthHttpClient.AppKey == null) return false;
    if (AuthHttpClient.AppID.length() == 0) return false;
    if (AuthHttpClient.AppKey.length() == 0) return false;
    return true;
  }

  /**
   * Runs on the worker thread started by authHttpConnectionAfterADID, so results are never given
   * to the listener here but posted to httpPostHandler.
   */
  private void httpPOST(final String targetURL, final Map<String, String> param) {
    try {
      String[] httpResponse = httpPost(targetURL, param);
      Log.i(TAG, "httpResponse after ");

      Log.i(TAG, "status code= " + httpResponse[0]);

      if (httpResponse[0].compareTo("200") == 0) {
        String returnstr = httpResponse[1];
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("Code", 1);
        b.putString("ToolValue", returnstr);
        msg.setData(b);
        httpPostHandler.sendMessage(msg);
      } else//response code anormal
      {
        Log.i(TAG, "status NO OK");
        Message m = new Message();
        Bundle data = new Bundle();
        data.putInt("Code", 2);
        data.putString("ToolStatusCode", "ServerHttpStatusError : " + httpResponse[0]);
        m.setData(data);
        httpPostHandler.sendMessage(m);
      }

      isNetWorking = false;
    } catch (Exception e) {
      // An SSL failure on an https URL also shows the exception text as a toast on mAct's UI
      // thread, then falls through to the same Code 3 message as any other exception.
      if (e instanceof SSLException) {
        if (targetURL.contains("https")) {
          mAct.runOnUiThread(new Runnable() {
            public void run() {
              //顯示Toast訊息
              Toast.makeText(mAct, e.toString(), Toast.LENGTH_LONG).show();
            }
          });
          Log.i("ToolSSLexception", "" + e.toString());
        }
      }

      isNetWorking = false;
      e.printStackTrace();
      Message m = new Message();
      Bundle data = new Bundle();
      data.putInt("Code", 3);
      data.putString("ToolException", "HttpPostError");
      m.setData(data);
      httpPostHandler.sendMessage(m);
    }
  }

  /**
   * Reflection lets the advertising-id step fall back to a marker value when the Play services ads
   * class is absent at run time, instead of failing.
   */
  private boolean CheckAdvertisingClassExist() {
    try {
      Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    } catch (ClassNotFoundException e) {
      // The Advertising ID client library is not compiled into your app
      Log.i(TAG, "Advertising class not exist!");
      return false;
    }
    Log.i(TAG, "Advertising class exist!");
    return true;
  }

  public Locale getCurrentLocale() {
    return Locale.getDefault();
  }

  private String getPackgetName(Context context) {
    String pakgeName = context.getApplicationContext().getPackageName();
    return pakgeName;
  }

  private int getOSVersion() {
    return android.os.Build.VERSION.SDK_INT;
  }

  /**
   * The -501 and -500 callbacks fire synchronously on the calling thread; otherwise the result
   * arrives later through httpPostHandler.
   */
  public void toolHttpConnection(final Activity activity, String openID, String openIDChannel, String sNPUID) {
    mAct = activity;
    if (!isApiInfoExists()) {
      onToolHttpListener.onEvent(-501, "Appid or Appkey error", "");
      return;
    }
    if (!isInternetAvailable()) {
      onToolHttpListener.onEvent(-500, "網路連線失敗", "");
      return;
    }
    params = new HashMap<String, String>();
    // None of the three ids may be null; an empty one leaves its key out of the form, though
    // sNPUID still enters the sign.
    if (openID.compareTo("") != 0)
      params.put("OpenID", openID);
    if (openIDChannel.compareTo("") != 0)
      params.put("OpenIDChannel", openIDChannel);
    if (sNPUID.compareTo("") != 0)
      params.put("NPUID", sNPUID);
    params.put("AppID", AuthHttpClient.AppID);
    params.put("OSType", OSTYPE);
    params.put("OSVersion", "Android API level " + getOSVersion());
    params.put("PackageName", getPackgetName(act));
    params.put("Languages", getCurrentLocale().toString());
    // The sign is MD5 over NPUID, AppKey, package name, AppID and AppKey again in that order, e.g.
    // NPUID "u1", key "k", package "p" and id "a" hash "u1kpak".
    params.put("sign", MD5(sNPUID + AuthHttpClient.AppKey + getPackgetName(act) + AuthHttpClient.AppID + AuthHttpClient.AppKey));
    Log.i(TAG, "openID = " + openID + "\u3000, openIDChannel = " + openIDChannel);

    // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs in
    // doInBackground; every failure, including a null Info, becomes "None_advertising" so the
    // request still goes ahead.
    AsyncTask<Void, Void, String> deviceIdTask = new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        if (!CheckAdvertisingClassExist())
          return "None_googleclass";
        try {
          Log.i(TAG, "getAdvertisingIdInfo");
          AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mAct);
          if (info == null) {
            Log.i(TAG, "advertisingId = None_advertising");
            return "None_advertising";
          }
          return info.getId();
        } catch (java.io.IOException e) {
          // Unrecoverable error connecting to Google Play services (e.g.,
          // the old version of the service doesn't support getting AdvertisingId).
          Log.i(TAG, e.toString());
          Log.i(TAG, "signaling connection to Google Play Services failed.");
          return "None_advertising";
        } catch (GooglePlayServicesNotAvailableException e) {
          // Google Play services is not available entirely.
          Log.i(TAG, e.toString());
          Log.i(TAG, "indicating that Google Play is not installed on this device.");
          return "None_advertising";
        } catch (GooglePlayServicesRepairableException e) {
          // Encountered a recoverable error connecting to Google Play services.
          Log.i(TAG, e.toString());
          Log.i(TAG, "\tindicating that there was a recoverable error connecting to Google Play Services.");
          return "None_advertising";
        } catch (IllegalStateException e) {
          Log.i(TAG, e.toString());
          Log.i(TAG, "indicating this method was called on the main thread.");
          return "None_advertising";
        } catch (Exception e) {
          Log.i(TAG, e.toString());
          return "None_advertising";
        }
      }

      @Override
      protected void onPostExecute(String advertisingValue) {
        Log.i(TAG, "AuthHttpClient.deviceID = advertId");
        Message m = new Message();
        Bundle data = new Bundle();
        data.putString("advertId", advertisingValue);
        m.setData(data);
        getHttpPostHandler.sendMessage(m);
      }
    };
    deviceIdTask.execute();
  }

  /**
   * Adds the device id to the shared params map and posts from a new thread, because network I/O
   * is not allowed on the main thread.
   */
  private void authHttpConnectionAfterADID(String deviceId) {
    params.put("DeviceID", deviceId);
    for (String k : params.keySet()) {
      Log.i(TAG, " 參數: KEY = " + k + " , Value = " + params.get(k));
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        isNetWorking = true;
        httpPOST(WebAccountLoginUrl, params);
      }
    }).start();
  }

  /**
   * The response must be a JSON object whose Status value reads as integer text, e.g.
   * {"Status":"1"} gives onEvent(1, ..., raw body); invalid JSON, a missing Status or non-numeric
   * text gives -1002.
   */
  private void processToolBackData(String sValue) {
    try {
      Log.i("NPNetWork", "qa");
      JSONObject reader = new JSONObject(sValue);
      int code = Integer.parseInt(reader.getString("Status"));
      Log.i(TAG, "code : " + code);
      onToolHttpListener.onEvent(code, "連線回傳", sValue);
    } catch (Exception ex) {
      onToolHttpListener.onEvent(-1002, "DataParseError", "");
    }
  }

  /**
   * retCode is the server Status on success or a negative local code; stringJson holds the raw
   * body only on success and is empty otherwise.
   */
  public interface OnToolHttpListener {
    void onEvent(int retCode, String retMsg, String stringJson);
  }

  /**
   * Each char is cast to a byte, keeping only its low 8 bits, so the digest equals one over
   * Latin-1 bytes rather than UTF-8 for characters above 0xFF.
   */
  public static String MD5(String md5) {
    MessageDigest md;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    char[] charArray = md5.toCharArray();
    byte[] byteArray = new byte[charArray.length];

    for (int i = 0; i < charArray.length; i++) {
      byteArray[i] = (byte) charArray[i];
    }
    byte[] md5Bytes = md.digest(byteArray);
    StringBuffer hexValue = new StringBuffer();
    // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0a gives "0a" and -1
    // gives "ff", for 32 lowercase characters in all.
    for (int i = 0; i < md5Bytes.length; i++) {
      int val = ((int) md5Bytes[i]) & 0xff;
      if (val < 16) {
        hexValue.append("0");
      }
      hexValue.append(Integer.toHexString(val));
    }
    return hexValue.toString();
  }

  /**
   * Copies the whole stream into memory in 8 KB chunks; a read error yields null, and both
   * wrapping streams are closed either way, which also closes is.
   */
  private byte[] getBytesByInputStream(InputStream is) {
    BufferedInputStream bis = new BufferedInputStream(is);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    BufferedOutputStream bos = new BufferedOutputStream(baos);

    byte[] buffer = new byte[8 * 1024];
    int c = 0;
    try {
      while ((c = bis.read(buffer)) > 0) {
        bos.write(buffer, 0, c);
      }
      bos.flush();
      return baos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        bos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        bis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Writes the map as a URL-encoded form body in HashMap iteration order, with keys not encoded,
   * and reads the whole reply as text. The status is never read from the connection: a non-empty
   * body returns {"200", body} and an empty one {"-100000", ""}, while network errors and HTTP
   * error statuses that make getInputStream fail propagate as exceptions.
   */
  public String[] httpPost(String targetURL, Map<String, String> pamasMap) throws Exception {
    Log.i(TAG, "httpPost start");
    Log.i(TAG, "targeturl = " + targetURL);
    URL url = new URL(targetURL);
    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setDoOutput(true);
    conn.setDoInput(true);

    conn.setRequestMethod("POST");

    conn.setUseCaches(false);
    conn.setInstanceFollowRedirects(true);
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    conn.setRequestProperty("charset", "utf-8");


    StringBuilder s = new StringBuilder();

    String defdata = "";
    for (String k : pamasMap.keySet()) {
      // Each pair ends in '&', e.g. a=1&b=x+y& for values "1" and "x y", before the trim step
      // below.
      String contant = k + "=" + URLEncoder.encode(pamasMap.get(k), "UTF-8") + "&";
      defdata += contant;
    }

    if (!defdata.isEmpty()) {
      s = new StringBuilder();
      String defd = deleteLastChar(s.append(defdata).toString());
      defdata = defd;
    }

    byte[] postdata = defdata.getBytes(Charset.forName("UTF-8"));

    // Content-Length counts the UTF-8 bytes actually written, not characters.
    conn.setRequestProperty("Content-Length", Integer.toString(postdata.length));
    conn.connect();


    DataOutputStream output = new DataOutputStream(conn.getOutputStream());
    output.write(postdata);
    output.flush();
    output.close();

    //讀取伺服器回應資料
    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    String receData = "";
    String line = "";

    // readLine drops line terminators, so each line gets '\n' back, including the last one.
    while ((line = reader.readLine()) != null) {
      receData = receData + line + '\n';
    }
    reader.close();
    conn.disconnect();

    String[] reponseString;

    if (!receData.equals(""))
      reponseString = new String[]{"200", receData};
    else
      reponseString = new String[]{"-100000", ""};

    reader.close();
    conn.disconnect();
    return reponseString;
  }

  /**
   * Removes the final character only when it is 'x'; null, empty and other strings come back
   * unchanged.
   */
  private static String deleteLastChar(String str) {
    if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == 'x') {
      str = str.substring(0, str.length() - 1);
    }
    return str;
  }
}
