/*
 * Web view client that keeps http and https links inside the WebView and hands every other scheme
 * to the system as a view intent.
 */
package com.melredor;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnomex.account.ServiceGame;

final class NetMessageWebViewClient extends WebViewClient {
    final NetMessageActivity activity;

    NetMessageWebViewClient(NetMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the load is handled here; false lets the WebView load
        // the URL itself.
        boolean resultFlag = true;
        boolean isEmpty = url.equals("");
        try {
            if (isEmpty) {
                resultFlag = false;
            } else {
                // Only the first five characters are compared, so "http:" and "https" both match.
                // A URL shorter than five characters throws, and the outer catch returns false.
                String prefix = url.substring(0, 5);
                if (prefix.equals("http:") || prefix.equals("https")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        this.activity.startActivity(i);
                    } catch (Exception e) {
                        // When no app accepts the scheme, the page's webViewErr function is called
                        // with the URL passed through toJsStringLiteral.
                        this.activity.webView.loadUrl("javascript:webViewErr(" + ServiceGame.toJsStringLiteral(url) + ")");
                    }
                }
            }
        } catch (Exception e2) {
            resultFlag = false;
        }
        return resultFlag;
    }
}
