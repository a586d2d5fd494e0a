/*
 * Listener that hides the system bars again whenever the system UI visibility changes to anything
 * other than exactly the fullscreen or layout-fullscreen flag.
 */
package com.melredor;

import android.util.Log;
import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final CustomerServiceActivity activity;

    UiVisibilityListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Exact equality is used, so a value that combines several flags counts as not fullscreen
        // and triggers hideBottomUIMenu again.
        if (visibility == View.SYSTEM_UI_FLAG_FULLSCREEN || visibility == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
            Log.i(this.activity.TAG, "全屏状态======");
            return;
        }
        this.activity.hideBottomUIMenu();
        Log.i(this.activity.TAG, "非全屏状态======");
    }
}
