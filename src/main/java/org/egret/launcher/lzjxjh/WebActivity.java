/*
 * Shows the web game in an X5WebView. onCreate starts X5 core initialization, inflates the layout,
 * finds the image and web views by resource name through ResourceHelper, and hands both to the
 * inherited initWebView. The other lifecycle overrides only call super.
 */
package org.egret.launcher.lzjxjh;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.solnomex.utils.ResourceHelper;
import com.tencent.smtt.sdk.QbSdk;

import org.egret.launcher.lzjxjh.utils.X5WebView;

public class WebActivity extends MLJsActivity {

    private static final String TAG = "WebActivity";

    String url ;
    X5WebView webView;
    ImageView imageview;
    private Window window;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback only logs; onViewInitFinished reports whether the X5 core is in use.
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {


            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), callback);

        // Resources are looked up by name string at runtime, so these layout and id names must
        // exist in the app's resources.
        setContentView(ResourceHelper.getIdentifier(this,"R.layout.activity_web"));

        imageview = (ImageView)findViewById(ResourceHelper.getIdentifier(this,"R.id.imageView"));
        webView = (X5WebView)findViewById(ResourceHelper.getIdentifier(this,"R.id.webView"));

        // Both views must already be found, since initWebView gets them straight from
        // findViewById.
        initWebView(webView,imageview);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
