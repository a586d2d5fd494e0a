/*
 * Handles the ping dialog's positive button: the dialog is always dismissed, and when the SDK's
 * closeFlag is set the activity is also finished and the process ends with System.exit(0).
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final AlertDialogShower parent;

    ExitConfirmListener(AlertDialogShower dialogShower) {
        this.parent = dialogShower;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (parent.sdk.closeFlag) {
            dialog.dismiss();
            MLSDK.getInstance().getContext().finish();
            System.exit(0);
        } else {
            dialog.dismiss();
        }
    }
}
