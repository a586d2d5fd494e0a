package com.solnomex.account;

import android.content.DialogInterface;
import android.graphics.Bitmap;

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
		Bitmap tmpBitmap = MLSdkUtils.getViewBitmap(owner.layoutRes);
		MLSdkUtils.saveImageToGallery(owner, tmpBitmap);
		dialog.dismiss();
		owner.finish();
	}
}
