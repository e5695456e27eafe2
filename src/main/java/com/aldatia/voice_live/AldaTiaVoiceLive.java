/*
 * Declares a voice-live class built from an Android Activity. It has a static getInstance accessor
 * and operations to clear, check-and-restart and stop the voice session.
 */
package com.aldatia.voice_live;

import android.app.Activity;

public class AldaTiaVoiceLive {

    private static AldaTiaVoiceLive aldaTiaVoiceLive = null;
    private Activity mAct;

    public static AldaTiaVoiceLive getInstance(Activity act) {

        return null;
    }

    public AldaTiaVoiceLive(Activity act) {

    }

    public void clear() {
    }

    public void checkAndRestartVoice() {
    }

    public void stopVoiceLive() {
    }
}
