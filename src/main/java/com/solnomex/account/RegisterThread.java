/*
 * Performs the registration request off the main thread. It builds channel, user name,
 * RSA-encrypted password and code parameters, signs them with the SDK app key, posts to the
 * Register endpoint, and reports each outcome to the activity through SendToHandler codes.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

class RegisterThread extends Thread {
	final AccountRegist owner;

	private final String username;
	private final String password;
	private final String vcode;

	RegisterThread(AccountRegist accountRegist, String userName,
			String password, String vcode)
	{
		this.owner = accountRegist;
		this.username = userName;
		this.password = password;
		this.vcode = vcode;
	}
	@Override
	public void run() {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("channelId",
				Integer.toString(MLSDK.getInstance()
						.getCurrChannel()));
		requestParams.put("userName", this.username);
		String encryptPswd = RSAUtils.encrypt(this.password,MLSDK.getInstance().getPublicKey(),"utf-8");
		requestParams.put("password",encryptPswd);
		requestParams.put("vcode", this.vcode);
		Map<String, String> requestHeader = MLHttpUtils.getHeaderParams();

		// The signature is computed over the finished parameter and header maps before X-App-Sign
		// is added, so it does not cover itself.
		String param_sign = MLHttpUtils.Sign(requestParams,requestHeader,MLSDK.getInstance().getAppKey());

		requestHeader.put("X-App-Sign", param_sign);

		this.owner.SendToHandler(11,this.owner.getString(ResourceHelper
				.getIdentifier(this.owner, "R.string.ml_tt_login_9")));

		if (HttpProxy.sendPost(
				HttpProxy.getLoginUrl() + "/Register",
				requestParams, requestHeader)) {
			// Set before posting code 15 so that registerFinish, which runs later on the main
			// thread, sees it.
			this.owner.registerType = 2;
			this.owner.SendToHandler(15,HttpProxy.getResult());
		} else {
			this.owner.SendToHandler(10,this.owner
					.getString(ResourceHelper
							.getIdentifier(this.owner, "R.string.ml_tt_login_10")));
		}
		// Runs on both branches so the loading dialog shown by code 11 is hidden whatever the
		// outcome.
		this.owner.SendToHandler(12,null);
	}
}
