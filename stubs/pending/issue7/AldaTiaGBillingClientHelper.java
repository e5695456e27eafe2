/*
 * Build placeholder, not a stand-in: only lets LaunchActivity compile until issue 7 brings the
 * real AldaTiaGBillingClientHelper into the build. Delete this file then (a duplicate class error says when).
 */
package com.aldatia.niceplaygb;

import android.app.Activity;

import java.util.List;

public class AldaTiaGBillingClientHelper {

    public interface OnGBillingItemListener {
        void onQueryFinished(int result, String msg, String debug);
    }

    public AldaTiaGBillingClientHelper(Activity _activity) {
    }

    public void querySkuDetails(List<String> _skus, OnGBillingItemListener _listener) {
        android.util.Log.d("AldaTiaGBilling", "querySkuDetails: billing is not in this build yet");
    }
}
