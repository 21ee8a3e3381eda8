/*
 * Stand-in for Google Play services' ConnectionResult (sign-in service that can't be had here):
 * the stand-in client always connects, so no failure carries a message.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public String getErrorMessage() {
        return null;
    }
}
