/*
 * Sends a heartbeat to the gameEvent/Ping endpoint in the background, carrying the access token
 * and the role and server fields of the SDK's pending extra data, and hands the reply to
 * sdk.http_Ping. Without pending extra data no request is made and the result is an empty string.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class PingTask extends AsyncTask {
    final MLSDK sdk;

    PingTask(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    private String pingServer() {
        String result = "";
        try {
            if (sdk.pendingExtraData != null) {
                String baseUrl = MLSDK.getInstance().getMainURL().replace("://", "://gd");
                Map pingParams = new HashMap();
                pingParams.put("accessToken", sdk.accessToken);
                pingParams.put("roleId", sdk.pendingExtraData.getMapUserExtraData().get("roleId"));
                pingParams.put("roleName", sdk.pendingExtraData.getMapUserExtraData().get("roleName"));
                pingParams.put("serverId", sdk.pendingExtraData.getMapUserExtraData().get("serverId"));
                pingParams.put("serverName", sdk.pendingExtraData.getMapUserExtraData().get("serverName"));

                Map header = MLHttpUtils.getHeaderParams();
                header.put("X-App-Sign", MLHttpUtils.Sign(pingParams, header, MLSDK.getInstance().getAppKey()));

                result = MLHttpUtils.sendPost(baseUrl + "/gameEvent/Ping", pingParams, header);
                // A null reply becomes an empty string, as does any exception, so onPostExecute
                // never receives null.
                if (result == null)
                    result = "";
                else
                    Log.d(MLSDK.TAG, " The auth result is " + result);
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        return pingServer();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        sdk.http_Ping(result);
    }
}
