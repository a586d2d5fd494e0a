/*
 * Dialog button listener that dismisses the clicked dialog, whichever button fired it, and holds
 * the order task that created it.
 */
package com.melredor;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final MLOrderTask task;

    DismissClickListener(MLOrderTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
