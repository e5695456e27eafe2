package com.pridalio.android.gamebase;

/**
 * Stand-in for the Gamebase SDK's configuration: what the game gives at initialize.
 * Builder.mGameEngine is private and set by the Unity plug-in through reflection.
 */
public class GamebaseConfiguration {
    String appID;
    String appVersion;
    String storeCode;
    String gameEngine;
    String zoneType;
    boolean enablePopup;
    boolean enableLaunchingStatusPopup;
    boolean enableBanPopup;
    String fcmSenderId;
    String displayLanguageCode;

    /** The app id is required: an empty one throws. */
    public static Builder newBuilder(String appID, String appVersion, String storeCode) {
        if (appID == null || appID.isEmpty()) {
            throw new IllegalArgumentException("appID is empty");
        }
        Builder builder = new Builder();
        builder.configuration.appID = appID;
        builder.configuration.appVersion = appVersion;
        builder.configuration.storeCode = storeCode;
        return builder;
    }

    public static class Builder {
        private final GamebaseConfiguration configuration = new GamebaseConfiguration();
        private String mGameEngine = "ANDROID";

        public Builder setZoneType(String zoneType) {
            configuration.zoneType = zoneType;
            return this;
        }

        public Builder enablePopup(boolean enable) {
            configuration.enablePopup = enable;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean enable) {
            configuration.enableLaunchingStatusPopup = enable;
            return this;
        }

        public Builder enableBanPopup(boolean enable) {
            configuration.enableBanPopup = enable;
            return this;
        }

        public Builder setFCMSenderId(String fcmSenderId) {
            configuration.fcmSenderId = fcmSenderId;
            return this;
        }

        public Builder setDisplayLanguageCode(String displayLanguageCode) {
            configuration.displayLanguageCode = displayLanguageCode;
            return this;
        }

        public GamebaseConfiguration build() {
            configuration.gameEngine = mGameEngine;
            return configuration;
        }
    }
}
