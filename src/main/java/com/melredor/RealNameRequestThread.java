/*
 * Worker thread that sends the real-name verification request. It builds the form parameters,
 * signs them with the common headers, posts them to the login server's /RealName path, and reports
 * each stage to the activity through postMessage, so the UI changes run on the handler's thread.
 */
package com.melredor;

import com.solnomex.utils.HttpProxy;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

final class RealNameRequestThread extends Thread {
    final RealNameActivity activity;
    private final String idCard;
    private final String userName;

    RealNameRequestThread(RealNameActivity activity, String userName, String idCard) {
        this.activity = activity;
        this.userName = userName;
        this.idCard = idCard;
    }

    public final void run() {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        paramsMap.put("fullName", this.userName);
        paramsMap.put("idCard", this.idCard);
        paramsMap.put("accessToken", MLSDK.getInstance().getAccessToken());
        Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
        // Sign gets the finished parameter map, so a parameter added after this line would not be
        // reflected in X-App-Sign.
        headerParams.put("X-App-Sign", MLHttpUtils.Sign(paramsMap, headerParams, MLSDK.getInstance().getAppKey()));

        // Code 11 shows the loading dialog before the blocking post.
        this.activity.postMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_RealNameActivity_4")));
        String url = HttpProxy.getLoginUrl() + "/RealName";
        // On success the raw response goes to code 19 for JSON parsing; on failure code 10 shows a
        // fixed error toast.
        if (HttpProxy.sendPost(url, paramsMap, headerParams)) {
            this.activity.postMessage(19, HttpProxy.getResult());
        } else {
            this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_RealNameActivity_5")));
        }
        // Code 12 closes the loading dialog on both paths.
        this.activity.postMessage(12, null);
    }
}
