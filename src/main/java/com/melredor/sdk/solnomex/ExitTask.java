/*
 * Builds and shows an exit confirmation dialog on MLSDK's current activity. Confirming finishes
 * that activity and ends the process; cancelling only closes the dialog. It must run on the UI
 * thread, because the dialog is created and shown here.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.ResourceHelper;

/**
 * 退出游戏的确认框
 * */
final class ExitTask implements Runnable
{

	ExitTask(ManweiSDK sdk) {
		this.sdk = sdk;
	}

	final ManweiSDK sdk;

	public final void run() {
		final Activity activity = MLSDK.getInstance().getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The title, message and button texts are string resources looked up by name, so these
		// names must exist in the app.
		builder.setTitle(ResourceHelper.getIdentifier(activity, "R.string.ml_exit_title"));
		builder.setMessage(ResourceHelper.getIdentifier(activity, "R.string.ml_exit_msg"));
		builder.setPositiveButton(ResourceHelper.getIdentifier(activity, "R.string.ml_btn_sure"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
				// System.exit(0) ends the whole process right after finish, so other activities
				// and pending lifecycle callbacks may not run.
				System.exit(0);
			}
		});
		builder.setNegativeButton(ResourceHelper.getIdentifier(activity, "R.string.ml_btn_cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
