package com.melredor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.JSEditBoxUtils;
import com.solnomex.utils.ResourceHelper;
import com.solnomex.account.ServiceGame;

public class CustomerServiceActivity extends Activity {
    /**
     * Created and registered by registerDownloadReceiver during onCreate; onDestroy unregisters
     * this same instance, so the two calls must stay paired.
     */
    private DownloadCompleteReceiver mDownloadCompleteReceiver;
    private WebView webView;
    /**
     * Base address; onCreate appends the extContentUrl extra directly after the trailing '?', so
     * the extra is expected to be a query string.
     */
    private String csUrl = "https://kf.example/?";
    private Button pay_cancel;
    final String TAG = CustomerServiceActivity.class.getSimpleName();

    private TextView ml_pay_title_tips;

    /**
     * Queues url with the system DownloadManager and returns at once; the download runs outside
     * this activity, and its completion is announced by an ACTION_DOWNLOAD_COMPLETE broadcast,
     * which registerDownloadReceiver listens for.
     */
    private void downloadBySystem(String url, String contentDisposition, String mimetype) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false);
        // 不在下载管理界面显示该记录
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 设置下载文件保存的路径和文件名
        String fileName  = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // guessFileName takes the name from contentDisposition when it has one, otherwise from the
        // URL path, using mimetype to choose the extension when needed.
        Log.d(TAG,"fileName:{}"+fileName);
        // The file is saved into the shared public Downloads folder under that guessed name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务
        long downloadId = downloadManager.enqueue(request);
        Log.d(TAG,"downloadId:{}"+downloadId);
    }
    /**
     * Delivers a chooser result to uploadMessageAboveL, which takes an array of URIs; results
     * stays null when the user cancels or no intent arrives, and that null is still passed on so
     * the waiting page is released.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result puts each chosen URI in the clip data, so two picked
                // images give an array of length 2.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data URI, when present, replaces any array built from the clip data, so
                // the callback then gets a one-element array.
                if (dataString != null)
                    results = new Uri[] { Uri.parse(dataString) };
            }
        }
        // The callback is cleared after one delivery, so a later result with the same request code
        // cannot reach it again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
    /**
     * Request code that ties chooser results back to openImageChooserActivity; both result
     * handlers ignore every other code.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10001;

    /**
     * Opens the system picker, limited to openable image content; its result comes back to
     * onActivityResult with FILE_CHOOSER_RESULT_CODE.
     */
    final void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
    /**
     * These are the pending single-URI and URI-array chooser callbacks; at most one is served per
     * result, and uploadMessageAboveL takes precedence.
     */
    ValueCallback uploadMessage;
    ValueCallback uploadMessageAboveL;
    private void registerDownloadReceiver() {
        mDownloadCompleteReceiver = new DownloadCompleteReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mDownloadCompleteReceiver, intentFilter);
    }
    /**
     * Asks the system to open url with whichever app handles ACTION_VIEW for it. If startActivity
     * throws, for example because nothing handles the scheme, the page's webViewErr function is
     * called with the URL, converted by ServiceGame.toJsStringLiteral.
     */
    final void toDoHttp_https(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            webView.loadUrl("javascript:webViewErr(" + ServiceGame.toJsStringLiteral(url) + ")");
        }}

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (getWindow() != null) {
            int flags;
            // From KitKat on, IMMERSIVE_STICKY lets the bars appear briefly after a swipe and then
            // hide again; older versions use LOW_PROFILE instead, which only dims them.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

    }
    /**
     * Routes a chooser result to the waiting callback, and returns early for other request codes
     * or when no callback is waiting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != FILE_CHOOSER_RESULT_CODE || (uploadMessage == null && uploadMessageAboveL == null)) {
            return;
        }
        // Used only for the single-URI callback: it is null when the result was cancelled or no
        // intent came back, and the intent's data URI otherwise.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        // The array callback wins when both are set; it is delivered by onActivityResultAboveL,
        // which repeats the request-code check.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
        // Layout, view and string ids are looked up by name at run time through ResourceHelper
        // with the SDK's context, not through compiled R constants.
        int viewId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.activity_net");
        this.setContentView(viewId);
        JSEditBoxUtils.assistActivity(this);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; if the pair is unbalanced,
        // unregisterReceiver throws.
        registerDownloadReceiver();

        viewId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.net_webview");
        webView = (WebView)findViewById(viewId);
        viewId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.ml_pay_title_tips");
        ml_pay_title_tips = (TextView)findViewById(viewId);
        viewId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.ml_btn_pay_cancel");
        pay_cancel = (Button)findViewById(viewId);
        // The id variable is reused for a string resource here, and setText(int) loads that string
        // as the title.
        viewId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.ml_tt_customerService");
        ml_pay_title_tips.setText(viewId);
        // Android 8.0 上不指定屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 设置切换时横竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Exposes JavaBind to page script as a global named JavaBind; on API 17 and later, only
        // its @JavascriptInterface methods can be reached from script.
        webView.addJavascriptInterface(new JavaBind(this),"JavaBind");
        webView.setWebViewClient(new NetWebViewClient(this));
        webView.setWebChromeClient(new CustomerChromeClient(this));
        // Every download the page starts goes through downloadBySystem instead of being loaded in
        // the WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadBySystem(url, contentDisposition, mimetype);
            }
        });
        pay_cancel.setOnClickListener(new PayCancelClickListener(this));
        Intent intent = this.getIntent();
        // The extra is appended as-is to csUrl, so the loaded address is the base followed by that
        // string.
        if (intent != null) {
            this.csUrl += intent.getExtras().getString("extContentUrl");
        }
        Log.d("kf",csUrl);
        if((csUrl != null) && !csUrl.equals("")) {
            webView.loadUrl(csUrl);
        }
    }
    @Override
    protected void onDestroy() {
        // The WebView is destroyed first, then the download receiver is released, and only then
        // does the superclass teardown run.
        webView.destroy();
        unregisterReceiver(mDownloadCompleteReceiver);
        super.onDestroy();
    }

    /**
     * Script bridge that holds its activity, so that close() lets the page end this screen.
     */
    public static class JavaBind {
        final CustomerServiceActivity activity;

        public JavaBind(CustomerServiceActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void close() {
            Log.e(activity.TAG, "JavaBind:close");
            activity.finish();
        }
    }

    static class NetWebViewClient extends WebViewClient {
        final CustomerServiceActivity activity;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean handled = true;

            if(!url.equals("")) {
                    try {
                        char[] charArray = new char[5];
                        url.getChars(0,5,charArray,0);
                        String prefix = String.valueOf(charArray);
                        if (!prefix.equals("http:") && !prefix.equals("https")) {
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

        NetWebViewClient(CustomerServiceActivity activity) {
            this.activity = activity;
        }
    }
}
