package com.melredor.sdk;

import android.content.DialogInterface;
import android.util.Log;

final class UpdatePackageClickListener implements DialogInterface.OnClickListener {
    private final String packageName;
    final MLSDK sdk;

    UpdatePackageClickListener(MLSDK mlsdk, String s) {
        this.sdk = mlsdk;
        this.packageName = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
        Log.e(MLSDK.TAG, "setPositiveButton");
        sdk.updatePackage.GoUpdatePackage(packageName);
    }
}
