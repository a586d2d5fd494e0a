/*
 * WebView subclass that only passes its constructors through.
 */
package org.egret.launcher.lzjxjh.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页面用的 X5 WebView（布局 activity_web 中的 webView）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, so it must stay for the view declared in
     * activity_web.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
