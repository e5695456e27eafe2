/*
 * Build placeholder, not a stand-in: only lets LaunchActivity compile until issue 10 brings the
 * real NPVIPDialog into the build. Delete this file then (a duplicate class error says when).
 */
package com.aldatia.vip_three;

public class NPVIPDialog {

    public interface OnVIPBindingListener {
        void onEvent(int code, String message);
    }
}
