/*
 * Runs the auth call off the main thread: onPreExecute posts a loading dialog to the main thread,
 * doInBackground passes the first map argument to MelreDorVerify.auth, and onPostExecute dismisses
 * that dialog and hands the token to the SDK.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

final class AuthTask extends AsyncTask {
    final MLSDK sdk;

    AuthTask(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        return MelreDorVerify.auth(((Map[]) objs)[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final MelreDorToken token = (MelreDorToken) result;
        if (!MLSDK.getInstance().getContext().isFinishing() && sdk.dialog != null && sdk.dialog.isShowing())
            sdk.dialog.dismiss();
        sdk.onAuthResult(token);
    }

    @Override
    protected final void onPreExecute() {
        MLSDK.getInstance().runOnMainThread(new ShowLoadingDialogRunnable(this));
    }
}
