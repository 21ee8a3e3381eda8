package com.brilavex.kahvefali.logger;

/**
 * Receives the lines that LoggingInterceptor writes; level is an android.util.Log priority.
 */
public interface Logger {
    void log(int level, String tag, String msg);
}
