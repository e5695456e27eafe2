package com.aldatia.toollist_three.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPPermissionDialog;
import com.aldatia.auth.util.NPUtil;

/**
 * Helper for asking for storage read permission through a pre-permission dialog, opening the app's
 * settings page, turning content Uris into file paths, and picking bitmap sample sizes.
 */
public class NPSuggestPermissionUtil {
    /**
     * Request code passed to requestPermissions, so the permission result callback has to match on
     * 599.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 599;

    private Fragment mFragment;
    private Activity mAct;
    private NPPermissionDialog npPermissionDialog = null;

    public NPSuggestPermissionUtil(Activity activity) {
        this.mAct = activity;
    }

    /**
     * A permission request is only made when a Fragment is given; with the single-argument
     * constructor the dialog still shows, but "next" asks for nothing.
     */
    public NPSuggestPermissionUtil(Activity activity, Fragment frag) {
        this.mAct = activity;
        this.mFragment = frag;
    }

    public void showPrePermissionDialog(String msg) {

        // Shows a one-button dialog with an empty negative label, no negative listener and a
        // height of 120 dp.
        showPermissionDialog(1, msg, NPUtil.getStringFromXml(mAct, "np_permission_next"), "", new NPPermissionDialog.onPositiveButtonListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions only exist above API 22, so older devices skip the request.
                if (Build.VERSION.SDK_INT > 22) {
                    if (mFragment != null)
                        mFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                }
                NPGameLog.d("QR_PERMISSION_CODE  = " + REQUEST_CODE_ASK_PERMISSIONS);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            // Parcelable creator for the listener; createFromParcel returns the field single,
            // which is never assigned here, so it yields null.
            public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                @Override
                public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel source) {
                    return single;
                }

                @Override
                public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                    return new NPPermissionDialog.onPositiveButtonListener[size];
                }
            };

            private NPPermissionDialog.onPositiveButtonListener single;
        }, null, 120);

    }

    // show permission content
    public void showPermissionDialog(int btnCount, String msg, String posButtonTxt, String negButtonTxt, NPPermissionDialog.onPositiveButtonListener posButtonListener, NPPermissionDialog.onNegativeButtonListener negButtonListener, int dpHeight) {
        // Any visible earlier dialog is dismissed first, so at most one permission dialog from
        // this helper is on screen.
        if (npPermissionDialog != null && npPermissionDialog.getDialog() != null && npPermissionDialog.getDialog().isShowing()) {
            npPermissionDialog.getDialog().dismiss();
        }
        npPermissionDialog = null;
        npPermissionDialog = NPPermissionDialog.newInstance();
        npPermissionDialog.setDpHeight(dpHeight);
        npPermissionDialog.setButtonCount(btnCount);
        npPermissionDialog.setMessage(msg);
        npPermissionDialog.setPositiveButtonTxt(posButtonTxt);
        npPermissionDialog.setNegativeButtonTxt(negButtonTxt);
        // Null listeners are not passed on, so the dialog keeps its own default behaviour for that
        // button.
        if (posButtonListener != null)
            npPermissionDialog.setPositiveButtonListener(posButtonListener);
        if (negButtonListener != null)
            npPermissionDialog.setNegativeButtonListener(negButtonListener);
        // Uses the Activity's framework FragmentManager rather than the Fragment's, under the
        // fixed tag "dialog".
        npPermissionDialog.show(mAct.getFragmentManager(), "dialog");
    }

    /**
     * Opens this app's settings page so the user can grant permissions there.
     *
     * @param act : used to get the package name
     */
    public static void startAppSettings(Activity act) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen picks the app from a "package:<name>" Uri.
        intent.setData(Uri.parse("package:" + NPUtil.getPackgetName(act)));
        act.startActivity(intent);
    }

    /**
     * Reads the _data column of the first row returned for the Uri.
     *
     * @return the path, or null if none was found
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        String path = null;
        try {
            // Any query failure, including a missing _data column, is caught and leaves the result
            // null; the cursor is closed in every case.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            // path stays null
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path;

    }

    public static String getPathFromUri(Context context, Uri uri) {
        // Document Uris from the Storage Access Framework exist only from API 19, so older
        // releases query the Uri directly.
        if (Build.VERSION.SDK_INT >= 19)
            return getPathFromUriAboveApi19(context, uri);
        else
            return getDataColumn(context, uri, null, null);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    @SuppressLint("NewApi")
    public static String getPathFromUriAboveApi19(Context context, Uri uri) {

        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            // DownloadsProvider
            // MediaProvider
            if (isMediaDocument(uri)) {
                // A media document id has the form "<type>:<rowId>", and the part after the colon
                // is the MediaStore row id. An id without a colon throws
                // ArrayIndexOutOfBoundsException.
                final String[] split = docId.split(":");
                final String id = split[1];

                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{id};

                // Always looks in the images table, even if the type prefix names video or audio.
                return getDataColumn(context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // A download document id is either "raw:<path>", a plain number, or another
                // non-numeric id that is queried through the document Uri itself.
                if (docId.startsWith("raw:"))
                    return docId.substring(4);
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return getDataColumn(context, uri, null, null);
                }
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme()))
            return getDataColumn(context, uri, null, null);

        // File
        else if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris from other providers, and Uris with any other scheme, give null.
        return null;
    }

    /**
     * Calculates the sample size for decoding a bitmap.
     *
     * @param options  options holding the raw bitmap size
     * @param reqWidth requested width
     * @param reqHeight requested height
     * @return sample size
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        NPGameLog.d("height = " + height + " , width = " + width);
        // Only images larger than the target in either dimension are reduced; otherwise the sample
        // size stays 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        NPGameLog.d("inSampleSize = " + inSampleSize);
        return inSampleSize;
    }
}
