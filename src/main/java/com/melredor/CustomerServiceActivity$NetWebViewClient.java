package com.melredor;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CustomerServiceActivity$NetWebViewClient extends WebViewClient {
    final CustomerServiceActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = true;

        if(!url.equals("")) {
                try {
                    char[] charArray = new char[5];
                    url.getChars(0,5,charArray,0);
                    String s = String.valueOf(charArray);
                    if (!s.equals("http:") && !s.equals("https")) {
                        activity.toDoHttp_https(url);
                    } else {
                        activity.toDoHttp_https(url);
                    }
                } catch (Exception x) {
                    handled = false;
                }
        } else {
                handled = false;
        }
        return handled;
    }

    private CustomerServiceActivity$NetWebViewClient(CustomerServiceActivity param1) {
        activity =param1;
    }

    CustomerServiceActivity$NetWebViewClient(CustomerServiceActivity param1, byte marker) {
        this(param1);
    }
}
