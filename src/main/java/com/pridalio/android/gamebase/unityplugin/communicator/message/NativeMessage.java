package com.pridalio.android.gamebase.unityplugin.communicator.message;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A reply to Unity: the request's scheme and handle, the error as JSON text (absent when there is
 * none), the data and the extra data. UnityMessageSender sends it as JSON.
 */
public class NativeMessage {
    public String scheme;
    public int handle;
    public String gamebaseError;
    public String jsonData;
    public String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException error, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        // The error goes in as JSON text, a string nested in the outer JSON. A null error stays
        // null and is left out when sent.
        this.gamebaseError = error == null ? null : error.toJsonString();
        this.jsonData = jsonData;
        this.extraData = extraData;
    }
}
