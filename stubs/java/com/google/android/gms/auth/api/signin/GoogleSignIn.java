package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (play-services-auth, not served): a device with no Google account.
 * Nobody is signed in unless the sign-in screen stand-in (SignInActivity) returns an account.
 */
public class GoogleSignIn {

    /** The player signed in on this device, null when none. */
    static GoogleSignInAccount account;

    /** Signs that player in on this device (the host's part); a null id signs out. */
    public static void setPlayer(String id, String displayName) {
        account = id == null ? null : new GoogleSignInAccount(id, displayName);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** The sign-in screen's result: the account, or a failed task when it was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(SignInActivity.EXTRA_ID)) {
            account = new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                    data.getStringExtra(SignInActivity.EXTRA_NAME));
            return Tasks.forResult(account);
        }
        // A plain Exception here; Google's task fails with an ApiException of status 12501.
        return Tasks.forException(new Exception("12501: sign-in cancelled"));
    }
}
