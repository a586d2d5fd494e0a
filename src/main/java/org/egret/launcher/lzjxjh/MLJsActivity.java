/*
 * Base activity that links the game web page with the SDK. onCreate registers the activity as SDK
 * listener and as GameInvoke's target, then requests READ_PHONE_STATE and starts MLSDK init from
 * the answer. A subclass must hand over its page view through initWebView before SDK callbacks
 * arrive, since they write to that view. Page calls come in through the PhoneSolnoMex object and
 * pass to GameInvoke or MelreDorUser. SDK answers come back through the MelreDorListener methods
 * and go to the page via callNativeResult. Lifecycle events reach MLSDK after the framework's own
 * handling.
 */
package org.egret.launcher.lzjxjh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melredor.MelreDorUser;
import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.verify.MelreDorToken;
import com.solnomex.utils.MLSdkUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.egret.launcher.lzjxjh.H5Permission.PermissionCallback;
import org.egret.launcher.lzjxjh.H5Permission.PermissionManager;
import org.egret.launcher.lzjxjh.utils.X5WebView;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏页面的基类：接收网页（PhoneSolnoMex）的调用，把 SDK 的结果回调给网页。
 * 网页收到的结果都经由 window.onNativeResult(type, json)：
 * type 为 auth {userId, token}、logout {}、pay {func}、phoneParam {deviceId, androidId, model, osVersion, channelId, appId, packageName, versionName}
 */
public class MLJsActivity extends Activity implements WebJsListener, MelreDorListener {

    private static final String TAG = "MLJsActivity";

    /**
     * Null until initWebView runs; callNativeResult, reload, onBitmap and onInitResult all use it.
     */
    private X5WebView gameWebView;
    // openCharge 传入的网页回调函数名，支付结果时带回
    private String payFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the permission request, so the listener is already in place
        // when init runs in either permission callback.
        MLSDK.getInstance().setSDKListener(this);
        GameInvoke.setActivity(this);
        // 无论是否授权，SDK 都要初始化
        PermissionManager.askForPermission(this, Manifest.permission.READ_PHONE_STATE, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                MLSDK.getInstance().init(MLJsActivity.this);
            }

