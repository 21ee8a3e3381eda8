/*
 * Stand-in for Google Play services' GoogleSignInApi (sign-in service that can't be had here). The
 * sign-in intent opens SignInActivity, which signs in the account that the settings name and
 * returns it; silentSignIn answers the signed-in account at once, or, with none, a failure through
 * its callback; signOut forgets the account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(GoogleSignInAccount.of(data.getStringExtra(SignInActivity.ID),
                data.getStringExtra(SignInActivity.NAME), data.getStringExtra(SignInActivity.EMAIL),
                data.getStringExtra(SignInActivity.PHOTO)));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences signedIn = signedIn(client);
        GoogleSignInAccount account = GoogleSignInAccount.of(signedIn.getString(SignInActivity.ID, null),
                signedIn.getString(SignInActivity.NAME, null), signedIn.getString(SignInActivity.EMAIL, null),
                signedIn.getString(SignInActivity.PHOTO, null));
        return new OptionalPendingResult<>(new GoogleSignInResult(account), account != null);
    }

    public OptionalPendingResult<Status> signOut(GoogleApiClient client) {
        signedIn(client).edit().clear().apply();
        return new OptionalPendingResult<>(new Status(), true);
    }

    private static SharedPreferences signedIn(GoogleApiClient client) {
        return client.getContext().getSharedPreferences(SignInActivity.PREFERENCES, Context.MODE_PRIVATE);
    }
}
