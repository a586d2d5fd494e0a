/*
 * Looks up the device advertising id for the SDK's activity and stores it in the shared SDK field,
 * logging it afterward; any exception during the lookup leaves an empty string instead.
 */
package com.melredor.sdk;

import android.util.Log;

import com.melredor.sdk.utils.AdvertisingIdClient;

final class AdvertisingIdTask implements Runnable {
    final MLSDK sdk;

    AdvertisingIdTask(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void run() {
        try {
            final AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sdk.activity);
            sdk.advertisingId = adInfo.getId();
        } catch (Exception e) {
            sdk.advertisingId = "";
        }
        Log.d(MLSDK.TAG, "advertising id:" + sdk.advertisingId);
    }
}
