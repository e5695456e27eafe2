package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Google's sign-in screen (play-services-auth, not served). This device has no
 * Google account: it closes at once, cancelled. A result carrying EXTRA_ID / EXTRA_NAME signs
 * that player in.
 */
public class SignInActivity extends Activity {

    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_NAME = "signin.name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
