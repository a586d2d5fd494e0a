/*
 * Writes the given text to the system clipboard through the activity's clipboard service, using
 * the legacy android.text.ClipboardManager API; as a Runnable it can be posted to the main thread.
 */
package com.melredor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

final class CopyToClipboardRunnable implements Runnable {
    private final Activity activity;
    private final String text;

    CopyToClipboardRunnable(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void run() {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(this.text);
    }
}
