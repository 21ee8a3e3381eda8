/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service that can't be had here). A login
 * signs in the account whose id the setting names (system property facebook.stub.id; its other
 * fields are read by GraphRequest's "me" request), else it is cancelled. The outcome reaches the
 * last registered callback on the main thread after the call returns, as the real SDK's does
 * through onActivityResult. logOut forgets the account.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("facebook.stub.id");
                if (userId == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken accessToken = new AccessToken(userId);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
