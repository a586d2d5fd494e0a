package com.melredor.sdk;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final String message;
    final MLSDK sdk;

    ToastRunnable(MLSDK mlsdk, String s) {
        this.sdk = mlsdk;
        this.message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(sdk.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
