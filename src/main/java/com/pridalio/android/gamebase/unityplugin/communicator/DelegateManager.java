/*
 * Registry that maps scheme strings to the handlers Unity calls through. Sync listeners return a
 * string reply at once; async listeners return nothing and reply later on their own. Both maps are
 * static, so every plugin shares them.
 */
package com.pridalio.android.gamebase.unityplugin.communicator;

import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;

import java.util.HashMap;
import java.util.Map;

public class DelegateManager {
    /**
     * Created lazily on the first getInstance call. Every method is static, so the instance only
     * serves as a call target.
     */
    private static DelegateManager instance = null;
    private static Map<String, DelegateManager.SyncListener> syncDelegateMap = new HashMap<>();
    private static Map<String, DelegateManager.AsyncListener> asyncDelegateMap = new HashMap<>();

    public interface SyncListener {
        String onSyncDelegate(UnityMessage unityMessage);
    }

    public interface AsyncListener {
        void onAsyncDelegate(UnityMessage unityMessage);
    }

    public static DelegateManager getInstance() {
        if (null == instance) {
            instance = new DelegateManager();
        }
        return instance;
    }

    /**
     * Registering a scheme again replaces the earlier listener.
     */
    public static void addSyncDelegate(String scheme, DelegateManager.SyncListener listener) {
        syncDelegateMap.put(scheme, listener);
    }

    /**
     * Returns null for an unregistered scheme; UnityMessageReceiver checks for this before
     * calling.
     */
    public static DelegateManager.SyncListener getSyncDelegate(String scheme) {
        return syncDelegateMap.get(scheme);
    }

    public static void addAsyncDelegate(String scheme, DelegateManager.AsyncListener listener) {
        asyncDelegateMap.put(scheme, listener);
    }

    public static DelegateManager.AsyncListener getAsyncDelegate(String scheme) {
        return asyncDelegateMap.get(scheme);
    }
}
