/*
 * Callbacks that the game implements for the SDK to call. onBitmap is the only one that returns a
 * value, giving an image back to the caller.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * SDK 回调给游戏层的监听
 */
public interface MelreDorListener {

    void onAuthResult(MelreDorToken authResult);

    Bitmap onBitmap();

    void onCustomData(String content);

    void onInitResult(MLInitResult initResult);

    void onLoginResult(Map result);

    void onLogout();

    void onPayResult(MLPayResult result);

    void onResult(int code, String msg);

    void onScreenCapturer(IScreenCapturerCallBack callBack);

    /**
     * There are two onSwitchAccount overloads, with and without a result map, and an implementer
     * must define both.
     */
    void onSwitchAccount(Map result);

    void onSwitchAccount();
}
