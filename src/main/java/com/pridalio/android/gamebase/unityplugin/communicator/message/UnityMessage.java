package com.pridalio.android.gamebase.unityplugin.communicator.message;

/**
 * A request from Unity, filled by Gson from the JSON text Unity passes to getSync or getAsync.
 * scheme picks the handler; handle, gameObjectName and responseMethodName tell where and under
 * which handle an asynchronous reply goes. jsonData is the request's own data (usually JSON text).
 */
public class UnityMessage {
    /**
     * Public and non-final so Gson can fill them. Keys missing from the JSON leave null, or 0 for
     * handle.
     */
    public String scheme;
    public int handle;
    public String gameObjectName;
    public String responseMethodName;
    public String jsonData;
    public String extraData;
}
