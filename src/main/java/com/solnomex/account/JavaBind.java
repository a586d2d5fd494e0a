/*
 * Lets the customer-service page's JavaScript close its ServiceGame screen by finishing the
 * activity.
 */
package com.solnomex.account;

import android.webkit.JavascriptInterface;

/**
 * 客服页面调用的 JS 接口
 */
public class JavaBind {
    final ServiceGame activity;

    public JavaBind(ServiceGame activity) {
        this.activity = activity;
    }

    /**
     * Without this annotation the method cannot be reached from page script on API 17 and later.
     */
    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
