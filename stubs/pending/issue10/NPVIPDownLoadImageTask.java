/*
 * Build placeholder, not a stand-in: only lets NPPreRegistrationPage compile until issue 10 brings
 * the real NPVIPDownLoadImageTask into the build (no image is loaded until then). Delete this file then.
 */
package com.aldatia.vip_three;

import android.widget.ImageView;

public class NPVIPDownLoadImageTask {

    public NPVIPDownLoadImageTask(ImageView imageView) {
    }

    public void execute(String url) {
    }
}
