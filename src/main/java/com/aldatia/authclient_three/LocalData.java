/*
 * Keeps the SDK's account and screen state under fixed preference names. Each name has a saver,
 * most have a getter and a few have a clearer, and every one of them goes through getData,
 * saveData or clearData. Saving encrypts with EventLocalData under OPENID_KEY and commits at once.
 * Reading decrypts only when asked to. An empty or null value is never stored, so stored text of
 * "" always means no value. A value that fails to decrypt reads back as "".
 */
package com.aldatia.authclient_three;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.niceplayevent.EventLocalData;

/**
 * The SDK's store: SharedPreferences "DATA", values AES-encrypted as EventLocalData does.
 * getX(ctx, false) gives the stored text (for the emptiness checks), getX(ctx, true) the plain value.
 */
public class LocalData {

    private static final String TAG = "NPDataLog";
    private static final String DATA = "DATA";
    /**
     * Every value in this store is encrypted and decrypted with this one key, so it must stay the
     * same between a save and any later read.
     */
    private static final String OPENID_KEY = "YOUR_OPENID_KEY";

    /**
     * These strings are the stored preference names. Renaming one leaves what was saved under the
     * old name unreachable, and readers then see "" as if nothing had been saved.
     */
    private static final String NPUID = "npUid";
    private static final String NPGAMEUID = "npGameUid";
    private static final String OPENID = "npOpenID";
    private static final String FBOPENID = "npFBOpenID";
    private static final String ACCOUNT = "npAccount";
    private static final String NPLANUAGE = "npLanuage";
    private static final String BINDINGCHANNEL = "npBindingChannel";
    private static final String PLAYGAMENAME = "npPlayGameName";
    private static final String MAILBOXID = "npMailBoxId";
    private static final String TOOLLISTLOGDATE = "npToollistLogdate";
    private static final String EMAILVERIFYCODETIME = "npEmailVerifyCodetime";
    private static final String BIRTHGIFTYEAR = "npBirthGiftYear";
    private static final String BIRTHGIFTMONTH = "npBirthGiftMonth";
    private static final String NEWSDATE = "npNewsDate";

    public static String getNPUid(Context context, boolean isEncrypt) {
        return getData(context, NPUID, isEncrypt);
    }

    public static void saveNPUid(Context context, String data) {
        saveData(context, NPUID, data);
    }

    public static String getNPGameUid(Context context, boolean isEncrypt) {
        return getData(context, NPGAMEUID, isEncrypt);
    }

    public static void saveNPGameUid(Context context, String data) {
        saveData(context, NPGAMEUID, data);
    }

    /**
     * NPPlayGameSDK.getWebAccountLoginForFastLogin tests this with isEncrypt false before the
     * Facebook id and uses it first, so an account holding both ids is sent as GooglePlay.
     */
    public static String getOpenID(Context context, boolean isEncrypt) {
        return getData(context, OPENID, isEncrypt);
    }

    public static void saveOpenID(Context context, String data) {
        saveData(context, OPENID, data);
    }

    public static String getFBOpenID(Context context, boolean isEncrypt) {
        return getData(context, FBOPENID, isEncrypt);
    }

    public static void saveFBOpenID(Context context, String data) {
        saveData(context, FBOPENID, data);
    }

    public static String getAccount(Context context, boolean isEncrypt) {
        return getData(context, ACCOUNT, isEncrypt);
    }

    public static void saveAccount(Context context, String data) {
        saveData(context, ACCOUNT, data);
    }

    // numeric text: 0 en, 1 zh_TW, 2 zh_CN, 3 ko, 4 ja
    public static String getNPLanuage(Context context, boolean isEncrypt) {
        return getData(context, NPLANUAGE, isEncrypt);
    }

    public static void saveNPLanuage(Context context, String data) {
        saveData(context, NPLANUAGE, data);
    }

    // JSON array text of the bound channels
    public static String getBindingChannel(Context context, boolean isEncrypt) {
        return getData(context, BINDINGCHANNEL, isEncrypt);
    }

    public static void saveBindingChannel(Context context, String data) {
        saveData(context, BINDINGCHANNEL, data);
    }

