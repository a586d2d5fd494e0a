/*
 * Receives WeChat SDK results. onCreate builds an IWXAPI from the weixin_AppId SDK parameter and
 * hands the launching intent to handleIntent, which calls back onReq or onResp. onNewIntent does
 * the same for intents delivered to the running activity. onResp turns error codes into tips and
 * logs. On success it passes the auth code as JSON to the MelreDor login callback, then finishes
 * the activity whatever the outcome.
 */
package com.melredor.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.solnomex.account.MelreDor;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static String logTag = WXEntryActivity.class.getSimpleName();
	private String appId = null;
	private IWXAPI wxApi = null;
	private SharedPreferences accountPrefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appId = MLSDK.getInstance().getSDKParams().getString("weixin_AppId");

		wxApi = WXAPIFactory.createWXAPI(this, appId, true);
		accountPrefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
        try {
            Intent intent = getIntent();
            // An exception from handleIntent is only printed, so no callback runs and the activity
            // is not finished here.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent pointing at the newest intent before it is handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(logTag, "code:" + resp.errCode);

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			MLSDK.getInstance().showTips("wx ERR_AUTH_DENIED");
			Log.d(logTag, "wx ERR_AUTH_DENIED");
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			MLSDK.getInstance().showTips("wx ERR_UNSUPPORT");
			Log.d(logTag, "wx ERR_UNSUPPORT");
			break;
		// A user cancel is only logged, with no tip, unlike the other failure codes.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.d(logTag, "wx ERR_USER_CANCEL");
			break;
		case BaseResp.ErrCode.ERR_OK:
			// authCode stays "" when the success response is not a SendAuth.Resp, so the callback
			// then gets an empty code.
			String authCode = "";
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp auth = (SendAuth.Resp) resp;
				authCode = auth.code;
			}
			// With no login callback registered, a successful authorization is dropped without
			// notice.
			if (MelreDor.getInstance().getLoginCallback() != null) {
				try {
					JSONObject wxLogin = new JSONObject();
					wxLogin.put("loginType", "weixin");
					wxLogin.put("code", authCode);
					wxLogin.put("solnomex", "weixin");
					MelreDor.getInstance().getLoginCallback().onSuccess(wxLogin);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			Log.d(logTag, "wx ERR_unknow");
			MLSDK.getInstance().showTips("wx ERR_unknow");
			break;
		}

		// Runs for every error code, including unknown ones, so each response closes this
		// activity.
		finish();
	}

}
