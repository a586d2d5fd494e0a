/*
 * Shows the non-cancelable ping alert dialog, building it from the SDK's ping title, message and
 * button id, whose positive button goes through ExitConfirmListener.
 */
package com.melredor.sdk;

import android.app.AlertDialog;

final class AlertDialogShower implements Runnable {
    final MLSDK sdk;

    AlertDialogShower(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void run() {
        // The builder is cached on the SDK, so later runs reuse the first title and message and
        // each show() makes a new dialog from it.
        if (sdk.dialogBuilder == null) {
            sdk.dialogBuilder = new AlertDialog.Builder(MLSDK.getInstance().getContext());
            sdk.dialogBuilder.setTitle(sdk.pingTitle);
            sdk.dialogBuilder.setMessage(sdk.pingMessage);
            sdk.dialogBuilder.setPositiveButton(sdk.pingButtonId, new ExitConfirmListener(this));
            sdk.dialogBuilder.setCancelable(false);
            sdk.dialogBuilder.show();
        } else
            sdk.dialogBuilder.show();
    }
}
