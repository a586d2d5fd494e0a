/*
 * Button listener for the payment notice dialog that closes it by calling dismiss and then cancel
 * on it.
 */
package com.melredor;

import android.content.DialogInterface;

final class PayNoticeDialogListener implements DialogInterface.OnClickListener {
    final ShowPayNoticeDialogTask alertTask;

    PayNoticeDialogListener(ShowPayNoticeDialogTask alertTask) {
        this.alertTask = alertTask;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
    }
}
