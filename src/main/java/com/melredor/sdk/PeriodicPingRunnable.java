/*
 * Fires a PingTask and then reschedules itself on the SDK's main handler after pingInterval, so a
 * single post starts a repeating ping loop.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

final class PeriodicPingRunnable implements Runnable {
    final MLSDK sdk;

    PeriodicPingRunnable(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void run() {
        new PingTask(sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        sdk.mainHandler.postDelayed(this, sdk.pingInterval);
    }
}
