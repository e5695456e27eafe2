/*
 * Sets up Firebase from a bundled google-services.json asset, fetches the instance-ID token, and
 * reports it through one shared listener. initFirebase feeds resolve, which reads the asset and
 * has createHashMap fill the static map that becomes the FirebaseOptions. initFirebase must run
 * before register so FirebaseInstanceId has an app to use. register checks connectivity, then on
 * completion stores the token in NPFirebaseMessagingService.Token and calls the listener with type
 * 1. unregister reads the saved registration id through NPFirebaseLocalData and, on a background
 * task, unregisters it and clears the stored value. The listener, token and map are static, so
 * every instance shares them.
 */
package com.aldatia.asniceplayfcmclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NPFirebaseClinet {
    private static final String TAG = "NPFirebaseClinet";

    /**
     * Shared by resolve and createHashMap and never cleared, so a second parse overwrites the same
     * six keys and a failed parse leaves whatever was stored before.
     */
    private static HashMap<String, String> hashMap = new HashMap<>();

    private static NPFirebaseClinet npFirebaseClinet;


    private AsyncTask<Void, Void, Void> nRegisterTask;
    private static OnFcmTokenListener onFcmTokenListener;
    private static String fcmtoken = "";

    /**
     * Callback for token events; the shown code only ever sends messageType 1 with the token text.
     */
    public interface OnFcmTokenListener {
        void onEvent(int messageType, String message);
    }

    /**
     * Although this is an instance method, it writes the static field, so the listener set through
     * any instance is the one register and Sendtoken call; a later call replaces it.
     */
    public void setFcmTokenListener(OnFcmTokenListener listener) {
        onFcmTokenListener = listener;
    }

    public static void register(final Context context) {
        // No token request is made offline; the check counts Wi-Fi or mobile networks that are
        // connected or still connecting.
        if (!isInternetAvailable(context)) {
            Log.d(TAG, "Internet fail");
            return;
        }

        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        if (firebaseInstanceId == null) {
            Log.d(TAG, "firebaseInstanceId null");
            return;
        }

        // The callback runs after the asynchronous token request finishes; register itself returns
        // at once.
        firebaseInstanceId.getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> shellTask) {
                // On failure nothing is stored and the listener is not called.
                if (!shellTask.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", shellTask.getException());
                    return;
                }

                // Get new Instance ID token
                String shellToken = shellTask.getResult().getToken();
                // Sendtoken is handed the token stored before this result, and only then is the
                // field replaced with the new one; any exception on this path, such as a null
                // stored value, is logged and the listener call below still runs.
                try {
                    Sendtoken(context, NPFirebaseMessagingService.Token);
                    NPFirebaseMessagingService.Token = shellTask.getResult().getToken();
                    Log.i("TOKEN = ", NPFirebaseMessagingService.Token);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }

                Log.d(TAG, "firebase token: " + shellToken);
                // When the previously stored token was non-empty, Sendtoken has already called the
                // listener, so it can be called twice for one register.
                if (onFcmTokenListener != null) {
                    onFcmTokenListener.onEvent(1, shellToken);
                }
            }
        });
    }

    public static void Sendtoken(Context context, String msg) {
        // An empty token is ignored: it is neither stored nor reported, and a null one throws.
        if (!msg.isEmpty()) {
            NPFirebaseMessagingService.Token = msg;
            // The listener is notified only when one has been set.
            if (onFcmTokenListener != null) {
                onFcmTokenListener.onEvent(1, msg);
            }
        }
    }

    public static void unregister(final Context context) {
        if (!isInternetAvailable(context)) {
            Log.d(TAG, "Internet fail");
            return;
        }

        final String regId = NPFirebaseLocalData.GetRegIDString(context);
        // With no saved id there is nothing to unregister, so no task is started.
        if (!regId.equalsIgnoreCase("")) {
            // The network call and the local write run off the main thread, and the local id is
            // cleared only after NPFirebaseUtilities.unregister returns.
            AsyncTask<Void, Void, Void> shellRegisterTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Unregister the registration id
                    NPFirebaseUtilities.unregister(context, regId);

                    // Clear the registration id from local data.
                    NPFirebaseLocalData.saveRegIDAndAppVersion("", context);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            };
            shellRegisterTask.execute(null, null, null);
        }
    }

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static NPFirebaseClinet getInstance() {
        Log.i(TAG, "getInstance()");
        if (npFirebaseClinet == null) {
            npFirebaseClinet = new NPFirebaseClinet();
        }
        return npFirebaseClinet;
    }

    //初始化
    public static void initFirebase(Context context) {
        Log.d("MyFirebaseMsgService", "FirebaseApp.getApps(context) = " + FirebaseApp.getApps(context));
        // FirebaseApp is configured only when no app exists yet, so repeated calls, or an app
        // already set up elsewhere, leave it untouched.
        if (FirebaseApp.getApps(context).isEmpty()) {

            // This local shadows the static field but refers to the same map, since resolve
            // returns it.
            HashMap<String, String> hashMap = resolve(context);

            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            // Each option is looked up by the key createHashMap stored; a key that was never
            // stored yields null.
            builder.setApiKey(hashMap.get("ApiKey"));
            builder.setApplicationId(hashMap.get("ApplicationId"));
            builder.setDatabaseUrl(hashMap.get("DatabaseUrl"));
            builder.setGcmSenderId(hashMap.get("GcmSenderId"));
            builder.setStorageBucket(hashMap.get("StorageBucket"));
            builder.setProjectId(hashMap.get("ProjectId"));

            FirebaseApp.initializeApp(context, builder.build());
        }
    }

    protected static HashMap<String, String> resolve(Context context) {
        try {
            // The whole asset is read in 1024-byte chunks into memory before parsing.
            InputStream is = context.getResources().getAssets().open("google-services.json");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
            // ISO-8859-1 maps each byte to exactly one char, so no byte is lost in decoding,
            // though a multi-byte UTF-8 character becomes several chars.
            createHashMap(new String(buffer.toByteArray(), "ISO-8859-1"));
            buffer.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Relies on the per-type NetworkInfo lookup, so only Wi-Fi and mobile networks count; any
     * other connection type gives false.
     */
    private static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi info may be null on devices without Wi-Fi, like the mobile info below.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
            return true;
        }
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileInfo != null && mobileInfo.isConnectedOrConnecting();
    }

    /**
     * Only the first entry of the client array and its first api_key are used; getJSONObject or
     * getString throw on a missing field, stopping the fill at that point.
     */
    private static void createHashMap(String resultJson) throws Exception {
        JSONObject rootObject = new JSONObject(resultJson);
        JSONObject project_info = rootObject.getJSONObject("project_info");
        JSONObject client = rootObject.getJSONArray("client").getJSONObject(0);
        JSONObject api_key = client.getJSONArray("api_key").getJSONObject(0);

        hashMap.put("ProjectId", project_info.getString("project_id"));
        hashMap.put("ApiKey", api_key.getString("current_key"));
        hashMap.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
        hashMap.put("DatabaseUrl", project_info.getString("firebase_url"));
        // The sender id is taken from the project number.
        hashMap.put("GcmSenderId", project_info.getString("project_number"));
        hashMap.put("StorageBucket", project_info.getString("storage_bucket"));

        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            Log.d("MyFirebaseMsgService", "key = " + entry.getKey() + " , value = " + entry.getValue());
        }
    }

}
