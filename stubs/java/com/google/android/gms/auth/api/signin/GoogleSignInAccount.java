/*
 * Plain stand-in of Google Sign-In's GoogleSignInAccount: Google's sign-in service is a host these
 * machines lack. The account the stand-in signs in with (SignInActivity holds it); Serializable so
 * that it travels in the result Intent.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable here, whereas the SDK's account is Parcelable.
 */
public class GoogleSignInAccount implements Serializable {

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String photoUrl;

    /** photoUrl may be null (an account without a picture). */
    public GoogleSignInAccount(String id, String email, String givenName, String familyName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Joins the given and family names, so a null part prints as "null"; the SDK gives the
     * account's own display name.
     */
    public String getDisplayName() {
        return givenName + " " + familyName;
    }

    /** A made-up token naming the account; no Google server is reached to check it. */
    public String getIdToken() {
        return "id-token-" + id;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
