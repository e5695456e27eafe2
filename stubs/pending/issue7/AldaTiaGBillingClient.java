/*
 * Build placeholder, not a stand-in: only lets LaunchActivity compile until issue 7 brings the
 * real AldaTiaGBillingClient into the build. Delete this file then (a duplicate class error says when).
 */
package com.aldatia.niceplaygb;

import android.app.Activity;

public class AldaTiaGBillingClient extends Activity {
    public static int GBilling_REQUEST = 101;
}
