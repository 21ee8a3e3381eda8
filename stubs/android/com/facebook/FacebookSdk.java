/*
 * Stand-in for the Facebook SDK (sign-in service that can't be had here): only the members the
 * app calls. Nothing is sent anywhere; see com.facebook.login.LoginManager for the sign-in.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
