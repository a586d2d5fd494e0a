/*
 * Click listener for the real-name screen's cancel button that closes the screen without
 * submitting anything.
 */
package com.melredor;

import android.view.View;

final class RealNameCancelListener implements View.OnClickListener {
    final RealNameActivity activity;

    RealNameCancelListener(RealNameActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
