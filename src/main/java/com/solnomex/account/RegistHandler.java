/*
 * Runs on the activity's thread and turns message codes from worker threads into UI work. Code 10
 * toasts text, 11 replaces any loading dialog with a new one, 12 hides it, and 14 updates the
 * countdown button; 15 and 16 pass raw server replies to registerFinish and getVcodeFinish.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;

class RegistHandler extends Handler {
	final AccountRegist owner;

	RegistHandler(AccountRegist accountRegist)
	{
		this.owner = accountRegist;
	}
	public void handleMessage(Message msg) 
	{
		switch (msg.what) {
			case 10:				
				Toast.makeText(this.owner, msg.obj 
						.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 11:
				// Dismissing the old dialog first keeps only one loading dialog open.
				if (this.owner.loadingDialog != null) {
					this.owner.loadingDialog.dismiss();
				}
				this.owner.loadingDialog = LoadingDialog.createLoadingDialog(this.owner, 
						msg.obj.toString(), null, null);
				this.owner.loadingDialog.show();
				break;
			case 12://dismiss
				if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
					this.owner.loadingDialog.dismiss();
				}
				break;
			case 14:
				this.owner.ShowBtnState(Integer.parseInt(msg.obj.toString()));
				break;
			case 15://regist result
				Log.d("Regist", msg.obj.toString());
				owner.registerFinish(msg.obj.toString());
				break;
			case 16://vcode send result
				Log.d("Regist", msg.obj.toString());
				owner.getVcodeFinish(msg.obj.toString());
				break;
		}
	}
}
