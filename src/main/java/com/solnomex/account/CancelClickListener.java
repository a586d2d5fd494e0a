/*
 * Cancel button of the auto-login dialog: turns auto-login off for the process and closes the
 * dialog.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener
{
private final Activity activity;
final ShowLoadingRunnable parent;
CancelClickListener(final ShowLoadingRunnable parent, final Activity activity)
{
this.parent = parent;
this.activity = activity;
}

public void onClick(View v)
{
MelreDor.setAutoLoginEnabled(false);
if (MelreDor.getLoadingDialog() != null && MelreDor.getLoadingDialog().isShowing()) {
MelreDor.getLoadingDialog().dismiss();
}
// Login is opened here only before AutoLoginThread has sent its request; after that the thread
// opens it on failure.
if (!MelreDor.isLoggingIn()) {
Intent i = new Intent(this.activity, Login.class);
this.activity.startActivity(i);
}
}
}
