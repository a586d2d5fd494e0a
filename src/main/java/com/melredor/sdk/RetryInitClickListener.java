/*
 * Dialog button listener that closes the dialog and starts a fresh InitTask on the thread-pool
 * executor; an exception while starting it is only logged.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

final class RetryInitClickListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    RetryInitClickListener(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // A new task is created on each click because an AsyncTask instance can execute only
            // once.
            new InitTask(sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "init fail:" + e.getMessage());
        }
    }
}
