package com.aldatia.authclient_three;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes files on the external storage (the "SD card").
 */
public class NPFileUtils {
    private static final String TAG = "NPFileUtils";

    public NPFileUtils() {
    }

    /**
     * Copies input into &lt;external storage&gt;/dir/fileName, making the folders first.
     *
     * @return the file written, or null when it could not be written
     */
    public File write2SDFromInput(String dir, String fileName, InputStream input) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        File file = new File(folder, fileName);
        // mkdirs returns false when the folder already exists, so its result is not checked. A
        // real failure surfaces when the file is opened below.
        folder.mkdirs();
        // An existing file is overwritten. The output closes on every path, but input is left open
        // for the caller.
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[4 * 1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
            return file;
        } catch (IOException e) {
            Log.d(TAG, "write2SDFromInput: " + e);
            return null;
        }
    }
}
