/*
 * Dialog button listener that only dismisses the dialog; onClick does not use the held SDK
 * reference.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    DismissClickListener(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
