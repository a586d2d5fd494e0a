/*
 * Exposes the ManweiSDK singleton through MLUserAdapter, forwarding each user call to it.
 * Constructing it initialises the SDK with the given activity, so an instance must exist before
 * login or logout is used.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserAdapter;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.utils.Arrays;

public class ManweiUser extends MLUserAdapter {

	// SDK支持的方法
	private String[] supportedMethods = new String[] {
			"login",
			"switchLogin",
			"logout",
			"loginResponse",
			"submitExtraData",
			"exit"
	};

	public ManweiUser(Activity activity) {

		ManweiSDK.getInstance().initSDK(activity, MLSDK.getInstance().getSDKParams());

	}

	@Override
	public void exit() {
		ManweiSDK.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void login() {
		Log.d("ManweiSDK", "====================Login=====================");
		ManweiSDK.getInstance().login();
	}

	@Override
	public void loginResponse(String data) {
		ManweiSDK.getInstance().loginResponse(data);
	}

	@Override
	public void logout() {
		// Type 1 is the only logout type that resets the state and notifies MLSDK.
		ManweiSDK.getInstance().logout(1);
	}

	@Override
	public void submitExtraData(MLUserExtraData data) {
		Log.d("ManweiSDK", "====================submitExtraData=====================" + (data.getMapUserExtraData() != null ? data.getMapUserExtraData().toString() : ""));
		ManweiSDK.getInstance().submitExtraData(data);
	}

	@Override
	public void switchLogin() {
		// logout(0) leaves the state unchanged, so login sees the SDK as initialised and opens the
		// login screen again.
		ManweiSDK.getInstance().logout(0);
		ManweiSDK.getInstance().login();
	}
}
