/*
 * Requests a registration verification code for the entered user name off the main thread. It
 * signs the channel, sendTo and sysType parameters with the SDK app key before posting to
 * SendVerifyCode.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

class VcodeThread extends Thread {
	final AccountRegist owner;

	private final String username;
	VcodeThread(AccountRegist accountRegist, String userName)
	{
		this.owner = accountRegist;
		this.username = userName;
	}
	@Override
	public void run() {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("channelId",
				Integer.toString(MLSDK.getInstance().getCurrChannel()));
		requestParams.put("sendTo", this.username);
		requestParams.put("sysType", "Register");
		Map<String, String> requestHeader = MLHttpUtils.getHeaderParams();

		String param_sign = MLHttpUtils.Sign(requestParams,requestHeader,MLSDK.getInstance().getAppKey());

		requestHeader.put("X-App-Sign", param_sign);
		
		this.owner.SendToHandler(11,this.owner.getString(ResourceHelper
				.getIdentifier(this.owner, "R.string.ml_tt_login_13")));

		if (HttpProxy.sendPost(
				HttpProxy.getLoginUrl() + "/SendVerifyCode",
				requestParams, requestHeader)) {
			// Only the raw reply is forwarded, and getVcodeFinish uses its result field to decide
			// whether the countdown continues.
			this.owner.SendToHandler(16,HttpProxy.getResult());
		} else {
			this.owner.SendToHandler(10,this.owner
					.getString(ResourceHelper
							.getIdentifier(this.owner, "R.string.ml_tt_login_10")));
			// When the post fails, leftTimes becomes 1, so the running countdown ends on its next
			// tick and the button can be tapped again.
			synchronized (this.owner) {
				this.owner.leftTimes = 1;
			}
		}
		
		this.owner.SendToHandler(12,null);
	}
}
