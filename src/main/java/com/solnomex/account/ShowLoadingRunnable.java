/*
 * Runs on the UI thread: creates and shows the cancellable auto-login dialog, stores it in
 * MelreDor for the other classes, then starts AutoLoginThread.
 */
package com.solnomex.account;

import android.app.Activity;

import com.melredor.sdk.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

class ShowLoadingRunnable
implements Runnable
{
private final Activity activity;

ShowLoadingRunnable(final Activity activity)
{
this.activity = activity;
}

public void run()
{
MelreDor.setLoadingDialog(LoadingDialog.createLoadingDialog(activity, activity
.getString(ResourceHelper.getIdentifier(activity,
"R.string.ml_tt_login_5")), activity
.getString(ResourceHelper.getIdentifier(activity,
"R.string.ml_tt_login_6")),
new CancelClickListener(this, activity)));

MelreDor.getLoadingDialog().show();
// Started after show() so the thread's two-second wait begins with the dialog visible.
new AutoLoginThread(this, activity).start();
}
}
