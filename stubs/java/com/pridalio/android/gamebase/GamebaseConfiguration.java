package com.pridalio.android.gamebase;

/**
 * Stand-in for the Gamebase SDK's configuration: what the game gives at initialize.
 * Builder.mGameEngine is private and set by the Unity plug-in through reflection.
 */
public class GamebaseConfiguration {
    final String appID;
    final String appVersion;
    final String storeCode;
    final String gameEngine;
    final String zoneType;
    final boolean enablePopup;
    final boolean enableLaunchingStatusPopup;
    final boolean enableBanPopup;
    final String fcmSenderId;
    final String displayLanguageCode;

    private GamebaseConfiguration(Builder builder) {
        appID = builder.appID;
        appVersion = builder.appVersion;
        storeCode = builder.storeCode;
        gameEngine = builder.mGameEngine;
        zoneType = builder.zoneType;
        enablePopup = builder.enablePopup;
        enableLaunchingStatusPopup = builder.enableLaunchingStatusPopup;
        enableBanPopup = builder.enableBanPopup;
        fcmSenderId = builder.fcmSenderId;
        displayLanguageCode = builder.displayLanguageCode;
    }

    /** The app id is required: an empty one throws. */
    public static Builder newBuilder(String appID, String appVersion, String storeCode) {
        if (appID == null || appID.isEmpty()) {
            throw new IllegalArgumentException("appID is empty");
        }
        return new Builder(appID, appVersion, storeCode);
    }

    public static class Builder {
        private final String appID;
        private final String appVersion;
        private final String storeCode;
        private String mGameEngine = "ANDROID";
        private String zoneType;
        private boolean enablePopup;
        private boolean enableLaunchingStatusPopup;
        private boolean enableBanPopup;
        private String fcmSenderId;
        private String displayLanguageCode;

        private Builder(String appID, String appVersion, String storeCode) {
            this.appID = appID;
            this.appVersion = appVersion;
            this.storeCode = storeCode;
        }

        public Builder setZoneType(String zoneType) {
            this.zoneType = zoneType;
            return this;
        }

        public Builder enablePopup(boolean enable) {
            this.enablePopup = enable;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean enable) {
            this.enableLaunchingStatusPopup = enable;
            return this;
        }

        public Builder enableBanPopup(boolean enable) {
            this.enableBanPopup = enable;
            return this;
        }

        public Builder setFCMSenderId(String fcmSenderId) {
            this.fcmSenderId = fcmSenderId;
            return this;
        }

        public Builder setDisplayLanguageCode(String displayLanguageCode) {
            this.displayLanguageCode = displayLanguageCode;
            return this;
        }

        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }
    }
}
