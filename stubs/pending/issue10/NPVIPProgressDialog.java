/*
 * Build placeholder, not a stand-in: only lets NPPreRegistrationPage compile until issue 10 brings
 * the real NPVIPProgressDialog into the build (an empty dialog until then). Delete this file then.
 */
package com.aldatia.vip_three;

import android.app.Dialog;
import android.content.Context;

public class NPVIPProgressDialog extends Dialog {

    private NPVIPProgressDialog(Context context) {
        super(context);
    }

    public static NPVIPProgressDialog createDialog(Context context) {
        return new NPVIPProgressDialog(context);
    }
}
