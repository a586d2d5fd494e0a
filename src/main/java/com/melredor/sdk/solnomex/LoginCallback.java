/*
 * Turns a successful account login into the key/value map that MLSDK.onLoginResult expects, and
 * marks the shared ManweiSDK as logged in; failed logins are ignored.
 */
package com.melredor.sdk.solnomex;

import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.solnomex.account.OnLoginListener;
import com.melredor.sdk.MLSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback implements OnLoginListener
{

	LoginCallback(ManweiSDK sdk) {
		this.sdk = sdk;
	}

	final ManweiSDK sdk;

	@Override
	public final void onFailure(int code) {

	}

	// 登陆成功
	@Override
	public final void onSuccess(JSONObject result) {
		try {
			// The state is set before any parsing, so a JSONException from getString still leaves
			// the SDK marked logged in, with no login result sent.
			this.sdk.state = LoginState.StateLogined;
			String solnomex;
			// 按loginType区分微信与漫灵两种登录类型
			String loginType = result.optString("loginType");
			Map<String, String> data = new HashMap<String, String>();

			// optString returns an empty string rather than null when the key is absent, so any
			// loginType other than "weixin" falls to the token branch.
			if (loginType != null && loginType.equals("weixin")) {
				String code = result.optString("code");
				solnomex = result.optString("solnomex");
				data.put("code", code);
				data.put("solnomex", solnomex);
			} else {
				// getString throws when userToken is missing, which jumps to the catch and skips
				// onLoginResult.
				String userToken = result.getString("userToken");
				solnomex = "solnomex";
				data.put("userToken", userToken);
				data.put("solnomex",solnomex);

			}

			Log.d("Register","setLogin:"+ MLSDK.channle);
			// The login event is reported only when both MLSDK flags are set; onLoginResult is
			// called either way.
			if ((MLSDK.isPermission) && (MLSDK.isContainTouTiao) )
			{
				GameReportHelper.onEventLogin(MLSDK.channle,true);
			}
			MLSDK.getInstance().onLoginResult(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
