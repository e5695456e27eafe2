package com.pridalio.android.gamebase.auth.data;

import com.google.gson.Gson;

/** Stand-in for the Gamebase SDK's ban information. Only a server bans, so none is ever given here. */
public class BanInfo {
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
