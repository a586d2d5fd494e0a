/*
 * Asks the server to send a reset verification code to the given account, off the UI thread. It
 * signs the request, shows a loading dialog while posting, then routes the reply to GetVcodeFinish
 * as message 16. It dismisses the dialog at the end.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

class VerifyCodeThread extends Thread {
	final FindPassword findPassword;
	private final String username;

	VerifyCodeThread(FindPassword findPassword, String username) {
		this.findPassword = findPassword;
		this.username = username;
	}

	@Override
	public void run() {
		Map params = new HashMap();
		params.put("channelId", Integer.toString(MLSDK.getInstance()
				.getCurrChannel()));
		params.put("sendTo", username);
		// Marks the code as one for a password reset.
		params.put("sysType", "Reset");
		Map extheaders = MLHttpUtils.getHeaderParams();
		String sign = MLHttpUtils.Sign(params, extheaders, MLSDK.getInstance()
				.getAppKey());
		extheaders.put("X-App-Sign", sign);

		findPassword.SendToHandler(11, findPassword.getString(ResourceHelper
				.getIdentifier(findPassword, "R.string.ml_tt_login_18")));
		if (!HttpProxy.sendPost(
				HttpProxy.getLoginUrl() + "/SendVerifyCode", params,
				extheaders)) {
			String strError = findPassword
					.getString(ResourceHelper.getIdentifier(findPassword,
							"R.string.ml_tt_login_19"));
			findPassword.SendToHandler(10, strError);
			// A failed send sets the countdown to 1, so its next tick posts 0 and the button can
			// be used again.
			synchronized (findPassword) {
				findPassword.leftTimes = 1;
			}
		} else {
			findPassword.SendToHandler(16, HttpProxy.getResult());
		}
		// Sent after both outcomes so the loading dialog is always dismissed.
		findPassword.SendToHandler(12, null);
	}
}
