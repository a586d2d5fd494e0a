/*
 * Pay entry points that delegate to ManweiSDK. The Activity form goes to toChannelPayExt with a
 * null extra map. The single-argument pay and channelPay go to checkOrder instead.
 */
package com.melredor.sdk.plugin;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.solnomex.ManweiSDK;

import java.util.Map;

/**
 * 支付的基类（com.melredor.MelreDorPay）；下单、查单交给渠道 ManweiSDK
 */
public class UMLPay {

    public void init() {
        // 渠道 ManweiSDK 由用户插件（ManweiUser）初始化，支付没有单独的插件
    }

    /**
     * Passing null for ext means no extra parameters reach the channel.
     */
    public void pay(Activity act, MLPayParams payParams) {
        toChannelPayExt(act, payParams, null);
    }

    /**
     * Same effect as the single-argument pay below, which goes to checkOrder, not to
     * toChannelPayExt.
     */
    public void channelPay(MLPayParams payParams) {
        pay(payParams);
    }

    public void pay(MLPayParams payParams) {
        ManweiSDK.getInstance().checkOrder(payParams);
    }

    public void toChannelPayExt(Activity act, MLPayParams payParams, Map ext) {
        ManweiSDK.getInstance().toChannelPayExt(act, payParams, ext);
    }
}
