/*
 * Dialog button handler that dismisses the dialog and finishes the registration activity without
 * saving the screen image.
 */
package com.solnomex.account;

import android.content.DialogInterface;

//提示消失的事件
class ExitClickListener implements
		android.content.DialogInterface.OnClickListener {
	final AccountRegist owner;

	ExitClickListener(AccountRegist accountRegist)
	{
		this.owner = accountRegist;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.finish();
	}  
}
