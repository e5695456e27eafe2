package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for a signed-in Google player (play-services-auth, not served).
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;

    GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * getPhotoUrl always gives null in this stub, unlike Google's, which gives the player's
     * profile photo when one is set.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
