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
                Map pingsparams = new HashMap();
                pingsparams.put("accessToken", sdk.accessToken);
                pingsparams.put("roleId", sdk.pendingExtraData.getMapUserExtraData().get("roleId"));
                pingsparams.put("roleName", sdk.pendingExtraData.getMapUserExtraData().get("roleName"));
                pingsparams.put("serverId", sdk.pendingExtraData.getMapUserExtraData().get("serverId"));
                pingsparams.put("serverName", sdk.pendingExtraData.getMapUserExtraData().get("serverName"));

                Map header = MLHttpUtils.getHeaderParams();
                header.put("X-App-Sign", MLHttpUtils.Sign(pingsparams, header, MLSDK.getInstance().getAppKey()));

                result = MLHttpUtils.sendPost(baseUrl + "/gameEvent/Ping", pingsparams, header);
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
