/*
 * Dialog button listener that dismisses its dialog and then opens the real-name verification
 * screen from the SDK's stored context.
 */
package com.melredor;

import android.content.DialogInterface;
import android.content.Intent;

import com.melredor.sdk.MLSDK;

final class RealNameNavigateListener implements DialogInterface.OnClickListener {
    final MLOrderTask task;

    RealNameNavigateListener(MLOrderTask task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(MLSDK.getInstance().getContext(), RealNameActivity.class);
        MLSDK.getInstance().getContext().startActivity(intent);
    }
}
