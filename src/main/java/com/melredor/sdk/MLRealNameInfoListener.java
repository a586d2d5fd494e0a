/*
 * Single callback that reports a verification flag together with an age.
 */
package com.melredor.sdk;

/**
 * 实名认证信息的回调
 */
public interface MLRealNameInfoListener {

    void onRealNameResult(boolean realName, int age);
}
