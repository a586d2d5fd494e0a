/*
 * Posts a game event to the server in the background. The first MLUserExtraData's map supplies the
 * event name and the body fields, the access token is added, and the request is signed with the
 * app key. A missing URL, an empty or null map, or any exception yields an empty string as the
 * task result.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

final class EventReportTask extends AsyncTask {
    final MLSDK sdk;

    EventReportTask(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    private static String reportEvent(MLUserExtraData[] extraData) {
        try {
            String url = MLSDK.getInstance().getMainURL();

            if (url == null || url.equals("")) {
                Log.e(MLSDK.TAG, "url is null");
                return "";
            }
            url = url.replace("://", "://gd");

            if (extraData[0].getMapUserExtraData() != null && extraData[0].getMapUserExtraData().size() > 0) {
                try {
                    Map upRoleInfo = extraData[0].getMapUserExtraData();
                    Log.d(MLSDK.TAG, "提交数据ing...." + (String) upRoleInfo.get("roleId"));
                    String eventName = (String) upRoleInfo.get("eventName");
                    // The token is put into the map before signing so that it is part of the
                    // signed body.
                    upRoleInfo.put("accessToken", MLSDK.getInstance().getAccessToken());

                    Map headerMap = MLHttpUtils.getHeaderParams();

                    // Sign gets the header map before X-App-Sign is in it; the signature header is
                    // added only after the call returns.
                    String sign = MLHttpUtils.Sign(upRoleInfo, headerMap, MLSDK.getInstance().getAppKey());
                    headerMap.put("X-App-Sign", sign);

                    return MLHttpUtils.sendPost(url + "/gameEvent/" + eventName, upRoleInfo, headerMap);
                } catch (Exception e) {
                    Log.e(MLSDK.TAG, "Exception:" + e.getMessage());
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e2) {
            return "";
        }
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        return reportEvent((MLUserExtraData[]) objs);
    }
}
