/*
 * Stand-in for the Google sign-in client (com.google.android.gms.auth.api.signin.GoogleSignInClient):
 * its sign-in intent names the account chooser that the app starts for a result; the stand-in
 * keeps no signed-in state, so signing out changes nothing.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "standin.gms.auth.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Returns nothing here; the SDK's signOut returns a Task.
     */
    public void signOut() {
    }
}
