/*
 * Lists the three ways a login can be tagged: FB, GOOGLE or NORMAL.
 */
package com.brilavex.kahvefali.enums;

public enum LoginTypes {

    FB,
    GOOGLE,
    NORMAL

}
