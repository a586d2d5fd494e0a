package com.melredor.sdk;

/**
 * 截屏的回调（MLSDK.onScreenCapturer 交给 MelreDorListener）
 */
public interface IScreenCapturerCallBack {
}
