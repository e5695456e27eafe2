/*
 * Shows images in ImageViews through a memory cache backed by NPLocalCacheUtils, which the
 * constructor builds around the same memory cache instance.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

public class NPBitmapUtils {

  private NPMemoryCacheUtils mMemoryCacheUtils;
  private NPLocalCacheUtils mLocalCacheUtils;
  private Context context;
  public NPBitmapUtils(Context c) {
    context=c;
    mMemoryCacheUtils=new NPMemoryCacheUtils();
    mLocalCacheUtils=new NPLocalCacheUtils(context, mMemoryCacheUtils);
  }

  public void disPlay(ImageView imageview, String url) {
    // On a memory hit, the bitmap is set directly; otherwise the view and URL go to
    // getBitmapFromNet.
    Bitmap bmp = mMemoryCacheUtils.getBitmapFromMemory(url);
    if (bmp != null) {
      imageview.setImageBitmap(bmp);
      Log.d("abc", "從內存獲取圖片");
    } else {
      mLocalCacheUtils.getBitmapFromNet(imageview, url);
    }
  }

  public void disPlayBookMark(ImageView imageview, String url) {

      // Skips the memory lookup and always calls getBitmapFromNet.
      mLocalCacheUtils.getBitmapFromNet(imageview, url);

  }

  /**
   * 返回所要的bitmap
   */
  public Bitmap returnBitMap(String url) {

    // Checks memory only, so the result can be null, as disPlay's null check shows.
    Bitmap bmp = mMemoryCacheUtils.getBitmapFromMemory(url);
    return bmp;

  }
}
