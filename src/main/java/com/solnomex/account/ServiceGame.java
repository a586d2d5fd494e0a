package com.solnomex.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.solnomex.utils.ResourceHelper;
import com.melredor.MLBaseActivity;
import com.melredor.sdk.MLSDK;

import org.json.JSONObject;

/**
 * 客服webview
 */
public class ServiceGame extends MLBaseActivity {
    private WebView webView;
    private Button service_cancel;

    final void toDoHttp_https(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the viewer, such as no app handling the URL, is reported to the
            // page with the URL quoted as a JavaScript string.
            webView.loadUrl("javascript:webViewErr(" + toJsStringLiteral(url) + ")");
        }
    }

    public static String toJsStringLiteral(String value) {
        // JSONObject.quote adds the quotes and escapes quotes and backslashes; % is escaped
        // because the javascript: URL may be percent-decoded, and U+2028/U+2029 because older
        // JavaScript does not allow them raw inside string literals.
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_service_game"));
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.service_webview"));
        service_cancel = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_btn_service_cancel"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaBind(this), "JavaBind");
        webView.setWebViewClient(new NetWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        service_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceGame.this.finish();
            }
        });
        String url = MLSDK.getInstance().getMainURL() + "/Archives/Policies.html";
        if (url != null && !url.equals(""))
            webView.loadUrl(url);
    }
}
