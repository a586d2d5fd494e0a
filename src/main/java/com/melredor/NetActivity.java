/*
 * Loads the payment page named by the url extra in a full-screen WebView and hands payment-app
 * links to other apps. NetWebViewClient keeps http and https navigation inside the WebView and
 * sends other schemes to an ACTION_VIEW intent; when no app accepts one, it calls the page's
 * webViewErr function instead. The redirectHandled flag, shared by onPageStarted and
 * shouldOverrideUrlLoading, stops repeated links with the app-scheme prefix both methods test from
 * launching again once one non-http link has been handled. The cancel button and the page's
 * JavaBind.close both end the activity.
 */
package com.melredor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melredor.sdk.MLSDK;
import com.solnomex.account.ServiceGame;
import com.solnomex.utils.ResourceHelper;

import java.util.List;

public class NetActivity extends Activity {
    private final String tag="NetActivityUtils";
    WebView webView;
    private Button cancelButton;
    /**
     * Set once a non-http link has been passed on; it is never reset in this class, so it stays
     * true for the life of the activity.
     */
    boolean redirectHandled = false;

    /**
     * Scans every installed package for one exact hard-coded package name, and returns false when
     * the package manager gives a null list.
     */
    static public boolean isWxInstall(Context context) {
        List<PackageInfo> installedPackages = context.getPackageManager()
                .getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++)
                if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int viewId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.activity_net");
        setContentView(viewId);
        super.onCreate(savedInstanceState);
        viewId = ResourceHelper.getIdentifier(this, "R.id.ml_btn_pay_cancel");
        cancelButton = ((Button) super.findViewById(viewId));
        viewId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.net_webview");
        webView = ((WebView) super.findViewById(viewId));
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        String userAgentString = setting.getUserAgentString();
        // Appends a fixed browser token to the WebView's default user agent, so servers see that
        // token on every request.
        setting.setUserAgentString(userAgentString + " OppoBrowser/4.6.5.3"); 
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes every page load go to the network.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);
        // Page script can call JavaBind.close() to finish this activity.
        webView.addJavascriptInterface(new JavaBind(this),"JavaBind");
        webView.setWebViewClient(new NetWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        this.cancelButton.setOnClickListener(new NetActivityFinishListener(this));
        Intent intent = getIntent();
        // Nothing is loaded when the url extra is missing or empty, which leaves a blank page.
        String url = intent.getStringExtra("url");
        if (url != null && !url.equals("")) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(tag,"onDestroy");
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            Log.e(tag,"url:"+uri);
            if (uri != null) {
                String string = uri.toString();
                string.indexOf("mlp"+ MLSDK.getInstance().getCurrChannel());
            }
        }
    }
    /**
     * The lifecycle overrides below only log and then defer to the superclass.
     */
    @Override
    protected void onPause() {
        Log.e(tag,"onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.e(tag,"onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.e(tag,"onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.e(tag,"onStart");
        super.onStart();
    }
    @Override
    protected void onStop() {
        Log.e(tag,"onStop");
        super.onStop();
    }

    public static class JavaBind {
        final NetActivity activity;

        public JavaBind(NetActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void close() {
            Log.e("NetActivityUtils","JavaBind:close");
            activity.finish();
        }
    }

    /**
     * Decides for each navigation whether the WebView keeps the URL or an external app receives
     * it.
     */
    static class NetWebViewClient extends WebViewClient {
        final NetActivity activity;

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("NetActivityUtils","onPageFinished");
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("NetActivityUtils","onPageStarted");
            // Pages load normally unless this is the first redirect with the app-scheme prefix;
            // that one hides the WebView and is launched as an ACTION_VIEW intent instead.
            if (activity.redirectHandled || !url.startsWith("weixin")) {
                super.onPageStarted(view, url, favicon);
            } else{
                activity.redirectHandled = true;
                activity.webView.setVisibility(View.INVISIBLE);
                try {
                    if((url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())) && url.startsWith("intent://platformapi/startapp")){
                        url = url.replaceFirst("intent://platformapi/startapp?","alipays://platformapi/startApp?");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // When no app takes the link, the page's webViewErr function receives the URL
                    // as a script string literal.
                    activity.webView.loadUrl("javascript:webViewErr(" + ServiceGame.toJsStringLiteral(url) + ")");
                }
            }
        }
        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Log.d("NetActivityUtils","onReceivedError :shouldOverrideUrlLoading:"+description+"viewgetUrl:"+view.getUrl()+" failingUrl"+failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * The base implementation cancels the load, so pages with certificate errors do not open.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            Log.d("NetActivityUtils","onReceivedSslError"+error.getUrl());
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Returning the superclass result, null, lets the WebView fetch every resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest (WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }
        /**
         * Returns true when this method has dealt with the URL and false to let the WebView load
         * it; empty URLs and unexpected exceptions give false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e("NetActivityUtils","shouldOverrideUrlLoading");
            if (!url.equals(""))
                try
                {

                    // http and https addresses are loaded in this same WebView, and the method
                    // then returns true.
                    if ((url.startsWith("http:")) || (url.startsWith("https")))
                    {
                        webView.loadUrl(url);
                    }
                    else {
                        // A repeated app-scheme link after one link was already handled is
                        // swallowed, so the external app is not opened twice.
                        if (activity.redirectHandled && url.startsWith("weixin")) {
                            return true;
                        }
                        // The flag is set before launching, so any later app-scheme link is
                        // dropped even if this launch fails.
                        activity.redirectHandled = true;
                        // If that app's package is not installed, ShowPayNoticeDialogTask is
                        // posted to the main thread instead of firing an intent that no app can
                        // take.
                        if (url.startsWith("weixin") && !NetActivity.isWxInstall(activity)) {
                            MLSDK.getInstance().runOnMainThread(new ShowPayNoticeDialogTask(this));
                        }
                        else {
                            try {
                                if((url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) || url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())) && url.startsWith("intent://platformapi/startapp")){
                                    url = url.replaceFirst("intent://platformapi/startapp\\?","alipays://platformapi/startApp?");
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                // Launch failures are reported to the page through webViewErr
                                // rather than shown natively.
                                activity.webView.loadUrl("javascript:webViewErr(" + ServiceGame.toJsStringLiteral(url) + ")");
                            }
                        }

                    }
                } catch (Exception ex){
                    Log.e("NetActivityUtils","msg:"+ex.getMessage());
                    return false;
                }
            else {
                return false;
            }
            return true;
        }
        NetWebViewClient(NetActivity activity) {
            this.activity = activity;
        }

    }
}
