package com.pridalio.android.gamebase.analytics.data;

/** Stand-in for the Gamebase SDK's game user data, kept by Gamebase.Analytics. */
public class GameUserData {
    public int userLevel;
    public String channelId;
    public String characterId;
    public String classId;

    public GameUserData(int userLevel) {
        this.userLevel = userLevel;
    }
}
