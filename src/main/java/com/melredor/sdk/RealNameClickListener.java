/*
 * Dialog button listener that closes the dialog and starts RealNameActivity from the SDK's
 * activity, leaving the current activity running underneath.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.melredor.RealNameActivity;

final class RealNameClickListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    RealNameClickListener(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent realNameIntent = new Intent(sdk.activity, RealNameActivity.class);
        sdk.activity.startActivity(realNameIntent);
    }
}
