/*
 * Shows the stored message as a long toast on the SDK's activity; it is a Runnable so it can be
 * posted to the main thread.
 */
package com.melredor.sdk;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final String message;
    final MLSDK sdk;

    ToastRunnable(MLSDK mlsdk, String message) {
        this.sdk = mlsdk;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(sdk.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
