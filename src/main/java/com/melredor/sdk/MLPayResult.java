package com.melredor.sdk;

/**
 * 支付结果（MLSDK.onPayResult 交给 MelreDorListener）
 */
public class MLPayResult {
}
