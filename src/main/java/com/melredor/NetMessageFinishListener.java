/*
 * Click listener that finishes the web message activity; that activity attaches it to its cancel
 * button.
 */
package com.melredor;

import android.view.View;

final class NetMessageFinishListener implements View.OnClickListener {
    final NetMessageActivity activity;

    NetMessageFinishListener(NetMessageActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
