package com.aldatia.niceplaygb;

import android.content.Context;

public class NPGBToolsV3 {

    /**
     * A string of the host app by name; "" when there is none, so the caller can fall back to its
     * own text.
     */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, and getString(0) would throw.
        if (id == 0) {
            NPGBLog.d("string not found : " + name);
            return "";
        }
        return context.getString(id);
    }
}
