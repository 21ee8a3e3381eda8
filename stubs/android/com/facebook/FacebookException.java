/*
 * Stand-in for the Facebook SDK's FacebookException (sign-in service that can't be had here); the
 * stand-in raises none.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
