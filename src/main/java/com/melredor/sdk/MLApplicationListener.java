/*
 * Hooks named after Application's attachBaseContext, onConfigurationChanged and onCreate, through
 * which a proxy class receives those events.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理：meta-data ML_APPLICATION_PROXY_NAME / ML_Game_Application 中配置的类
 */
public interface MLApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyCreate();
}
