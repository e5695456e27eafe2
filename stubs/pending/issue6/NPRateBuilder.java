/*
 * Build placeholder, not a stand-in: only lets LaunchActivity compile until issue 6 brings the
 * real NPRateBuilder into the build. Delete this file then (a duplicate class error says when).
 */
package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.app.Dialog;

public class NPRateBuilder {

    public interface OnFiveStarDialogListener {
        void onEvent(int code, int starRating, String EMail);
    }

    private final Activity act;

    public NPRateBuilder(Activity act, int screenOrientation, String appId, String serverId, String roleId) {
        this.act = act;
    }

    public NPRateBuilder setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        return this;
    }

    public Dialog create() {
        return new Dialog(act);
    }
}
