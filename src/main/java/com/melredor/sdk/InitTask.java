/*
 * Sends the SDK init request in the background and passes the server's reply to sdk.postInit on
 * the main thread. The body holds only the channel id; device and app details go in X-App headers,
 * and the request is signed over params and headers with the app key. Any exception yields null
 * instead of a string.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.PhoneIUtils;

import java.util.HashMap;
import java.util.Map;

final class InitTask extends AsyncTask {
    final MLSDK sdk;

    InitTask(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    private String postInitRequest() {
        String result = null;
        try {
            String url = MLSDK.getInstance().getMainURL();
            // A null main URL makes equals throw; that is caught below and gives a null result,
            // unlike the empty string returned for an empty URL.
            if (url.equals("")) {
                Log.e("SDK : ", "url is null");
                return "";
            }
            Log.d(MLSDK.TAG, "ime:" + sdk.deviceId);
            Log.d(MLSDK.TAG, "msa:" + PhoneIUtils.getMsaId());
            Log.d("SDK : ", "channleid:" + MLSDK.getInstance().getCurrChannel());
            Map params = new HashMap<>();
            params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));

            Map header = new HashMap<>();
            String channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
            // channels whose id ends in 33, and overseas channels, also send the advertising id
            if ((Integer.valueOf(channelId.substring(channelId.length() - 2, channelId.length())).intValue() == 33) || (MLSDK.getInstance().isOverseasChannel())) {
                header.put("X-App-AdvId", sdk.getAdvertisingId(sdk.activity));
            }
            header.put("X-App-AndroidId", MLSDKTools.getAndroidID(sdk.activity));
            header.put("X-App-MAC", MLSDKTools.getMac());
            header.put("X-App-DeviceId", sdk.getImei(sdk.activity));
            header.put("X-App-OAID", sdk.getOAID());
            header.put("X-App-DeviceModel", Build.MODEL);
            header.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
            header.put("X-App-OS", "Android");
            header.put("X-App-Vists", String.valueOf(sdk.getVists()));
            header.put("X-App-OSVersion", Build.VERSION.RELEASE);
            header.put("X-App-NetType", MLSDKTools.GetNetworkType(sdk.activity));
            header.put("X-App-IMEI", sdk.getImei(sdk.activity));
            header.put("X-App-BId", MLSDK.getInstance().getPackageName());

            // requestTime is recorded just before sending; X-App-Time reads the clock again, so
            // the two values can differ by a few milliseconds.
            sdk.requestTime = System.currentTimeMillis();
            header.put("X-App-Time", Long.toString(System.currentTimeMillis()));
            // Sign receives the header map after all other headers are set, and X-App-Sign is
            // inserted only after the call returns.
            header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));
            result = MLHttpUtils.sendPost(url + "/v2/init", params, header);
            Log.d("Init", result);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        return postInitRequest();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        sdk.postInit(result);
    }
}
