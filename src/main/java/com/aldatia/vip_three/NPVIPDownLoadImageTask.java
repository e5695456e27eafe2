package com.aldatia.vip_three;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image URL off the UI thread and sets it into the ImageView; a failed load leaves the
 * view as it is.
 */
public class NPVIPDownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView bmImage;

    public NPVIPDownLoadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Only urls[0] is read. With no URL, the index error is caught like any failure and
            // yields null.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream gives null for data it cannot decode, which also leaves the view
                // unchanged.
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            Log.d("NPVIPDownLoadImageTask", "Exception :" + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            bmImage.setImageBitmap(result);
        }
    }
}
