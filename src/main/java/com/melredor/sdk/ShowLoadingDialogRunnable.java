/*
 * Shows the login-verification loading dialog for an AuthTask, first resolving its text from the
 * app's string resources. The dialog is created once and cached on the SDK, then shown only if the
 * activity is not finishing and the dialog is not already visible.
 */
package com.melredor.sdk;

import android.content.res.Resources;
import android.util.Log;

import com.melredor.sdk.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

final class ShowLoadingDialogRunnable implements Runnable {
    final AuthTask task;

    ShowLoadingDialogRunnable(AuthTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        String loadingStr = "";
        try {
            loadingStr = task.sdk.activity.getResources().getString(ResourceHelper.getIdentifier(task.sdk.activity, "R.string.ml_login_verify"));
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
            String language = task.sdk.activity.getResources().getConfiguration().locale.getLanguage();
            Log.e("MLSDK","language :" + language);

            // Fallback text when the resource is missing: a language code ending in en gets an
            // English key-like label, and any other language gets the Chinese text.
            if (language.endsWith("en")) {
                loadingStr = "login_verify";
            } else {
                loadingStr = "登陆验证中";
            }
        }
        if (!MLSDK.getInstance().getContext().isFinishing()) {
            if (task.sdk.dialog == null)
                task.sdk.dialog = LoadingDialog.createLoadingDialog(MLSDK.getInstance().getContext(), loadingStr);
            if (!task.sdk.dialog.isShowing())
                task.sdk.dialog.show();
        }
    }
}
