/*
 * Declares a static accessor and a callback that takes a trade's success flag and its SKU.
 */
package com.aldatia.voice_live;

public class AldaTiaVoiceLiveGBillingV3 {

    public static AldaTiaVoiceLiveGBillingV3 getInstance() {
        return null;
    }

    public void sendOnAldaTiaTradeGoogleFinished(int isSuccess, String sku) {
    }
}
