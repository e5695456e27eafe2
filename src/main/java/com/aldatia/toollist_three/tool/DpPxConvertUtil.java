package com.aldatia.toollist_three.tool;

import android.content.Context;

/**
 * Static helper; the result is a float and is not rounded to whole pixels.
 */
public class DpPxConvertUtil {

    /** dp to px with the screen density: 4 dp at density 2.0 gives 8 px. */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
