/*
 * Static helpers that resolve resource IDs by name inside the app's package, hash a string to hex
 * MD5, and report the locale, app version code and OS level. They also check whether a class can
 * be loaded and turn a content URI into a file path. getRealPathFromUri picks one of three private
 * lookups by API level, and the newest one falls back to the middle one for URIs that are not
 * document URIs.
 */
package com.aldatia.auth.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

public class NPUtil {
    private final static String TAG = "NPGameLog";

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package, and
     * the helpers below pass that 0 on; getStringFromXml then calls getString(0), which throws
     * Resources.NotFoundException.
     */
    private static int resourcesID(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
    public static String getStringFromXml (Context context, String s) {
        return context.getString(resourcesID(context, s, "string"));
    }

    public static int getIDFromDrawable(Context context, String s) {
        return resourcesID(context, s, "drawable");
    }
    public static int getIDFromAnim(Context context, String s) {
        return resourcesID(context, s, "anim");
    }
    public static int getIDFromLayout(Context context, String s) {
        return resourcesID(context, s, "layout");
    }
    public static int getIDFromID(Context context, String s) {
        return resourcesID(context, s, "id");
    }
    /**
     * Returns the 32-character lowercase hex digest, or an empty string if MD5 is unavailable.
     */
    public static String MD5(String digestData) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        char[] data_char = digestData.toCharArray();
        byte[] data_byte = new byte[data_char.length];

        // Each char is cast to byte, keeping only its low 8 bits, so ASCII input hashes the same
        // as its UTF-8 bytes.
        for (int i = 0; i < data_char.length; ++i)
            data_byte[i] = (byte) data_char[i];

        byte[] mdbytes = md.digest(data_byte);

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < mdbytes.length; i++) {
            // Masking with 0xff undoes sign extension, and values under 0x10 get a leading zero so
            // each byte gives two digits, e.g. byte -1 gives ff and byte 10 gives 0a.
            int value = ((int) mdbytes[i]) & 0xff;
            if (value < 0x10) sb.append("0");
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }
    public static String getCurrentLocale(Context con) {
        try {
            Locale locale;
            // From Android N the configuration holds a locale list whose first entry is the
            // primary locale; older versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = con.getResources().getConfiguration().getLocales().get(0);
                Log.d(TAG, "LANGUAGE = " + locale);
                Log.d(TAG, "LANGUAGE UTF = " + URLEncoder.encode(locale.toString(), "UTF-8"));
            } else {
                locale = con.getResources().getConfiguration().locale;
            }

            // A script suffix is stripped before URL-encoding, e.g. zh_TW_#Hant becomes zh_TW; any
            // exception falls back to en_US.
            if (locale.toString().contains("_#Hant"))
                return URLEncoder.encode(locale.toString().replace("_#Hant", ""), "UTF-8");
            else
                return URLEncoder.encode(locale.toString(), "UTF-8");
            }
        catch (Exception e) {
            return "en_US";
        }
    }
    public static String getPackgetName(Context context) {
        return context.getApplicationContext().getPackageName();
    }
    public static boolean CheckClassExist(String name){
        try  {
            // When the class is found, Class.forName also initializes it, so its static
            // initializers run.
            Class.forName(name);
        }  catch (ClassNotFoundException e) {
            Log.e(TAG, name + " not exist!");
            return false;
        }
        Log.i(TAG, name + " exist!");
        return  true;
    }
    public static int getOSVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static String getAppVersion(Context context) {
        String strVersCode = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is returned as decimal text; an empty string means the package info
            // could not be read.
            strVersCode = String.valueOf(pi.versionCode);
        } catch (Exception ex) {
            Log.i(TAG, ex.toString());
        }
        return strVersCode;
    }

    public static String getRealPathFromUri(Context applicationContext, Uri contentUri)
    {
        // Below API 11 the resolver is queried directly, API 11 to 18 goes through a CursorLoader,
        // and API 19 and up first handles document URIs.
        int currentApiVersion = Build.VERSION.SDK_INT;

        if(currentApiVersion < Build.VERSION_CODES.HONEYCOMB)
        {
            return getRealPathFromUri_BelowApi11(applicationContext, contentUri);
        }else if(currentApiVersion < Build.VERSION_CODES.KITKAT)
        {
            return getRealPathFromUri_Api11To18(applicationContext, contentUri);
        }else
        {
            return getRealPathFromUri_AboveApi19(applicationContext, contentUri);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri){
        String filePath = null;

        // Non-document URIs, such as plain MediaStore content URIs, use the API 11 to 18 lookup.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return getRealPathFromUri_Api11To18(context, uri);
        }
        String wholeID = DocumentsContract.getDocumentId(uri);

        // Split at colon, use second item in the array if present
        String[] splits = wholeID.split(":");
        if (splits == null) {
            return null;
        }

        // A document ID such as image:42 gives 42; an ID without a colon is used whole.
        String id = splits.length > 1 ? splits[1] : splits[0];

        String[] column = { MediaStore.Images.Media.DATA };

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        // The ID is always looked up in the external images table, whatever kind of document the
        // URI names; with no matching row filePath stays null.
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    private static String getRealPathFromUri_Api11To18(Context context, Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };

        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // Calling loadInBackground directly runs the query synchronously on the calling thread.
        Cursor cursor = cursorLoader.loadInBackground();

        if(cursor != null){
            // An empty cursor leaves the result null.
            if (cursor.moveToFirst()) {
                int column_index =
                        cursor.getColumnIndex(proj[0]);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    private static String getRealPathFromUri_BelowApi11(Context context, Uri contentUri){
        String[] projection = { MediaStore.Images.Media.DATA };
        String result = null;

        // Queries the given URI itself for its DATA column; null comes back when the query returns
        // no cursor or no rows.
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if(cursor !=null){
            if (cursor.moveToFirst()) {
                int column_idx =
                        cursor.getColumnIndex(projection[0]);
                result = cursor.getString(column_idx);
            }
            cursor.close();
        }
        return result;
    }
}
