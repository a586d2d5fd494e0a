/*
 * Dialog button listener bound to one package URL: a click dismisses the dialog, logs it, and
 * passes that URL to the SDK's updatePackage helper to begin the update.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.util.Log;

final class UpdatePackageClickListener implements DialogInterface.OnClickListener {
    private final String packageUrl;
    final MLSDK sdk;

    UpdatePackageClickListener(MLSDK mlsdk, String packageUrl) {
        this.sdk = mlsdk;
        this.packageUrl = packageUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Log.e(MLSDK.TAG, "setPositiveButton");
        sdk.updatePackage.GoUpdatePackage(packageUrl);
    }
}
