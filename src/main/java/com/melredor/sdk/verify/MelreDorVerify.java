/*
 * Exchanges a channel login result for a game token. auth puts the current channel id and every
 * non-empty extra, with its key prefixed "ch_", into the form parameters, signs them with the app
 * key, and posts them to the main URL's VerifyChannel path. parseLoginResponse turns the JSON
 * reply into a MelreDorToken. On success it also forwards the data object to MelreDorUser when
 * supported, updates the cached access token and guest flag in MLSDK, and sets the SDK access
 * token. Every failure path returns a token from the no-argument constructor, never null.
 */
package com.melredor.sdk.verify;

import android.text.TextUtils;
import android.util.Log;

import com.melredor.MelreDorUser;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MelreDorVerify {

    /**
     * The reply must hold an integer "result", and when it is 200 also a "data" object; if either
     * is missing, getInt or getJSONObject throws and the catch below returns the default token.
     */
    private static MelreDorToken parseLoginResponse(String content) {
        MelreDorToken token;
        if (content == null || TextUtils.isEmpty(content)) {
            return new MelreDorToken();
        }

        try {
            JSONObject jsContent = new JSONObject(content);
            int result = jsContent.getInt("result");
            // Any result other than 200 counts as a failure: it is logged, a non-empty "msg" is
            // shown as a tip, and no cache or access token is changed.
            if (result != 200) {
                Log.d("MLSDK", "auth failed. the state is " + result);

                String msg = jsContent.optString("msg");
                if (msg != null && msg.length() > 0) {
                    MLSDK.getInstance().showTips(msg);
                }

                token = new MelreDorToken();
            } else {
                JSONObject data = jsContent.getJSONObject("data");

                if (MelreDorUser.getInstance().isSupport("loginResponse")) {
                    MelreDorUser.getInstance().loginResponse(data.toString());
                }

                int isReal = data.optInt("realNameFlag");
                int isGuest = data.optInt("guestFlag");
                Map<String, String> loginData = new HashMap<String, String>();
                loginData.put("LoginSuc", data.toString());

                // optString gives "" when extData is absent and "null" when it is JSON null, so
                // both are skipped. A string extData makes getJSONObject throw, which ends in the
                // default token. Each key is copied as a string and overwrites any existing entry,
                // so a key "LoginSuc" would replace the raw data text.
                if (data.optString("extData") != null && !data.optString("extData").equals("null") && !data.optString("extData").equals("")) {
                    JSONObject extData = data.getJSONObject("extData");
                    Iterator<String> keys = extData.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = extData.optString(key);
                        loginData.put(key, value);
                    }
                }
                // Only a guest login (guestFlag 1) keeps its access token in the cache. Any other
                // login clears the cached token to "", yet the next line still sets the live
                // access token for this session.
                if (isGuest == 1) {
                    MLSDK.getInstance().setCache("accessToken", data.optString("accessToken"));
                    MLSDK.getInstance().setCache("guestFlag", "1");
                } else {
                    MLSDK.getInstance().setCache("accessToken", "");
                    MLSDK.getInstance().setCache("guestFlag", "0");
                }
                MLSDK.getInstance().setAccessToken(data.optString("accessToken"));
                token = new MelreDorToken(data.optString("userId"),
                        data.optString("chUserId"),
                        data.optString("userToken"),
                        data.optString("extData"),
                        isReal,
                        isGuest,
                        loginData);
            }
        } catch (JSONException e) {
            token = new MelreDorToken();
            e.printStackTrace();
        }

        return token;
    }

    /**
     * extras must not be null, or the loop throws and the catch returns the default token. For
     * example, {sid: "abc", ext: ""} becomes {channelId: current channel, ch_sid: "abc"}, because
     * the empty value is dropped.
     */
    public static MelreDorToken auth(final Map<String, String> extras) {
        MelreDorToken token = null;

        try {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("channelId", MLSDK.getInstance().getCurrChannel() + "");
            for (Map.Entry<String, String> it : extras.entrySet()) {
                if (it.getValue() != null && it.getValue().length() > 0) {
                    urlParams.put("ch_" + it.getKey(), it.getValue());
                }
            }

            Map<String, String> headers = MLHttpUtils.getHeaderParams();
            // The signature is computed over the params and headers before X-App-Sign is added, so
            // the sign header never covers itself; adding it first would change the signed input.
            String sign = MLHttpUtils.Sign(urlParams, headers, MLSDK.getInstance().getAppKey());
            headers.put("X-App-Sign", sign);

            String url = MLSDK.getInstance().getMainURL();
            url += "/v2/User/VerifyChannel";

            String response = MLHttpUtils.sendPost(url, urlParams, headers);
            token = parseLoginResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            token = new MelreDorToken();
        }

        return token;
    }
}
