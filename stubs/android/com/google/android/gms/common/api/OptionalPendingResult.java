/*
 * Stand-in for Google Play services' OptionalPendingResult (sign-in service that can't be had
 * here): a result that is either ready at once (isDone) or handed to the callback on the main
 * thread after setResultCallback returns.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class OptionalPendingResult<R> {

    private final R result;
    private final boolean done;

    public OptionalPendingResult(R result, boolean done) {
        this.result = result;
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
