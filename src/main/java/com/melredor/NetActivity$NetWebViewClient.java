package com.melredor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melredor.sdk.MLSDK;
import com.solnomex.account.ServiceGame;

class NetActivity$NetWebViewClient extends WebViewClient {
    final NetActivity activity;

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("NetActivityUtils","onPageFinished");
        super.onPageFinished(view, url);
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("NetActivityUtils","onPageStarted");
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

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        Log.d("NetActivityUtils","onReceivedSslError"+error.getUrl());
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest (WebView view, String url)
    {
        return super.shouldInterceptRequest(view, url);
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.e("NetActivityUtils","shouldOverrideUrlLoading");
        if (!url.equals(""))
            try
            {

                if ((url.startsWith("http:")) || (url.startsWith("https")))
                {
                    webView.loadUrl(url);
                }
                else {
                    if (activity.redirectHandled && url.startsWith("weixin")) {
                        return true;
                    }
                    activity.redirectHandled = true;
                    if (url.startsWith("weixin")){
                        if (!NetActivity.isWxInstall(activity)) {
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
                                activity.webView.loadUrl("javascript:webViewErr(" + ServiceGame.toJsStringLiteral(url) + ")");
                            }
                        }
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
    private NetActivity$NetWebViewClient(NetActivity activity) {
        this.activity = activity;
    }

    NetActivity$NetWebViewClient(NetActivity activity, byte marker) {
        this(activity);
    }

}
