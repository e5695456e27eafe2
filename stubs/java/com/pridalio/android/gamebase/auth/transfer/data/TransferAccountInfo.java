package com.pridalio.android.gamebase.auth.transfer.data;

import com.google.gson.Gson;

/** Stand-in for the Gamebase SDK's transfer account: the id and password that log into the member. */
public class TransferAccountInfo {
    public final String accountId;
    public final String accountPassword;

    public TransferAccountInfo(String accountId, String accountPassword) {
        this.accountId = accountId;
        this.accountPassword = accountPassword;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
