/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): the sign-in
 * answers signed-out (an ApiException) unless a test's own call has chosen an account with
 * setChosenAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount chosenAccount;

    /** The account the user picks in the chooser; null (the default) means the sign-in fails. */
    public static void setChosenAccount(GoogleSignInAccount account) {
        chosenAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The intent is ignored here; the real call reads the sign-in result carried in it.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (chosenAccount == null) {
            return new Task<>(null, new ApiException("Signed out: no account was chosen."));
        }
        return new Task<>(chosenAccount, null);
    }
}
