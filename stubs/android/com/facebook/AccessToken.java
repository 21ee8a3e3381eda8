/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in service that can't be had here): the token
 * of the account that the stand-in's login signed in; LoginManager sets and clears the current one.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