            @Override
            public void permissionRefused() {
                MLSDK.getInstance().init(MLJsActivity.this);
            }
        });
        MLSDK.getInstance().onCreate();
    }

    /**
     * A subclass calls this once its layout exists. imageView is a cover over the page that is
     * hidden when loading finishes.
     */
    public void initWebView(X5WebView webView, final ImageView imageView) {
        gameWebView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge as window.PhoneSolnoMex.
        webView.addJavascriptInterface(new PhoneSolnoMex(this), "PhoneSolnoMex");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, reloads included; nothing here shows the cover
                // again.
                imageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 调用网页的 window.onNativeResult(type, json)
     */
    final void callNativeResult(String type, JSONObject json) {
        // loadUrl 会对 javascript: 中的 % 解码，字符串里的 % 写成 \u0025
        final String script = "javascript:window.onNativeResult(" + JSONObject.quote(type) + "," + json.toString().replace("%", "\\u0025") + ")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameWebView.loadUrl(script);
            }
        });
    }

    // ---------- 网页调用（PhoneSolnoMex） ----------

    @Override
    public void getPhoneParam(String params) {
        // params is not read. If a put throws, the fields not yet added stay out, but the partial
        // object is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", MLSDK.getInstance().getImei(this));
            json.put("androidId", MLSDKTools.getAndroidID(this));
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("channelId", MLSDK.getInstance().getCurrChannel());
            json.put("appId", MLSDK.getInstance().getAppID());
            json.put("packageName", getPackageName());
            json.put("versionName", MLSDKTools.getAppVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callNativeResult("phoneParam", json);
    }

    @Override
    public void logout(String logoutInfo) {
        MelreDorUser.getInstance().logout();
    }

    @Override
    public void openCharge(String chargeInfo, String func) {
        // Only one pending name is kept. A second openCharge before a pay result overwrites it,
        // and any later pay result carries the newer name.
        payFunc = func;
        GameInvoke.pay(chargeInfo);
    }

    @Override
    public void openLogin(String loginInfo) {
        GameInvoke.login();
    }

    @Override
    public void postMessage(String msg) {
        Log.d(TAG, "postMessage:" + msg);
    }

    @Override
    public void reload() {
        // The cache directory is cleared on the calling thread first, then the reload is posted to
        // the UI thread.
        FileUtils.deleteFiles(getCacheDir().getAbsolutePath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameWebView.reload();
            }
        });
    }

    @Override
    public void submitExtraData(String key, String value) {
        // The value's top-level fields become string entries through optString. Event "kf" with
        // {"roleId":"14","serverId":"11 1"} gives roleId=14, serverId=11 1 and eventName=kf. Text
        // that is not a JSON object leaves only eventName.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, json.optString(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Added after the loop, so eventName replaces a field of the same name in the value.
        map.put("eventName", key);
        MLUserExtraData extraData = new MLUserExtraData();
        extraData.setMapUserExtraData(map);
        GameInvoke.submitExtraData(extraData);
    }

    @Override
    public void switchAccount(String logoutInfo) {
        GameInvoke.switchLogin();
    }

    @Override
    public void userCenter(String userCenterInfo) {
        GameInvoke.showAccountCenter();
    }

    // ---------- SDK 回调（MelreDorListener） ----------

    @Override
    public void onAuthResult(MelreDorToken authResult) {
        // A failed verification is only logged; the page gets no auth message.
        if (!authResult.isSuc()) {
            Log.e(TAG, "auth fail");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("userId", authResult.getSdkUserID());
            // The token sent is the SDK's access token, not authResult.getToken().
            json.put("token", MLSDK.getInstance().getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callNativeResult("auth", json);
    }

    @Override
    public Bitmap onBitmap() {
        // Screenshots for the SDK come from drawing the game page view.
        return MLSdkUtils.getViewBitmap(gameWebView);
    }

    @Override
    public void onCustomData(String content) {
        Log.d(TAG, "onCustomData:" + content);
    }

    @Override
    public void onInitResult(MLInitResult initResult) {
        try {
            // Expects extension text shaped like {"data":{"gameUrl":...}}. Text that is not JSON,
            // or a missing key, is logged, and no page is loaded.
            JSONObject data = new JSONObject(initResult.getExtension()).getJSONObject("data");
            gameWebView.loadUrl(data.getString("gameUrl"));
        } catch (JSONException e) {
            Log.e(TAG, "gameUrl not found:" + initResult.getExtension());
        }
    }

    @Override
    public void onLoginResult(Map result) {
        Log.d(TAG, "onLoginResult:" + result);
    }

    @Override
    public void onLogout() {
        callNativeResult("logout", new JSONObject());
    }

    @Override
    public void onPayResult(MLPayResult result) {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key, so before any openCharge the page gets {}.
            // Nothing from result itself is sent.
            json.put("func", payFunc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callNativeResult("pay", json);
    }

    @Override
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult:" + code + " " + msg);
    }

    @Override
    public void onScreenCapturer(IScreenCapturerCallBack callBack) {
        Log.d(TAG, "onScreenCapturer");
    }

    @Override
    public void onSwitchAccount(Map result) {
        Log.d(TAG, "onSwitchAccount:" + result);
    }

    @Override
    public void onSwitchAccount() {
        Log.d(TAG, "onSwitchAccount");
    }

    // ---------- 生命周期交给 MLSDK ----------

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first, then the matching MLSDK method.
        MLSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MLSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager gets the result first. The permission callbacks from onCreate, which
        // start init, can therefore run before MLSDK handles the same result.
        PermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        MLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // MLSDK is told of every back press. The channel's exit flow then runs if MelreDorUser
        // supports "exit"; otherwise the default back handling finishes the activity.
        MLSDK.getInstance().onBackPressed();
        if (MelreDorUser.getInstance().isSupport("exit")) {
            MelreDorUser.getInstance().exit();
        } else {
            super.onBackPressed();
        }
    }
}
