/*
 * Stand-in for Google Play services' Api (sign-in service that can't be had here): an API that a
 * GoogleApiClient is built with, such as Auth.GOOGLE_SIGN_IN_API.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
