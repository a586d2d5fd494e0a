/*
 * Lets a web page's file input open the activity's image picker. The WebView's callback is stored
 * on the activity, which must later answer through it with the chosen URIs.
 */
package com.melredor;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CustomerChromeClient extends WebChromeClient {
    final CustomerServiceActivity activity;

    CustomerChromeClient(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Storing the callback before opening the picker means the picker's result can always find
        // it. Returning true tells WebView that this client will answer through filePathCallback.
        activity.uploadMessageAboveL = filePathCallback;
        activity.openImageChooserActivity();
        return true;
    }
}
