/*
 * Fetches the advertising ID on a new thread and passes it, or a fallback label, to a listener,
 * and also computes an MD5 hex digest. setAdIdListener must run before getAdId, since the thread
 * reads the Activity and listener it stores.
 */
package com.aldatia.thirdpay;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.security.MessageDigest;

public class NPTPUtil {

    public interface OnAdIdListener {
        public abstract void onFinish(String adId);
    }

    private Activity act;
    private OnAdIdListener onAdIdListener;

    public void setAdIdListener(Activity act, OnAdIdListener listener){
        this.act = act;
        this.onAdIdListener = listener;
    }

    /**
     * The listener is called on the new thread, not the UI thread; if an unlisted exception is
     * thrown, it is only printed and the listener is never called.
     */
    public void getAdId(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onAdIdListener.onFinish(getIdThread());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Blocks on Play services; called on the main thread, it would take the IllegalStateException
     * branch. Each caught checked failure returns a fixed label in place of an ID.
     */
    public String getIdThread() {
        Log.i("NP", "getIdThread");
        AdvertisingIdClient.Info __adInfo = null;
        try {
            __adInfo = AdvertisingIdClient.getAdvertisingIdInfo(act);
        } catch (IOException exception) {
            return "OldVersionMachine";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return "UnknownMachine";
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            return "GoogleServiceNotAvailable";
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return "GoogleServiceRepair";
        }
        return __adInfo.getId();
    }

    protected static String MD5(String text){
        final String MD5 = "MD5";
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(MD5);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char is cast to a byte, keeping only its low 8 bits, so chars above 255 are not
        // encoded as UTF-8.
        char TmpC[] = text.toCharArray();
        byte TmpB[] = new byte[TmpC.length];
        for (int i = 0; i < TmpC.length; ++i) {
            TmpB[i] = (byte) TmpC[i];
        }
        byte[] digestValue = digest.digest(TmpB);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digestValue.length; i++) {
            // Masking makes the byte unsigned, and values below 16 get a leading zero, e.g. 10
            // becomes "0a", giving 32 hex chars for the 16-byte digest.
            int val = (digestValue[i]) & 0xff;
            if (val < 16) sb.append("0");
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }
}
