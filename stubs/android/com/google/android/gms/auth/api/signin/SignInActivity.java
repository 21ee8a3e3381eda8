/*
 * Stand-in for Google's sign-in screen (sign-in service that can't be had here). It signs in the
 * account that the settings name (system properties google.stub.id, google.stub.name,
 * google.stub.email and, optionally, google.stub.photo), keeps it in the app's preferences as the
 * signed-in account, and finishes at once with RESULT_OK and the account's fields as extras; with
 * no google.stub.id set it finishes with RESULT_CANCELED.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SignInActivity extends Activity {

    static final String PREFERENCES = "google_sign_in";
    static final String ID = "id";
    static final String NAME = "name";
    static final String EMAIL = "email";
    static final String PHOTO = "photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (System.getProperty("google.stub.id") == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            SharedPreferences.Editor signedIn = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
            for (String field : new String[]{ID, NAME, EMAIL, PHOTO}) {
                String value = System.getProperty("google.stub." + field);
                data.putExtra(field, value);
                signedIn.putString(field, value);
            }
            signedIn.apply();
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
