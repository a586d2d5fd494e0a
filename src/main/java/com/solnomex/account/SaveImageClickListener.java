/*
 * Save choice of the post-registration dialog: renders layoutRes to a bitmap, saves it to the
 * gallery, then dismisses the dialog and finishes the activity.
 */
package com.solnomex.account;

import android.content.DialogInterface;

import com.solnomex.utils.MLSdkUtils;

class SaveImageClickListener implements android.content.DialogInterface.OnClickListener
{
	final AccountRegist owner;

	SaveImageClickListener(AccountRegist accountRegist)
	{
		this.owner = accountRegist;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		MLSdkUtils.saveImageToGallery(owner, MLSdkUtils.getViewBitmap(owner.layoutRes));
		dialog.dismiss();
		owner.finish();
	}
}
