package com.pridalio.android.gamebase.base.purchase;

import com.google.gson.Gson;

/**
 * Stand-in for the Gamebase SDK's result of retrying unfinished purchases. The store stand-in is not
 * available, so none is made.
 */
public class PurchasableRetryTransactionResult {
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
