/*
 * Stand-in for Google Play services' Scope (sign-in service that can't be had here).
 */
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
