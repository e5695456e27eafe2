package com.pridalio.android.gamebase.analytics.data;

/** Stand-in for the Gamebase SDK's level-up record, kept by Gamebase.Analytics. */
public class LevelUpData {
    public final int userLevel;
    public final long levelUpTime;

    public LevelUpData(int userLevel, long levelUpTime) {
        this.userLevel = userLevel;
        this.levelUpTime = levelUpTime;
    }
}
