/* Stand-in for a signed-in Google account (com.google.android.gms.auth.api.signin.GoogleSignInAccount). */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Real accounts also give an email and an ID token; this stub has neither.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
