/*
 * Loads images into ImageViews through a two-level cache. getBitmapFromNet starts one
 * NPDownLoadImageTask per request. On a background thread the task reads the image from a 50 MB
 * DiskLruCache, keyed by the MD5 hex of the URL, and downloads it into the cache first on a miss.
 * It then decodes the image at a reduced size, hands it to the shared NPMemoryCacheUtils, and sets
 * it on the view back on the UI thread. taskCollection holds the tasks that have not yet posted a
 * result, so cancelAllTasks can reach them.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class NPLocalCacheUtils{

	/**
	 * 50 MB (1024 * 1024 * 50 bytes). This is the most DiskLruCache keeps on disk before it evicts
	 * the least recently used entries.
	 */
	private static final long DISK_CACHE_SIZE = 1024 * 1024 * 50;
	private NPMemoryCacheUtils mMemoryCacheUtils;
    private DiskLruCache mDiskLruCache = null;
    private Set<NPDownLoadImageTask> taskCollection;
    private Context context;
    /**
     * If the cache directory cannot be opened, mDiskLruCache stays null. Every task then downloads
     * straight from the network without touching either cache.
     */
    public NPLocalCacheUtils(Context context,NPMemoryCacheUtils memoryCacheUtils){
        this.context = context;
        this.mMemoryCacheUtils = memoryCacheUtils;
    	this.taskCollection = new HashSet<NPDownLoadImageTask>();
        try {
            File diskCacheDir = getDiskCacheDir(context, "bitmap");
            Log.d("abc","File = "+diskCacheDir);
            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }
            // The app's versionCode is passed as the cache version, and DiskLruCache discards
            // existing entries when that version changes. The value count of 1 means each key
            // holds a single stream, index 0.
            mDiskLruCache = DiskLruCache.open(diskCacheDir, getAppVersion(context), 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Tasks are tracked before execute so cancelAllTasks can reach them while they run.
     */
    public void getBitmapFromNet(ImageView mImage, String url) {
        NPDownLoadImageTask task = new NPDownLoadImageTask(mImage);
        taskCollection.add(task);
        task.execute(url);
    }
    public void cancelAllTasks() {
        if (taskCollection != null) {
            for (NPDownLoadImageTask task : taskCollection) {
                // cancel(false) does not interrupt a download already in progress. Once cancelled,
                // AsyncTask calls onCancelled instead of onPostExecute, so the ImageView is not
                // updated.
                task.cancel(false);
            }
        }
    }
    class NPDownLoadImageTask extends AsyncTask<String, Void, Bitmap>{
        private ImageView bmImage;
        private String imageUrl;

        public  NPDownLoadImageTask(ImageView bmImage)
        {
            this.bmImage = bmImage;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            imageUrl = urls[0];
            FileDescriptor fileDescriptor = null;
            FileInputStream fileInputStream = null;
            DiskLruCache.Snapshot snapShot = null;
            Bitmap bitmap = null;
            try {
                String key = MD5(imageUrl);
                if(mDiskLruCache == null) {
                    // With no disk cache the result is not stored in the memory cache either.
                    return getBitmapFromURL(imageUrl);
                }
                snapShot = mDiskLruCache.get(key);
                if (snapShot == null) {
                    Log.d("abc","snapShot == null");
                    // DiskLruCache returns null from edit while another edit of the same key is
                    // open. In that case nothing is written here, and the second get below may
                    // still return null.
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        if (downloadUrlToStream(imageUrl, outputStream)) {
                            // A commit only happens after downloadUrlToStream has returned true.
                            // Its finally block has already closed the entry stream, so the bytes
                            // are flushed before commit.
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                        mDiskLruCache.flush();
                    }
                    // Re-reads the entry after writing it, so a freshly downloaded image is
                    // decoded from disk the same way as a cached one.
                    snapShot = mDiskLruCache.get(key);
                }
                if (snapShot != null) {
                    Log.d("abc","snapShot != null");
                    fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                    fileDescriptor = fileInputStream.getFD();
                }

                if (fileDescriptor != null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The first pass sets inJustDecodeBounds, so it only fills outWidth and
                    // outHeight without allocating pixels. Those sizes feed calculateInSampleSize.
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    options.inSampleSize = calculateInSampleSize(options, 800, 600);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                }

                if (bitmap != null) {
                    mMemoryCacheUtils.setBitmapToMemory(imageUrl, bitmap);
                }
            } catch (Exception e) {
                Log.e("NPDownLoadImageTask",String.valueOf(e.getMessage()));
                return null;
            } finally {
                if (fileDescriptor == null && fileInputStream != null) {
                    try { fileInputStream.close(); } catch (IOException e) { }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                Log.e("bmImage","bmImage here");
                try{
                    bmImage.setImageBitmap(result);
                }catch(Exception e){
                    Log.d("NPDownLoadImageTask","Exception :" + e.toString());
                    e.printStackTrace();
                }
            }
            taskCollection.remove(this);
        }

    }
    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to version 1 when the package lookup fails.
        return 1;
    }
    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // The external cache directory is used when external storage is mounted or built in;
        // otherwise the app's internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {

            cachePath = context.getExternalCacheDir().getPath();
        } else {

            cachePath = context.getCacheDir().getPath();
        }
        Log.d("abc","cachePath = "+ cachePath + File.separator +uniqueName);
        return new File(cachePath + File.separator + uniqueName);
    }
    public static String MD5(String pwd) {
        MessageDigest md5 = null;
        try {

            md5 = MessageDigest.getInstance ("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char is cast to a byte, which keeps only its low 8 bits, so URLs that differ only
        // above the low 8 bits of some char get the same key.
        char[] chars = pwd.toCharArray();

        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }

        byte[] md5Bytes = md5.digest(bytes);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff". Values below
            // 16 get a leading "0", so 10 becomes "0a" and the key is always 32 hex chars.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Returns true only when the whole response body was copied. Any IOException returns false,
     * and the caller then aborts the cache edit.
     */
    private boolean downloadUrlToStream(String urlString, OutputStream outputStream) {

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            out = new BufferedOutputStream(outputStream);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    // Closing out also closes the DiskLruCache entry stream it wraps.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Doubles the factor while halving the image by it still leaves both sides at or above the
     * request. For 3200x2400 with 800x600, the halves are 1600x1200: factor 1 passes and becomes
     * 2, factor 2 gives 800x600 and passes, so it becomes 4. Factor 4 gives 400x300, which fails,
     * so 4 is returned and the image decodes at 800x600. Images no larger than the request keep
     * factor 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    private Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the data is not a decodable image.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);

            return myBitmap;

        } catch (IOException e) {
            return null;
        }
    }
}
