package com.pridalio.android.gamebase.auth.data;

import com.google.gson.Gson;

/** Stand-in for the Gamebase SDK's login result: the member, its session token and the provider. */
public class AuthToken {
    public final String userId;
    public final String accessToken;
    public final String providerName;
    public final TemporaryWithdrawalInfo temporaryWithdrawal;

    public AuthToken(String userId, String accessToken, String providerName, TemporaryWithdrawalInfo temporaryWithdrawal) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.providerName = providerName;
        this.temporaryWithdrawal = temporaryWithdrawal;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
