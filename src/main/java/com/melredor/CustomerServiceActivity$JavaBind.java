package com.melredor;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class CustomerServiceActivity$JavaBind {
    final CustomerServiceActivity activity;

    public CustomerServiceActivity$JavaBind(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        Log.e(activity.TAG, "JavaBind:close");
        activity.finish();
    }
}
