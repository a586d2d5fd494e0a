/*
 * Sends a password-reset request off the UI thread. It builds the form fields, encrypts the new
 * password, signs the request, then posts it while a loading dialog is shown. It reports back only
 * through FindPassword.SendToHandler: message 18 carries the reply to SetPwFinish, and a toast
 * covers a failed send.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

class PasswordResetThread extends Thread {
	final FindPassword findPassword;
	private final String username;
	private final String vcode;
	private final String password;

	PasswordResetThread(FindPassword findPassword, String username,
			String vcode, String password) {
		this.findPassword = findPassword;
		this.username = username;
		this.vcode = vcode;
		this.password = password;
	}

	@Override
	public void run() {
		Map params = new HashMap();
		params.put("channelId", Integer.toString(MLSDK.getInstance()
				.getCurrChannel()));
		params.put("userName", username);
		params.put("vcode", vcode);
		// The new password is RSA-encrypted with the SDK's public key as UTF-8 before it goes into
		// the request.
		params.put(
				"npassword",
				RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(),
						"utf-8"));
		Map extheaders = MLHttpUtils.getHeaderParams();
		// The signature is computed from the params and headers before X-App-Sign is added to the
		// same header map.
		String sign = MLHttpUtils.Sign(params, extheaders, MLSDK.getInstance()
				.getAppKey());
		extheaders.put("X-App-Sign", sign);
		// Shows the loading dialog before the blocking post.
		findPassword.SendToHandler(11, findPassword.getString(ResourceHelper
				.getIdentifier(findPassword, "R.string.ml_tt_login_9")));
		if (!HttpProxy.sendPost(
				HttpProxy.getLoginUrl() + "/ResetPassword", params,
				extheaders)) {
			findPassword
					.SendToHandler(
							10,
							findPassword
									.getString(ResourceHelper
											.getIdentifier(
													findPassword,
													"R.string.ml_tt_login_17")));
		} else {
			// The reply body goes to SetPwFinish on the handler's thread.
			findPassword.SendToHandler(18, HttpProxy.getResult());
		}
		// Sent after both outcomes so the loading dialog is always dismissed.
		findPassword.SendToHandler(12, null);
	}
}
