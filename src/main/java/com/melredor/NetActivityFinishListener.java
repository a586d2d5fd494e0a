/*
 * Click listener that finishes the network activity it was built with whenever its view is tapped.
 */
package com.melredor;

import android.view.View;

final class NetActivityFinishListener implements View.OnClickListener {
    final NetActivity activity;

    NetActivityFinishListener(NetActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
