package com.solnomex.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 客服页面里的链接交给系统打开
 */
final class NetWebViewClient extends WebViewClient {
    final ServiceGame activity;

    NetWebViewClient(ServiceGame activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // An empty URL is left to the WebView (false). Every other URL goes to the activity and is
        // not loaded here.
        if (url.equals("")) {
            return false;
        }
        activity.toDoHttp_https(url);
        return true;
    }
}
