package com.pridalio.android.gamebase.auth.data;

import com.google.gson.Gson;

/** Stand-in for the Gamebase SDK's temporary withdrawal: when the grace period ends (ms since 1970). */
public class TemporaryWithdrawalInfo {
    public final long gracePeriodDate;

    public TemporaryWithdrawalInfo(long gracePeriodDate) {
        this.gracePeriodDate = gracePeriodDate;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
