/*
 * Sends the change-password request off the main thread and reports each step to MotifyPassword by
 * message code: 11 before the request, 17 with the reply or 10 on failure, then 12 at the end.
 */
package com.solnomex.account;

import android.util.Log;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

class SubmitThread extends Thread {
    private final String username;
    private final String oldPw;
    private final String newPw;
    final MotifyPassword activity;


    SubmitThread(MotifyPassword activity, String username, String oldPassword,String newPassword) {
        this.activity = activity;
        this.username = username;
        this.oldPw = oldPassword;
        this.newPw = newPassword;
    }

    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        params.put("userName", username);
        // Both passwords are RSA-encrypted with the SDK public key; the user name is sent as is.
        params.put("password", RSAUtils.encrypt(oldPw,MLSDK.getInstance().getPublicKey(), "utf-8"));
        params.put("npassword", RSAUtils.encrypt(newPw,MLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> headerParam = MLHttpUtils.getHeaderParams();
        // Computed over the finished params and default headers, so a param added after this line
        // would not be covered.
        String sign = MLHttpUtils.Sign(params, headerParam, MLSDK.getInstance().getAppKey());
        headerParam.put("X-App-Sign", sign);
        activity.SendToHandler(11, activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_tt_login_9")));
        // Blocks this thread until the POST returns; the reply body is then read from
        // HttpProxy.getResult.
        boolean sent = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Passwd", params, headerParam);
        Log.e("MANWEI", "flag:" + sent);

        if (sent) {
            activity.SendToHandler(17, HttpProxy.getResult());
        } else {
            activity.SendToHandler(10, activity.getString(ResourceHelper
                    .getIdentifier(this.activity,
                            "R.string.ml_tt_login_17")));
        }
        // Queued after the 17 or 10 message, so the loading dialog is hidden only after the reply
        // is handled.
        activity.SendToHandler(12, null);
    }
}
