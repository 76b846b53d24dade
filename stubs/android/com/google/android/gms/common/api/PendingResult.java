/*
 * Stand-in for Google Play services' PendingResult: hands its result to the callback on the main
 * thread, after the current work, as the real service answers.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * The result is fixed when the object is built, unlike Play services, where it comes back
     * later from the service.
     */
    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
