/*
 * Stand-in for Google Play services' Status (sign-in service that can't be had here): the outcome
 * of a call, here always a success.
 */
package com.google.android.gms.common.api;

public final class Status {
}
