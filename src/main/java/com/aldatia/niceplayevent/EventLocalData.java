/*
 * Persists attribution strings in SharedPreferences, mostly in the file named by DATA, with values
 * AES-encrypted in CBC mode and Base64-encoded. The save methods go through
 * saveAndEncryptNPADJData, which skips empty input and encrypts with a 16-byte key built by
 * getKeyBytes. The getters go through getData, which decrypts only when the caller passes
 * isEncrypt true, so the flag must match how the value was written. saveLocalData and
 * getSavedLocalData store plain text in a file named after the key, and the uid array helpers join
 * and split on '#'.
 */
package com.aldatia.niceplayevent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EventLocalData {

    private static final String TAG = "NPDataLog";
    private static final String NPAFINFO = "NPAFINFO";
    private static final String ADJUSTMODE = "ADJUSTMODE";
    private static final String ADJUSTAPPTOKEN = "ADJUSTAPPTOKEN";
    private static final String ADJUSTID = "ADJUSTID";
    private static final String ADJUSTATTRIBUTIONINFO = "ADJUSTATTRIBUTIONINFO";
    private static final String ADJUSTISSENTATTRIBUTIONINFO = "ADJUSTISSENTATTRIBUTIONINFO";
    private static final String OPENID_KEY = "YOUR_OPENID_KEY";
    private static final String DATA = "DATA";

    private static final String characterEncoding = "UTF-8";
    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";
    private static final String aesEncryptionAlgorithm = "AES";

    public static void saveLocalData(Application application , String saveName , String data){
        // The file name and the key inside it are both saveName, so each value gets its own file,
        // and getSavedLocalData must use the same name to find it; mode 0 is MODE_PRIVATE.
        SharedPreferences shared = application.getSharedPreferences(saveName,0);
        // commit writes synchronously and blocks the caller until the file is written.
        shared.edit().putString(saveName,data).commit();

        Log.d("SaveLocalData",saveName+" set "+data);
    }

    public static String getSavedLocalData(Application application , String saveName,String defaultValue){
        SharedPreferences share = application.getSharedPreferences(saveName,0);
        String str = share.getString(saveName,defaultValue);

        Log.d("getSavedLocalData",saveName+" : "+str);

        return str;
    }

    public static void saveAdjID(Application application, String adjid){

        saveAndEncryptNPADJData(application , ADJUSTID , adjid  , OPENID_KEY);
    }

    public static void saveAttributionInfo(Application application, String attributionInfo){

        saveAndEncryptNPADJData(application , ADJUSTATTRIBUTIONINFO , attributionInfo  , OPENID_KEY);
    }

    public static void saveIsSentAttributionInfo(Application application, String isSentAttributionInfo){

        saveAndEncryptNPADJData(application , ADJUSTISSENTATTRIBUTIONINFO , isSentAttributionInfo  , OPENID_KEY);
    }

    public static String getAdjustid(Application application, boolean isEncrypt) {
        return getData(application, ADJUSTID,isEncrypt);
    }

    public static String getAttributionInfo(Application application, boolean isEncrypt) {
        return getData(application, ADJUSTATTRIBUTIONINFO,isEncrypt);
    }

    /**
     * Removes only this key from the DATA file; the other stored values stay.
     */
    public static void clearAdjustid(Application application){
        SharedPreferences share = application.getSharedPreferences(DATA,0);
        share.edit().remove(ADJUSTID).commit();

    }

    public static void saveAdjMode(Application application, String adjMode){
        saveAndEncryptNPADJData( application ,  ADJUSTMODE ,  adjMode ,  OPENID_KEY);
    }

    public static String getAdjustiMode(Application application,boolean isEncrypt) {
        return getData(application, ADJUSTMODE,isEncrypt);
    }

    public static void saveAdjapptoken(Application application, String adjapptoken){
        saveAndEncryptNPADJData(application , ADJUSTAPPTOKEN , adjapptoken  , OPENID_KEY);
    }

    public static String getAdjapptoken(Application application,boolean isEncrypt) {
        return getData(application, ADJUSTAPPTOKEN,isEncrypt);
    }

    public static void clearAdjapptoken(Application application){
        SharedPreferences share = application.getSharedPreferences(DATA,0);
        share.edit().remove(ADJUSTAPPTOKEN).commit();
    }

    public static void clearAttributionInfo(Application application){
        SharedPreferences share = application.getSharedPreferences(DATA,0);
        share.edit().remove(ADJUSTATTRIBUTIONINFO).commit();
    }

    public static void clearIsSentAttributionInfo(Application application){
        SharedPreferences share = application.getSharedPreferences(DATA,0);
        share.edit().remove(ADJUSTISSENTATTRIBUTIONINFO).commit();
    }

    private static String getData(Application application, String name,boolean isEncrypt) {
        SharedPreferences share = application.getSharedPreferences(DATA,0);
        Log.d("NPEventLog","key = "+name);
        // Stays empty when the key is absent, when the stored value is empty, or when decryption
        // throws, since the exception is only logged.
        String rtnStr = "";
        if(isEncrypt) {
            try {
                String encrypted = share.getString(name, "");
                // An absent key comes back as "", so it returns "" without passing through the
                // cipher.
                if(!encrypted.equals("")) {
                    rtnStr = decrypt(encrypted, OPENID_KEY);
                }
            }catch(Exception e){Log.d("NPEventLog",e.toString());}
        }else{
            // Returns the stored text as is, which for values written by the save methods here is
            // the Base64 ciphertext.
            rtnStr = share.getString(name, "");
        }

        return rtnStr;
    }

    public static String decrypt(String textToDecrypt, String password) throws Exception
    {
        byte[] dataToDecrypt = Base64.decode(textToDecrypt, Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance(cipherTransformation);
        byte[] keyBytes = getKeyBytes(password);

        SecretKeySpec key = new SecretKeySpec(keyBytes, aesEncryptionAlgorithm);
        // The IV is built from the same 16 bytes as the key, matching encrypt, so nothing besides
        // the ciphertext has to be stored.
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

        byte[] result = cipher.doFinal(dataToDecrypt);

        return new String(result, characterEncoding);
    }

    /**
     * Returns null, not an empty array, when the tag is absent or empty. The trailing '#' written
     * by saveAttributionUidArray adds no element because split drops trailing empty strings:
     * "a#b#" gives ["a","b"].
     */
    public static String[] getAttributionUidArray(Context context, String tag){

        SharedPreferences share = context.getSharedPreferences(DATA,0);
        String str=share.getString(tag,"");
        if(!str.equals("")){
            return str.split("#");
        }else{
            Log.d("getAttributionUidArray ", "getAttributionUidArray = "+str);
            return null;
        }
    }

    public static void saveAttributionUidArray(Context context,String tag,String[] array){
        Log.d("saveUID []", "saveUID [] = "+ Arrays.toString(array));

        SharedPreferences sp = context.getSharedPreferences(DATA, 0);
        String uid="";
        // A null or empty array writes nothing, leaving any earlier value in place; otherwise
        // every element is followed by '#', so {"a","b"} is stored as "a#b#".
        if(array!=null && array.length>0){
            for(String s:array){
                uid+=s+"#";
            }

            SharedPreferences.Editor ed=sp.edit();
            ed.putString(tag, uid);
            ed.commit();
        }

    }

    private static void saveAndEncryptNPADJData(Application application , String name , String data , String key){


        SharedPreferences share = application.getSharedPreferences(DATA, 0);

        // True only for the empty string, which is logged and not written, so an earlier value
        // stays; a null data throws NullPointerException at compareTo.
        if(data.compareTo("") == 0 && data.length() == 0){
            Log.d("NPEventLog",name+" not set "+data);
        }else {
            String encryptData = "";
            try {
                encryptData = encrypt(data, key);
            }catch (Exception e){Log.d("NPEventLog",e.toString());}
            // Runs even when encryption threw, so an empty string then overwrites the earlier
            // value and getData returns "" for it.
            share.edit().putString(name, encryptData).commit();
        }
    }

    /**
     * Same flow as saveAndEncryptNPADJData, under the fixed key NPAFINFO and with OPENID_KEY as
     * the password.
     */
    public static void saveAndEncryptNPAFInfo(Application application , String data){
        SharedPreferences share = application.getSharedPreferences(DATA, 0);

        if(data.compareTo("") == 0 && data.length() == 0){
            Log.d("NPEventLog","NPAFINFO not set "+data);
        }else {
            String encryptData = "";
            try {
                encryptData = encrypt(data, OPENID_KEY);
            }catch (Exception e){Log.d("NPEventLog",e.toString());}
            share.edit().putString(NPAFINFO, encryptData).commit();
        }
    }

    /**
     * Encodes the text as UTF-8, encrypts it with AES-128 in CBC mode with PKCS5 padding, and
     * Base64-encodes the result. A 5-byte text pads to one 16-byte block, which encodes to 24
     * Base64 characters.
     */
    public static String encrypt(String plainText, String password) throws Exception {
        byte[] plainTextbytes = plainText.getBytes(characterEncoding);

        byte[] keyBytes = getKeyBytes(password);

        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec key = new SecretKeySpec(keyBytes,aesEncryptionAlgorithm);
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] encrypted = cipher.doFinal(plainTextbytes);

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Fits any password into 16 bytes: shorter UTF-8 forms are zero-filled at the end, and longer
     * ones keep their first 16 bytes. A 5-byte password gives those 5 bytes and then 11 zeros, and
     * passwords that differ only after byte 16 give the same key.
     */
    private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException{
        byte[] keyBytes= new byte[16];
        byte[] parameterKeyBytes= key.getBytes(characterEncoding);
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }
}
