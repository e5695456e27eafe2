package com.pridalio.android.gamebase;

import android.content.Context;

/**
 * Stand-in for the Gamebase SDK's web view look: title, orientation, title bar colour and height,
 * back button shown or not, and the drawables (by name) of the back and close buttons.
 */
public class GamebaseWebViewConfiguration {
    final String title;
    final int orientation;
    final int navigationBarColor;
    final int navigationBarHeight;
    final boolean backButtonVisible;
    final int backButtonImageResource;
    final int closeButtonImageResource;

    private GamebaseWebViewConfiguration(Builder builder) {
        title = builder.title;
        orientation = builder.orientation;
        navigationBarColor = builder.navigationBarColor;
        navigationBarHeight = builder.navigationBarHeight;
        backButtonVisible = builder.backButtonVisible;
        backButtonImageResource = builder.backButtonImageResource;
        closeButtonImageResource = builder.closeButtonImageResource;
    }

    public static class Builder {
        private String title;
        private int orientation;
        private int navigationBarColor;
        private int navigationBarHeight;
        private boolean backButtonVisible = true;
        private int backButtonImageResource;
        private int closeButtonImageResource;

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setNavigationBarColor(int color) {
            this.navigationBarColor = color;
            return this;
        }

        public Builder setNavigationBarHeight(int height) {
            this.navigationBarHeight = height;
            return this;
        }

        public Builder setBackButtonVisible(boolean visible) {
            this.backButtonVisible = visible;
            return this;
        }

        public Builder setBackButtonImageResource(Context context, String name) {
            this.backButtonImageResource = drawable(context, name);
            return this;
        }

        public Builder setCloseButtonImageResource(Context context, String name) {
            this.closeButtonImageResource = drawable(context, name);
            return this;
        }

        public GamebaseWebViewConfiguration build() {
            return new GamebaseWebViewConfiguration(this);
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
