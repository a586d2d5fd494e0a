/*
 * Full-screen activity that shows a web page in a JavaScript-enabled WebView, with a title bar and
 * a cancel button. The page URL and title come from the launching intent's "url" and "title"
 * extras. Layout and view ids are looked up by name at run time through the resource helper. The
 * page can close the activity through the JavaBind bridge, and link loads pass through a custom
 * client that hands non-web schemes to other apps.
 */
package com.melredor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.ResourceHelper;

public class NetMessageActivity extends Activity {
	WebView webView;
	private TextView titleTipsView;
	private Button payCancelButton;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.activity_net"));
		super.onCreate(savedInstanceState);

		webView = (WebView) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.net_webview"));
		
		// 增加标题栏
		titleTipsView = (TextView) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.ml_pay_title_tips"));
        payCancelButton = (Button) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.ml_btn_pay_cancel"));


		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		// Page scripts reach this object as JavaBind, and only its @JavascriptInterface methods
		// are callable.
		webView.addJavascriptInterface(new JavaBind(), "JavaBind");
		webView.setWebViewClient(new NetMessageWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());

		String url = getIntent().getStringExtra("url");
		Intent intent = getIntent();
		String titleExtra = intent.getStringExtra("title");
		// A missing title falls back to an empty string, so setText never receives null.
		String title = "";
		if(titleExtra == null || titleExtra == ""){
			title = "";
		}else{
			title = titleExtra;
		}
		titleTipsView.setText(title);

		payCancelButton.setOnClickListener(new NetMessageFinishListener(this));

		// With no usable url the WebView stays blank while the title bar still shows.
		if (url != null && !url.equals("")) { // 加载Web页面
			webView.loadUrl(url);
		}
	}

	protected void onDestroy() {
		// Releases the WebView's resources before the activity is torn down.
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Bridge whose methods run on a WebView background thread; each logs and closes the activity,
	 * so the page can end the flow on success, error or request.
	 */
	class JavaBind {
		JavaBind() {
		}

		@JavascriptInterface
		public void onSuccess() {
			Log.e("JavaScript", "onJsCallback -> onSuccess");
			NetMessageActivity.this.finish();
		}

		@JavascriptInterface
		public void onError(String msg) {
			Log.e("JavaScript", "onJsCallback -> onError | msg " + msg);
			NetMessageActivity.this.finish();
		}

		@JavascriptInterface
		public void endNet()
		{
			Log.v("JavaScript", "onJsCallback -> End Activity ");
			NetMessageActivity.this.finish();
		}
	}
}
