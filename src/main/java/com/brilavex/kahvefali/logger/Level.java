/*
 * Detail levels for the logging interceptor, from NONE to BODY.
 */
package com.brilavex.kahvefali.logger;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}
