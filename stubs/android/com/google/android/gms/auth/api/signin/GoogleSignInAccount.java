/*
 * Stand-in for Google Play services' GoogleSignInAccount (sign-in service that can't be had here).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    private GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /** The account with these fields, or null when there is no id (no account). */
    static GoogleSignInAccount of(String id, String displayName, String email, String photo) {
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, displayName, email, photo == null ? null : Uri.parse(photo));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
