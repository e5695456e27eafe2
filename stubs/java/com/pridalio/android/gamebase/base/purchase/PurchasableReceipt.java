package com.pridalio.android.gamebase.base.purchase;

import com.google.gson.Gson;

/**
 * Stand-in for the Gamebase SDK's purchase receipt. The store stand-in is not available (unpaid),
 * so none is made.
 */
public class PurchasableReceipt {
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
