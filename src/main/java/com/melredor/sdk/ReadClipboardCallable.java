/*
 * Returns the current clipboard text through the legacy clipboard service, or an empty string when
 * it holds no text; as a Callable its result can be collected from another thread.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

import java.util.concurrent.Callable;

final class ReadClipboardCallable implements Callable {
    private final Activity activity;

    ReadClipboardCallable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        String text = "";
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasText()) {
            text = clipboard.getText().toString();
        }
        return text;
    }
}
