package com.pridalio.android.gamebase;

import android.content.Context;

/**
 * Stand-in for the Gamebase SDK's web view look: title, orientation, title bar colour and height,
 * back button shown or not, and the drawables (by name) of the back and close buttons.
 */
public class GamebaseWebViewConfiguration {
    String title;
    int orientation;
    int navigationBarColor;
    int navigationBarHeight;
    boolean backButtonVisible = true;
    int backButtonImageResource;
    int closeButtonImageResource;

    public static class Builder {
        private final GamebaseWebViewConfiguration configuration = new GamebaseWebViewConfiguration();

        public Builder setTitleText(String title) {
            configuration.title = title;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            configuration.orientation = orientation;
            return this;
        }

        public Builder setNavigationBarColor(int color) {
            configuration.navigationBarColor = color;
            return this;
        }

        public Builder setNavigationBarHeight(int height) {
            configuration.navigationBarHeight = height;
            return this;
        }

        public Builder setBackButtonVisible(boolean visible) {
            configuration.backButtonVisible = visible;
            return this;
        }

        public Builder setBackButtonImageResource(Context context, String name) {
            configuration.backButtonImageResource = drawable(context, name);
            return this;
        }

        public Builder setCloseButtonImageResource(Context context, String name) {
            configuration.closeButtonImageResource = drawable(context, name);
            return this;
        }

        public GamebaseWebViewConfiguration build() {
            return configuration;
        }

        /** The app's drawable of that name, or 0 when there is none. */
        private static int drawable(Context context, String name) {
            if (name == null || name.isEmpty()) {
                return 0;
            }
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
    }
}
