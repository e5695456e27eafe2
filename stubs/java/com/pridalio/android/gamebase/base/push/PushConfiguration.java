package com.pridalio.android.gamebase.base.push;

import com.google.gson.Gson;

/** Stand-in for the Gamebase SDK's push settings, filled by Gson from the game's JSON. */
public class PushConfiguration {
    public boolean pushEnabled;
    public boolean adAgreement;
    public boolean adAgreementNight;
    public String displayLanguageCode;

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
