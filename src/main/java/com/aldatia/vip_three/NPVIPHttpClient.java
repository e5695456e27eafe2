/*
 * Builds the form parameters for the phone-binding requests and the binding-form query, then posts
 * each request on its own background thread. The server's status is turned into a result code and
 * handed to the one registered listener on the main looper. The listener is read when the reply is
 * delivered, so one set at any point before then receives it. The static isNetWorking flag is
 * raised for the span of each post and is shared by all instances.
 */
package com.aldatia.vip_three;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.NPPlayGameSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the VIP phone-binding server. Replies reach OnVIPHttpListener on the UI thread with
 * the NPVIPCommandType value: code 1 is success (for CheckBinded: not bound yet), -2 is "already
 * bound" (CheckBinded), and -3 is any other answer or a failed connection, with a message to show.
 */
public class NPVIPHttpClient {

    private static final String TAG = "VIPClient";
    public static String CheckBinded = "https://api.gameplatform.example/API/PhoneMemberBind/CheckBinded";
    private static final String CheckVerifyCode = "https://api.gameplatform.example/API/PhoneMemberBind/CheckVerifyCode";
    private static final String BindPhoneAccount = "https://api.gameplatform.example/API/PhoneMemberBind/BindPhoneAccount";
    private static final String GameToolsGameBindVIP = "https://api-sdk.gameplatform.example/api/ToolList/GameToolsGameBindVIP";
    /**
     * Set true at the start of each post and false before its reply is queued; because it is
     * static, every instance shares it.
     */
    public static boolean isNetWorking = false;

    public interface OnVIPHttpListener {
        void onEvent(int resultCode, String msg, String json, int commandType);
    }

    private final Activity mAct;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnVIPHttpListener listener;

    public NPVIPHttpClient(Activity act) {
        mAct = act;
    }

    public void setVIPHttpListener(OnVIPHttpListener listener) {
        this.listener = listener;
    }

    /**
     * Each string argument must be non-null, since length() is called on it; an empty string
     * leaves its parameter out, while Language is always sent. Only the three binding commands map
     * to a URL; any other command, GameToolsGameBindVIP included, is logged and dropped with no
     * reply to the listener.
     */
    public void vipHttpConnection(Activity act, final NPVIPCommandType cmdType, String uid, String appId,
                                  String phoneNumber, String code, String bindType) {
        Log.d(TAG, "start vipHttpConnection " + cmdType);
        final Map<String, String> params = new HashMap<>();
        if (uid.length() != 0) params.put("UID", uid);
        if (appId.length() != 0) params.put("AppID", appId);
        if (phoneNumber.length() != 0) params.put("PhoneNumber", phoneNumber);
        if (code.length() != 0) params.put("Code", code);
        if (bindType.length() != 0) params.put("BindType", bindType);
        params.put("Language", NPUtil.getCurrentLocale(act));
        final String url;
        switch (cmdType) {
            case CheckBinded: url = CheckBinded; break;
            case CheckVerifyCode: url = CheckVerifyCode; break;
            case BindPhoneAccount: url = BindPhoneAccount; break;
            default:
                Log.d(TAG, "no request for " + cmdType);
                return;
        }
        // Each call gets a fresh thread, so requests are not queued and replies may arrive in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(cmdType, url, params);
            }
        }).start();
    }

    /** The texts and area codes of the binding form; the reply comes as GameToolsGameBindVIP. */
    public void queryVIPDialogData(String appId) {
        // Unlike vipHttpConnection, AppID is put even when empty, and the locale comes from the
        // activity passed to the constructor.
        final Map<String, String> params = new HashMap<>();
        params.put("AppID", appId);
        params.put("Language", NPUtil.getCurrentLocale(mAct));
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(NPVIPCommandType.GameToolsGameBindVIP, GameToolsGameBindVIP, params);
            }
        }).start();
    }

    private void post(NPVIPCommandType cmdType, String url, Map<String, String> params) {
        isNetWorking = true;
        int code;
        String msg = "", json = "";
        try {
            // When the SDK's SSL switch is off, the request falls back to plain http.
            if (!NPPlayGameSDK.sslStatus) url = url.replace("https", "http");
            String[] resp = new NPHttpPost().send(url, params, 15000);
            // The response body is the second element of the array that send returns.
            json = resp[1];
            JSONObject reply = new JSONObject(json);
            // The status is read from code when present, otherwise from Status; a reply with
            // neither key throws and ends in the catch as -3.
            int status = reply.has("code") ? reply.getInt("code") : reply.getInt("Status");
            msg = reply.optString("msg", "");
            // For example, status 1 gives 1, and -2 gives -2 only for CheckBinded. A -2 from
            // BindPhoneAccount becomes -3, and so does any other value such as 0.
            code = status == 1 ? 1 : (status == -2 && cmdType == NPVIPCommandType.CheckBinded ? -2 : -3);
        } catch (Exception e) {
            NPGameLog.d(TAG, cmdType + " failed: " + e);
            code = -3;
            msg = "網路連線失敗";
        }
        isNetWorking = false;
        final int resultCode = code;
        final String resultMsg = msg, resultJson = json;
        // Posting to the main looper makes the listener run on the UI thread; if no listener is
        // set at that moment, the reply is silently lost.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onEvent(resultCode, resultMsg, resultJson, cmdType.getIntValue());
            }
        });
    }
}
