package com.pridalio.android.gamebase.base.auth;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Stand-in for the Gamebase SDK's identity-provider profile: the provider, the user's id there and
 * the information given at login or mapping. The provider's access token is kept out of the JSON.
 */
public class AuthProviderProfile {
    public final String providerName;
    public final String providerUserId;
    public final Map<String, Object> information;
    public final transient String accessToken;

    public AuthProviderProfile(String providerName, String providerUserId, Map<String, Object> information, String accessToken) {
        this.providerName = providerName;
        this.providerUserId = providerUserId;
        this.information = information;
        this.accessToken = accessToken;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
