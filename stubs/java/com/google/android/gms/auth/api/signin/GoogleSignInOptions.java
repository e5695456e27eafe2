package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in options (play-services-auth, not served): only the games option.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