    public static String getPlayGameName(Context context, boolean isEncrypt) {
        return getData(context, PLAYGAMENAME, isEncrypt);
    }

    public static void savePlayGameName(Context context, String data) {
        saveData(context, PLAYGAMENAME, data);
    }

    public static String getMailBoxId(Context context, boolean isEncrypt) {
        return getData(context, MAILBOXID, isEncrypt);
    }

    public static void savemailBoxId(Context context, String data) {
        saveData(context, MAILBOXID, data);
    }

    public static String getToollistLogdate(Context context, boolean isEncrypt) {
        return getData(context, TOOLLISTLOGDATE, isEncrypt);
    }

    public static void saveToollistLogdate(Context context, String data) {
        saveData(context, TOOLLISTLOGDATE, data);
    }

    public static String getEmailVerifyCodetime(Context context, boolean isEncrypt) {
        return getData(context, EMAILVERIFYCODETIME, isEncrypt);
    }

    public static void saveEmailVerifyCodetime(Context context, String data) {
        saveData(context, EMAILVERIFYCODETIME, data);
    }

    /**
     * Removes the key, which has the same effect as saving "" or null.
     */
    public static void clearEmailVerifyCodetime(Context context) {
        clearData(context, EMAILVERIFYCODETIME);
    }

    /**
     * Only savers and clearers exist for the birth-gift year and month, so these values are
     * written and removed here but never read through this class.
     */
    public static void saveBirthGiftYear(Context context, String data) {
        saveData(context, BIRTHGIFTYEAR, data);
    }

    public static void clearBirthYear(Context context) {
        clearData(context, BIRTHGIFTYEAR);
    }

    public static void saveBirthGiftMonth(Context context, String data) {
        saveData(context, BIRTHGIFTMONTH, data);
    }

    public static void clearBirthMonth(Context context) {
        clearData(context, BIRTHGIFTMONTH);
    }

    // the day ("yyyy-MM-dd") the player asked for no news pop-up
    public static String getNewsDate(Context context, boolean isEncrypt) {
        return getData(context, NEWSDATE, isEncrypt);
    }

    public static void saveNewsDate(Context context, String data) {
        saveData(context, NEWSDATE, data);
    }

    public static void clearNewsDate(Context context) {
        clearData(context, NEWSDATE);
    }

    /**
     * Uses the caller's key and never touches the store. Unlike saveData, it passes encryption
     * errors on to the caller.
     */
    public static String encryptTest(String plainText, String key) throws Exception {
        return EventLocalData.encrypt(plainText, key);
    }

    private static String getData(Context context, String name, boolean isEncrypt) {
        SharedPreferences share = context.getSharedPreferences(DATA, 0);
        String rtnStr = share.getString(name, "");
        // A missing key reads as "" and is returned without calling decrypt, so isEncrypt true and
        // false agree on an empty value.
        if (isEncrypt && !rtnStr.equals("")) {
            try {
                rtnStr = EventLocalData.decrypt(rtnStr, OPENID_KEY);
            } catch (Exception e) {
                NPGameLog.d(TAG, e.toString());
                rtnStr = "";
            }
        }
        return rtnStr;
    }

    // An empty or null value clears the key.
    private static void saveData(Context context, String name, String data) {
        // The key is removed instead of storing an encrypted "", which keeps the emptiness checks
        // true. Example: keepAccount saves result.optString("FBOpenID"), which gives "" for a
        // reply without that field, so the key is cleared.
        if (data == null || data.equals("")) {
            clearData(context, name);
            return;
        }
        // If encrypt throws, this stays "" and "" is written. The key then exists, but it reads
        // back as "" just like an absent one.
        String encryptData = "";
        try {
            encryptData = EventLocalData.encrypt(data, OPENID_KEY);
        } catch (Exception e) {
            NPGameLog.d(TAG, e.toString());
        }
        // commit() writes to disk before returning. A get right after it sees the new value, and
        // the calling thread waits for the write.
        context.getSharedPreferences(DATA, 0).edit().putString(name, encryptData).commit();
    }

    private static void clearData(Context context, String name) {
        // Removing a key that is not there changes nothing.
        context.getSharedPreferences(DATA, 0).edit().remove(name).commit();
    }
}
