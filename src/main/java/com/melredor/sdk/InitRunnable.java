/*
 * Starts an InitTask on the shared thread-pool executor, so the init request can run in parallel
 * with other AsyncTasks.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

final class InitRunnable implements Runnable {
    final MLSDK sdk;

    InitRunnable(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void run() {
        new InitTask(sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
