/*
 * Button listener that dismisses the dialog, finishes the SDK's activity and then ends the whole
 * process with System.exit(0).
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    ExitDialogListener(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        sdk.activity.finish();
        System.exit(0);
    }
}
