/*
 * Acts on the numbered messages FindPassword.SendToHandler posts, on the handler's looper thread.
 * 10 shows a toast, 11 and 12 show and dismiss the loading dialog, 14 redraws the countdown
 * button, and 16, 17 and 18 pass server replies to the result parsers.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;

class FindPasswordHandler extends Handler {
	final FindPassword findPassword;

	FindPasswordHandler(FindPassword findPassword) {
		this.findPassword = findPassword;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			Toast.makeText(findPassword, message.obj.toString(), Toast.LENGTH_SHORT).show();
			break;

		case 11:
			// Any earlier dialog is dismissed first so that only one loading dialog is ever on
			// screen.
			if (findPassword.loadingDialog != null)
				findPassword.loadingDialog.dismiss();
			findPassword.loadingDialog = LoadingDialog.createLoadingDialog(
					findPassword, message.obj.toString(), null, null);
			findPassword.loadingDialog.show();
			break;

		case 12:
			if (findPassword.loadingDialog != null
					&& findPassword.loadingDialog.isShowing())
				findPassword.loadingDialog.dismiss();
			break;

		case 13:
		// Codes 13, 15 and any unknown code are ignored.
		case 15:
		default:
			break;

		case 14:
			findPassword.ShowBtnState(Integer.parseInt(message.obj.toString()));
			break;

		case 16:
			findPassword.GetVcodeFinish(message.obj.toString());
			break;

		case 17:
		case 18:
			findPassword.SetPwFinish(message.obj.toString());
			break;
		}
	}
}
