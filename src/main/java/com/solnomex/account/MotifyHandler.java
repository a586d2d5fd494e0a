/*
 * Runs on the main thread, where the activity creates it, and applies the change-password screen's
 * message codes: 10 shows a toast, 11 replaces the loading dialog with one showing the text, 12
 * hides it, and 17 or 18 pass the server reply to SetPwFinish.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;

class MotifyHandler
extends Handler
{
final MotifyPassword activity;
MotifyHandler(MotifyPassword activity) {
this.activity = activity;
}

public void handleMessage(Message msg) {
switch (msg.what) {
case 10:
Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
break;
case 18:
case 17:
activity.SetPwFinish(msg.obj.toString());

break;
case 11:
if (activity.loadingDialog != null) {
activity.loadingDialog.dismiss();
}
activity.loadingDialog = LoadingDialog.createLoadingDialog(activity,
msg.obj
.toString(), null, null);

activity.loadingDialog.show();
break;
case 12:
if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
activity.loadingDialog.dismiss();
}
break;
}
}
}
