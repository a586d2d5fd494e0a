/*
 * Runnable that builds the loading dialog for an order task, stores it in the task's dialog field
 * and shows it.
 */
package com.melredor;

import android.content.res.Resources;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

final class ShowLoadingDialogTask implements Runnable {
    final MLOrderTask task;

    ShowLoadingDialogTask(MLOrderTask task) {
        this.task = task;
    }

    public final void run() {
        String loadingString = "";
        try {
            loadingString = this.task.activity.getResources().getString(ResourceHelper.getIdentifier(this.task.activity, "R.string.ml_tt_gopay_loading"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // If the resource is missing, a device language code ending in "en" gives "loading";
            // any other language gives the Chinese text.
            loadingString = this.task.activity.getResources().getConfiguration().locale.getLanguage().endsWith("en") ? "loading" : "加载中";
        }
        this.task.dialog = LoadingDialog.createLoadingDialog(MLSDK.getInstance().getContext(), loadingString);
        // If createLoadingDialog returns null, nothing is shown and the task's dialog stays null.
        if (this.task.dialog != null) {
            this.task.dialog.show();
        }
    }
}
