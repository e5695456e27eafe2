package com.pridalio.android.unity.core;

import android.app.Activity;

import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for the unity-core library's UnityAction (not served by any registry): one action that
 * answers Unity's requests to its uri. The dispatcher makes a new action for each request.
 */
public abstract class UnityAction {
    ToastUnityRequest mRequest;

    protected abstract NativeMessage action(ToastUnityRequest request);

    protected abstract ToastUnityUri getUri();

    /** The transaction id of the request this action answers. */
    public String getTransactionId() {
        return mRequest.getTransactionId();
    }

    protected Activity getUnityActivity() {
        return UnityPlayer.currentActivity;
    }
}
