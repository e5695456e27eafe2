package com.aldatia.asniceplayfcmclient;

/**
 * Keeps the FCM token that NPFirebaseClinet received last ("" before any).
 */
public class NPFirebaseMessagingService {

    /**
     * This is static, so it is shared across the process and lost when the process ends.
     */
    public static String Token = "";
}
