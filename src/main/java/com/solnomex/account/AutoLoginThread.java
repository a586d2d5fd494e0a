/*
 * Runs the background half of the cancellable auto-login: it waits while the loading dialog is up,
 * hides it, then trades the saved refresh token for a login. On success it passes the response
 * data to the login callback and stores the new token; on any other outcome it opens the Login
 * screen.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.solnomex.utils.HttpProxy;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginThread extends Thread {
    final ShowLoadingRunnable parent;

    private final Activity activity;

    AutoLoginThread(ShowLoadingRunnable parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    public void run() {
        // Keeps the cancellable dialog on screen for two seconds so the user can cancel before any
        // request is sent.
        SystemClock.sleep(2000);
        MLSDK.getInstance().runOnMainThread(new DismissRunnable(this));
        // Checked after the wait, so a cancel press during those two seconds stops the request
        // here.
        if (MelreDor.isAutoLoginEnabled()) {

            // From here on CancelClickListener no longer opens Login itself, because this thread
            // does so on failure.
            MelreDor.setLoggingIn(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
            params.put("refreshToken",
                    MelreDor.getPreferences().getString("refreshToken", ""));
            Map<String, String> headerParam = MLHttpUtils.getHeaderParams();
            // The signature covers both the body params and the default headers, so it is computed
            // after both are filled and before it is added as a header.
            String sign = MLHttpUtils.Sign(params, headerParam, MLSDK.getInstance().getAppKey());
            headerParam.put("X-App-Sign", sign);

            if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/AutoLogin", params, headerParam)) {
                try {
                    JSONObject json = new JSONObject(HttpProxy
                            .getResult());
                    int code = json.getInt("result");
                    if (code == 200) {
                        if (MelreDor.getInstance().getLoginCallback() != null) {
                            json.getJSONObject("data").put("loginType", "phone");
                            MelreDor.getInstance().getLoginCallback().onSuccess(
                                    json.getJSONObject("data"));
                            MelreDor.getPreferences().edit()
                                    .putString("loginType", "phone").commit();
                        }

                        JSONObject dataObject = json.getJSONObject("data");
                        // Replaces the stored refresh token with the returned one, so the next
                        // auto-login uses it.
                        MelreDor.getPreferences().edit().putString("refreshToken", dataObject.getString("refreshToken")).commit();
                        MelreDor.getPreferences().edit().putBoolean("bAutoLogin", true).commit();//记录已经自动登录过的状态
                        return;
                    }
                    Intent i = new Intent(activity, Login.class);
                    activity.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or a 200 reply without a data object or token,
                    // lands here and falls back to manual login.
                    activity.startActivity(new Intent(activity, Login.class));
                }
            } else {
                Intent i = new Intent(activity, Login.class);
                activity.startActivity(i);
            }
        }
    }
}
