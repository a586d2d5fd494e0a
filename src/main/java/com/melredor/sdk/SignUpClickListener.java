/*
 * Dialog button listener that closes the dialog and starts the GeneralRegist activity from the
 * SDK's activity, leaving the current one running beneath it.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.solnomex.account.GeneralRegist;

final class SignUpClickListener implements DialogInterface.OnClickListener {
    final MLSDK sdk;

    SignUpClickListener(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent activityIntent = new Intent(sdk.activity, GeneralRegist.class);
        sdk.activity.startActivity(activityIntent);
    }
}
