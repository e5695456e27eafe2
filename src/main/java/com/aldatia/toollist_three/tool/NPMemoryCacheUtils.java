package com.aldatia.toollist_three.tool;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by URL in memory, up to an eighth of the heap, least recently used first out.
 */
public class NPMemoryCacheUtils {
    private final LruCache<String, Bitmap> mMemoryCache;

    public NPMemoryCacheUtils() {
        // maxMemory and sizeOf both count bytes, so the limit is in the same unit: a 256 MB heap
        // gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemory(String url) {
        return mMemoryCache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
