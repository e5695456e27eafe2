package com.aldatia.authclient_three;

import android.os.Handler;
import android.os.Looper;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPHttpPost;

import org.json.JSONObject;

import java.util.Map;

/**
 * Client of the auth server: one form POST per AuthCommandType, sent to one path with the
 * command's code in "Command". The reply is JSON with "Status" (1 = success).
 */
public class AuthHttpClient {

    private static final String TAG = "NPAuthLog";
    private static final String AuthURL = "https://api-sdk.gameplatform.example/api/Auth/Command";
    private static final int TimeOut = 10000;

    public static String AppID = "";
    public static String AppKey = "";
    public static String ADVERT_ID = "";
    public static String TOKEN_ID = "";
    public static boolean isNetWorking = false;

    public interface onAuthHttpListener {
        /** status: the server's Status, or NPCallBackKeys.NetworkError when it can't be reached. */
        void onEvent(AuthCommandType type, int status, JSONObject result);
    }

    /**
     * Sends the command off the UI thread; the listener runs on the main thread.
     */
    public static void authHttpConnection(final AuthCommandType type, final Map<String, String> params,
                                          final onAuthHttpListener listener) {
        // This writes into the caller's map, so the map must be mutable, and any Command or AppID
        // already in it is overwritten.
        params.put("Command", String.valueOf(type.getIntValue()));
        params.put("AppID", AppID);
        isNetWorking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The status stays NetworkError unless a reply was parsed. A reply without Status
                // gives -1.
                int status = NPCallBackKeys.NetworkError.getValue();
                JSONObject result = new JSONObject();
                try {
                    String[] resp = new NPHttpPost().send(AuthURL, params, TimeOut);
                    // The reply body is taken from resp[1] and must be JSON, or the call counts as
                    // a network error.
                    result = new JSONObject(resp[1]);
                    status = result.optInt("Status", -1);
                } catch (Exception e) {
                    NPGameLog.e(TAG, type + " " + e);
                }
                // The flag is cleared on success and failure alike, before the listener runs.
                isNetWorking = false;
                final int fStatus = status;
                final JSONObject fResult = result;
                // The listener is posted to the main looper so it can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(type, fStatus, fResult);
                    }
                });
            }
        }).start();
    }
}
