/*
 * Central singleton of a game SDK that ties the host app's lifecycle, configuration, plugin
 * set-up, login and event reporting together. onAppAttachBaseContext loads sdkParams and metaData
 * and builds the proxy application listeners, which onAppCreate and onAppConfigurationChanged then
 * notify. init(Activity) stores the activity and preferences, starts the plugin singletons and
 * schedules the init request, whose response is handed to postInit. Results flow outward through
 * the MelreDorListener list, and activity events through the MLActivityCallback list. After
 * enterGame or createRole, a ping cycle runs through PingTask, a Timer and http_Ping until a new
 * login or onDestroy stops it.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.solnomex.utils.CustomDialog;
import com.melredor.CustomerServiceActivity;
import com.melredor.MelreDorPay;
import com.melredor.NetMessageActivity;
import com.melredor.download.MLUpdatePackage;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.plugin.MLDataReport;
import com.melredor.sdk.plugin.UMLDownload;
import com.melredor.sdk.plugin.UMLPush;
import com.melredor.sdk.plugin.UMLShare;
import com.melredor.MelreDorUser;
import com.melredor.sdk.utils.PhoneIUtils;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.utils.StringUtils;
import com.melredor.sdk.verify.MelreDorToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MLSDK {

    static {
        System.loadLibrary ("MLFunc");
    }


    /**
     * Static, so it is shared across the process; onAppCreate sets it from the "TouTiao_channle"
     * SDK parameter.
     */
    public static String channle = null;
    private int touTiaoAppId;


    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static MLSDK instance = null;

    public static String TAG = MLSDK.class.getSimpleName();
    /**
     * Both flags must be true for onAppCreate to start AppLog; onAppCreate clears isContainTouTiao
     * when the game name parameter is missing or empty.
     */
    public static boolean isPermission = true ;
    public static boolean isContainTouTiao = true ;

    /**
     * Filled by the 302 branch of http_Ping just before AlertDialogShower is posted to the main
     * thread with this instance.
     */
    String pingMessage;
    String pingTitle;
    boolean closeFlag;

    /**
     * Resource id of the dialog button text: the exit string when closeFlag is true, otherwise the
     * normal ping button string.
     */
    int pingButtonId;
    private int logicChannel ;

    /**
     * Registration order is notification order for every on* result method; setSDKListener rejects
     * null and duplicate entries.
     */
    protected List<MelreDorListener> listeners = new ArrayList<MelreDorListener>();

    private Application application = null ;

    /**
     * setActivityCallback skips null and duplicates, so each callback receives each forwarded
     * activity event once.
     */
    private List<MLActivityCallback> activityCallbacks = new ArrayList<MLActivityCallback>(1);
    /**
     * Cleared and rebuilt on every onAppAttachBaseContext call, so a repeated attach does not
     * register listeners twice.
     */
    private List<MLApplicationListener> applicationListeners;
    private MLSDKParams sdkParams;
    private Bundle metaData ;
    private String gameName ;

    /**
     * Loaded from the "vists" key in init with a default of 1; postInit writes visits+1 back after
     * any parseable response.
     */
    private int visits = 0;
    /**
     * Offset between server time and requestTime; for example a server time of 1000500 with
     * requestTime 1000000 gives 500.
     */
    private long curTime = 0;

    private String publicKey = null;
    private String extInfo = null;

    String accessToken = null;
    String sdkUserID = null;
    MelreDorToken uToken = null;
    Dialog dialog;
    android.app.Activity activity ;

    long requestTime ;

    /**
     * Built with this instance; sendHandlerMessage posts to it, and init also passes it to
     * MLUpdatePackage.
     */
    Handler handler = new MainMessageHandler(this);

    MLUpdatePackage updatePackage;

    AlertDialog.Builder dialogBuilder;

    /**
     * Protected so that getInstance is the normal way to get the shared instance.
     */
    protected MLSDK(){
        applicationListeners = new ArrayList(2);
        updatePackage = null;
    }

    /**
     * Creates a listener by reflection, which needs a public no-argument constructor. A name
     * beginning with "." is made relative to the SDK package, so ".GameApp" becomes
     * "com.melredor.sdk.GameApp". If the class is missing, abstract or not accessible, the stack
     * trace is printed and null is returned, so the caller just skips that entry.
     */
    private static MLApplicationListener createApplicationListener(String className){
        MLApplicationListener listener = null;
        Class clsApplicationListener = null;
        if(className == null || MLSDKTools.isNullOrEmpty(className))return null;
        if(className.startsWith("."))className = "com.melredor.sdk" + className;
        try {
            clsApplicationListener = Class.forName(className);
            listener = (MLApplicationListener) clsApplicationListener.newInstance();

        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        }catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return listener;
    }

    String deviceId = null;


    /**
     * Handles the init response text. Null, blank or the literal "null" gives message 32 with
     * "result is null". Text starting with "sdkerror1" is forwarded unchanged as message 32.
     * Otherwise the text is parsed as JSON and the code in "result" picks the path.
     */
    public void postInit(String content) {
        if (content == null || content.trim().equals("") || content.trim().equals("null")) {
            sendHandlerMessage(32,"result is null");
            Log.e(TAG, "初始化失败：result is null");
            return;
        }
        if (content.startsWith("sdkerror1")) {
            sendHandlerMessage(32,content);
            return;
        }
        try {
            JSONObject obj = new JSONObject(content);
            int result = obj.getInt("result");

            // The visit is counted before the result code is checked, so failed inits with valid
            // JSON also count; preferences must already have been set by init.
            preferences.edit().putInt("vists", visits+1).commit();

            // 200 stores the time offset, public key and extInfo, then passes the whole raw
            // response to the listeners as the MLInitResult extension.
            if(result == 200){
                JSONObject data = obj.getJSONObject("data");
                // getLong and getString throw when a key is absent, which sends control to the
                // catch below and reports message 32.
                curTime = data.getLong("time") - requestTime;
                publicKey = data.getString("publicKey");
                extInfo = data.getString("extInfo");
                Log.d(TAG, "LOAD CONFIG suc");

                MLInitResult initResult = new MLInitResult();
                initResult.setExtension(content);
                MLSDK.getInstance().onInitResult(initResult);

            } else if(result == 301){
                JSONObject data = obj.getJSONObject("data");
                String url = data.optString("url");
                sendHandlerMessage(30,url);

            } else{
                Log.e(TAG, "初始化失败:result =  " + result);
                sendHandlerMessage(32,"init fail："+obj.optString("msg")+" code:" +result);
            }
        }  catch (Exception e) {
            e.printStackTrace();
            sendHandlerMessage(32,"init fail："+e.getMessage());
        }
    }

    /**
     * A new Message is built for each call; when the handler is null the message is dropped
     * without any error.
     */
    final void sendHandlerMessage(int what,String message) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = message;
        if(handler!=null)handler.sendMessage(msg);
    }

    /**
     * Stores the user id and token only on success, but notifies every listener in both cases. On
     * success it may then show a real-name prompt when the real-name flag is 1, and a guest
     * sign-up prompt when the guest flag is 1 and the channel ends in 33. Both dialogs use the
     * stored activity.
     */
    void onAuthResult(MelreDorToken authResult) {
        if (authResult.isSuc()) {
            this.sdkUserID = authResult.getSdkUserID();
            this.uToken = authResult;
        }
        for (MelreDorListener listener : this.listeners) {
            listener.onAuthResult(authResult);
        }
        if (authResult.isSuc()) {
            // 需要实名认证时提示
            if (this.uToken.getRealNameFlag() == 1) {
                CustomDialog.Builder realNameBuilder = new CustomDialog.Builder(activity, "R.layout.ml_realname_warn", "");
                realNameBuilder.setPositiveButton(new RealNameClickListener(this), new DismissClickListener(this));
                realNameBuilder.createCommon().show();
            }
            String channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
            // Keeps the last two digits of the channel id; channel 10233 gives "33", and Math.max
            // keeps a one-digit id such as 5 whole as "5".
            String channelSuffix = channelId.substring(Math.max(channelId.length() - 2, 0), channelId.length());
            // 游客账号在渠道 33 上的提示
            if (this.uToken.getGuestFlag() == 1 && Integer.valueOf(channelSuffix) == 33) {
                CustomDialog.Builder guestBuilder = new CustomDialog.Builder(activity, "R.layout.ml_hw_dialog_toast", "");
                guestBuilder.setPositiveButton(new SignUpClickListener(this), new DismissClickListener(this));
                guestBuilder.createCommon().show();
            }
        }
    }

    /**
     * Status text goes through the same handler as message code 33.
     */
    void sendStatusMessage(String message) {
        sendHandlerMessage(33, message);
    }

    /**
     * Posted with zero delay on the main looper; the reference is kept so that onDestroy and
     * onLoginResult can remove it.
     */
    void startDelayedRunnable() {
        delayedRunnable = new PeriodicPingRunnable(this);
        mainHandler.postDelayed(delayedRunnable, 0L);
    }

    /**
     * Shows the update prompt: the positive button hands the url to UpdatePackageClickListener and
     * the negative button goes to ExitDialogListener. Must run on the UI thread with a live
     * activity.
     */
    public void customDialog(int code,String url) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                activity,
                "R.layout.ml_init_down_toast_warn", "");
        customBuilder.setPositiveButton(new UpdatePackageClickListener(this,url), new ExitDialogListener(this));
        Dialog dialog = customBuilder.createCommon();
        dialog.show();
    }

    /**
     * Init failure prompt showing the given message; the positive button retries init and the
     * negative button goes to ExitDialogListener.
     */
    public void customDialog(String message) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity, "R.layout.ml_init_toast_warn", message);
        customBuilder.setPositiveButton(new RetryInitClickListener(this), new ExitDialogListener(this));
        Dialog dialog = customBuilder.createCommon();
        dialog.show();
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Returns the cached id that AdvertisingIdTask, started in init, is meant to fill; it stays
     * null until that has run.
     */
    public String getAdvertisingId(Activity context) {
        return advertisingId;
    }

    String advertisingId = null;

    /**
     * Returns 0 when sdkParams has not been loaded by onAppAttachBaseContext or has no "ML_APPID".
     */
    public int getAppID() {
        if (sdkParams != null && sdkParams.contains("ML_APPID")) {
            return this.sdkParams.getInt("ML_APPID");
        }
        return 0;
    }

    public String getAppKey() {
        if ((this.sdkParams != null) && (this.sdkParams.contains("ML_APPKEY"))) {
            return this.sdkParams.getString("ML_APPKEY");
        }

        return "";
    }

    public Application getApplication(){
        return application;
    }

    /**
     * Private store named "AccountVists", opened in init; getCache and setCache open it on demand
     * from the activity.
     */
    private SharedPreferences preferences ;

    public String getCache(String key) {
        if (preferences == null)
            preferences = activity.getSharedPreferences("AccountVists", android.content.Context.MODE_PRIVATE);
        return preferences.getString(key,"");
    }

    public Activity getContext() {
        return this.activity;
    }

    public long getCurTime() {
        return this.curTime;
    }

    public int getCurrChannel() {
        if ((this.sdkParams != null) && (this.sdkParams.contains("ML_Channel"))) {
            return this.sdkParams.getInt("ML_Channel");
        }
        return 0;
    }
    /**
     * Joins the channel, the app version name and an optional BId; channel 1033, version "1.2.0"
     * and BId "7" give "10331.2.0_7", and without a BId the result is "10331.2.0".
     */
    public String getCurrChannelBid() {
        if ((this.sdkParams != null) && (this.sdkParams.contains("BId"))) {
            return this.getCurrChannel() + MLSDKTools.getAppVersionName(activity) +"_"+ this.sdkParams.getString("BId");
        }
        return this.getCurrChannel() + MLSDKTools.getAppVersionName(activity);
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    /**
     * Returns a device identifier through a series of fallbacks. For channels ending in 33 or 46,
     * or overseas builds, it tries the cached "deviceAdId", then the IMEI (which it caches), then
     * the advertising id, then a cached or newly generated "customDeviceId". Each such path
     * returns inside the branch. Other channels take the IMEI directly. Any id still empty at the
     * end becomes the MSA id, or else the Android ID.
     */
    public String getImei(Context context) {
        String channelId = Integer.toString(MLSDK.getInstance().getCurrChannel());
        String channelSuffix = channelId.substring(Math.max(channelId.length() - 2, 0), channelId.length());
        try {
            // Uses preferences, so init must have run first.
            if ( Integer.valueOf(channelSuffix) == 33 ||  Integer.valueOf(channelSuffix) == 46 || getInstance().isOverseasChannel() ) {
                //获取广告标识符
                deviceId = preferences.getString("deviceAdId", "");
                if (StringUtils.isNullorEmpty(deviceId) == false) {
                    return deviceId;
                }
                deviceId = PhoneIUtils.getIMEI(context, 0);
                if (StringUtils.isNullorEmpty(deviceId) == false) {
                    preferences.edit().putString("deviceAdId", deviceId).commit();
                    return deviceId;
                }

                // With no advertising id, a generated id is stored once under "customDeviceId" and
                // then reused, so it stays the same across calls and restarts.
                if (StringUtils.isNullorEmpty(advertisingId)) {
                    deviceId = preferences.getString("customDeviceId", "");
                    if (StringUtils.isNullorEmpty(deviceId) == false) {
                        return deviceId;
                    }
                    deviceId = PhoneIUtils.getDefaultId();
                    preferences.edit().putString("customDeviceId", deviceId).commit();
                    return deviceId;
                }else{
                    // Storing the advertising id under "deviceAdId" lets the next call return it
                    // from the first cache check.
                    deviceId = advertisingId;
                    preferences.edit().putString("deviceAdId", deviceId).commit();
                    if (StringUtils.isNullorEmpty(deviceId) == false) {
                        return deviceId;
                    }
                }
            }
            // Only channels outside the special set reach this call, because every special-channel
            // path above returns.
            deviceId = PhoneIUtils.getIMEI(context, 0);
        } catch (SecurityException e) {
            if ( Integer.valueOf(channelSuffix) == 33 ||  Integer.valueOf(channelSuffix) == 46 || getInstance().isOverseasChannel() ) {
                if (StringUtils.isNullorEmpty(advertisingId)) {
                    deviceId = preferences.getString("customDeviceId", "");
                    if (StringUtils.isNullorEmpty(deviceId) == false) {
                        return deviceId;
                    }
                    deviceId = PhoneIUtils.getDefaultId();
                    preferences.edit().putString("customDeviceId", deviceId).commit();
                    return deviceId;
                }else{
                    deviceId = advertisingId;
                    preferences.edit().putString("deviceAdId", deviceId).commit();
                    if (StringUtils.isNullorEmpty(deviceId) == false) {
                        return deviceId;
                    }
                }
            }
        }

        // Final fallback in order: the MSA id when non-empty, then the Android ID.
        if (StringUtils.isNullorEmpty(deviceId)) {
            if (PhoneIUtils.getMsaId() != null && PhoneIUtils.getMsaId().length() > 0){
                deviceId = PhoneIUtils.getMsaId() ;
            }
            if( StringUtils.isNullorEmpty(deviceId)){
                deviceId = MLSDKTools.getAndroidID(context);
            }
        }
        return deviceId;
    }

    /**
     * A positive value is cached after the first lookup; when no "MLchannel_" value is found the
     * result is 0, and it is looked up again on each call.
     */
    public int getLogicChannel(){
        if(logicChannel > 0){
            return logicChannel ;
        }else {
            String logic = MLSDKTools.getLogicChannel(application,"MLchannel_");

            if(!TextUtils.isEmpty(logic)) {
                logicChannel = Integer.valueOf(logic);
            }else{
                logicChannel = 0 ;
            }
            return logicChannel ;
        }
    }

    /**
     * Also the switch for isAuth: an empty URL turns off the auth request after login.
     */
    public String getMainURL() {
        if ((this.sdkParams != null) && (this.sdkParams.contains("ML_URL"))) {
            return this.sdkParams.getString("ML_URL");
        }
        return "";
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public String getOAID() {
        return PhoneIUtils.getMsaId();
    }

    /**
     * Lazy singleton accessor; the first call creates the instance, and with it the handlers and
     * lists set up in field initializers.
     */
    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    /**
     * Returns an empty string instead of throwing when init has not yet stored an activity.
     */
    public String getPackageName() {
        if (activity == null) {
            Log.e(TAG, "context is null ,get packageName fail");
            return "";
        }
        return activity.getPackageName();
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public MLSDKParams getSDKParams() {
        return this.sdkParams;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    public String getSDKVersionCode() {
        if ((this.sdkParams != null) && (this.sdkParams.contains("ML_SDK_VERSION_CODE"))) {
            return this.sdkParams.getString("ML_SDK_VERSION_CODE");
        }

        return "";
    }

    public MelreDorToken getUToken() {
        return this.uToken;
    }

    public int getVists() {
        return this.visits;
    }

    /**
     * Handles a ping response. 200 takes the next interval from "nextPing", using 180000 ms when
     * it is missing or 0. 302 stores the message, title and close flag and shows a dialog on the
     * main thread. 301 opens NetMessageActivity with the url and title. Other codes change
     * nothing, and malformed JSON resets the interval to three minutes.
     */
    public void http_Ping(String content){
        if (content == null || content.isEmpty()){
            return;
        }
        try {
            JSONObject obj = new JSONObject(content);
            int result = obj.getInt("result");
            if (result == 200){
                JSONObject data = obj.getJSONObject("data");
                long nextPing = data.optLong("nextPing");
                pingInterval = nextPing;
                if (pingInterval == 0){
                    pingInterval = 180000;
                }
            }else if (result == 302){
                JSONObject data = obj.getJSONObject("data");
                pingMessage = obj.optString("msg");
                pingTitle = data.optString("title");
                closeFlag = data.optBoolean("closeFlag");
                pingButtonId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.ml_tt_ping_btn");
                // When closeFlag is true the dialog button uses the exit text, otherwise the
                // normal ping text.
                if (closeFlag == true){
                    pingButtonId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.ml_tt_ping_exit");
                } else{
                    pingButtonId = ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.string.ml_tt_ping_btn");
                }
                MLSDK.getInstance().runOnMainThread(new AlertDialogShower(this));
            }else if (result == 301){
                JSONObject data = obj.getJSONObject("data");
                String url = data.optString("url");
                String title = data.optString("title");

                Intent intent = new Intent();
                // Starting the activity from the stored activity context means no new-task flag is
                // needed here.
                intent.setClass(MLSDK.getInstance().getContext(), NetMessageActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                MLSDK.getInstance().getContext().startActivity(intent);
            }
        }catch (JSONException e){
            pingInterval = 3 * 60 * 1000;
            return;
        }

    }

    /**
     * Must be called before getCache, setCache and getImei, because it opens preferences. It
     * starts the advertising id lookup only when no id is cached, creates the update helper with
     * the shared handler, then loads plugin info before each plugin singleton's init. Plugin info
     * is loaded first because the plugin singletons are initialized right after it.
     */
    public void init(Activity activity) {
        this.activity = activity;
        if (advertisingId == null || advertisingId.length() <= 0) {
            new Thread(new AdvertisingIdTask(this)).start();
        }
        PhoneIUtils.initMsaId(activity);

        updatePackage = new MLUpdatePackage(activity, handler);
        preferences = activity.getSharedPreferences("AccountVists", Activity.MODE_PRIVATE);

        visits = preferences.getInt("vists", 1);
        MLPluginFactory.getInstance().loadPluginInfo(activity);

        UMLPush.getInstance().init();
        MelreDorUser.getInstance().init();
        MelreDorPay.getInstance().init();
        UMLShare.getInstance().init();
        MLAnalytics.getInstance().init();
        UMLDownload.getInstance().init();
        MLDataReport.getInstance().init();

        try {
            // new Handler() binds to the calling thread's Looper and throws when that thread has
            // none; the catch then starts InitTask on the thread pool instead of the delayed
            // InitRunnable.
            Handler postHandler = new Handler();
            postHandler.postDelayed(new InitRunnable(this), 100);
        } catch (Exception ex) {
            Log.e(TAG, "init fail:" + ex.getMessage());
            new InitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * True when an "ML_URL" is configured; onLoginResult only starts AuthTask in that case.
     */
    public boolean isAuth() {
        String userUrl = getMainURL();
        return !StringUtils.isNullorEmpty(userUrl);
    }

    private long lastClickTime;
    private final int fastClickInterval = 3000;

    /**
     * Every call updates the timestamp, so calls at 0, 2000 and 6000 ms after a long pause return
     * false, true and false (a 4000 ms gap is not under 3000).
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast = currentTime - lastClickTime < fastClickInterval;
        lastClickTime = currentTime;
        return isFast;
    }

    /**
     * Overseas only when the meta-data value is exactly "haiwai"; a missing key or missing
     * metaData means not overseas.
     */
    public boolean isOverseasChannel() {
        // haiwai 为海外渠道
        if ( metaData != null && metaData.containsKey("app_channel_overseas") && metaData.getString("app_channel_overseas").equals("haiwai")) {
            return true;
        }
        return false;
    }

    /**
     * Substring match against the class name of the top activity in the most recent task; for
     * example "Pay" matches "com.x.PayActivity".
     */
    public boolean isTopActivity(String cmdName){
        ActivityManager manager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ComponentName cn = runningTaskInfo.get(0).topActivity;
        Log.d("classname","isTopActivity = " + cn.getClassName());
        boolean isIn = cn.getClassName().contains(cmdName);
        Log.d("classname", "isTop = " + isIn);
        return isIn;
    }

    /**
     * Forwards the result to each registered activity callback in registration order.
     */
    public void onActivityResult(int proxyRequestCode, int resultCode, Intent data){
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onActivityResult(proxyRequestCode, resultCode, data);
        }
    }

    /**
     * MultiDex is installed first so that classes loaded by reflection below can come from
     * secondary dex files. The proxy names are comma-separated: ".A,com.x.B" adds two listeners,
     * and empty pieces such as those in "A,,B" are skipped. The game application listener is added
     * last, then each listener gets onProxyAttachBaseContext in list order. metaData must not be
     * null here.
     */
    public void onAppAttachBaseContext(Application application, Context context)
    {
        MultiDex.install(application);
        this.applicationListeners.clear();
        this.application = application ;

        JLibrary.InitEntry(context);

        sdkParams = MLPluginFactory.getInstance().getSDKParams(context);
        metaData = MLPluginFactory.getInstance().getMetaData(context);
        if(metaData.containsKey("ML_APPLICATION_PROXY_NAME")){
            String names = metaData.getString("ML_APPLICATION_PROXY_NAME");
            String[] ssName = names.split(",");
            for(String sName : ssName){
                if(TextUtils.isEmpty(sName)) continue;
                Log.d("MLSDK", "add a new application listener:" + sName);
                MLApplicationListener listener = createApplicationListener(sName);
                if(listener != null) this.applicationListeners.add(listener);
            }
        }
        if(metaData.containsKey("ML_Game_Application")){
            String sName= metaData.getString("ML_Game_Application");
            MLApplicationListener listener = createApplicationListener(sName);
            if(listener != null){
                Log.e(TAG, "add a game application listener:" + sName);
                this.applicationListeners.add(listener);
            }
        }

        for(MLApplicationListener listener : this.applicationListeners){
            listener.onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration configuration)
    {
        for(MLApplicationListener listener : this.applicationListeners){
            listener.onProxyConfigurationChanged(configuration);
        }
    }

    /**
     * Calls onProxyCreate on each listener first, then sets up AppLog only when a non-empty
     * "TouTiao_gameName" exists and both gating flags are true.
     */
    public void onAppCreate(Application application){

        for(MLApplicationListener listener : this.applicationListeners){
            listener.onProxyCreate();
        }
        /**
         * 头条数据收集上报
         */
        try {
            if (sdkParams != null && sdkParams.contains("TouTiao_gameName")) {
                if (sdkParams.getString("TouTiao_gameName") != null && sdkParams.getString("TouTiao_gameName").length() > 0) {
                    // Turns the string back into its ISO-8859-1 bytes and decodes those as UTF-8,
                    // which restores UTF-8 text that was read as one Latin-1 character per byte.
                    gameName = new String(sdkParams.getString("TouTiao_gameName").getBytes("ISO-8859-1"),"utf-8");
                    channle = sdkParams.getString("TouTiao_channle");
                    // getInt is read before the flag check, so the app id is stored even when
                    // AppLog is not started.
                    touTiaoAppId = sdkParams.getInt("TouTiao_appid");
                    if(isContainTouTiao && isPermission) {
                        Log.d("tttt", "gameName:" + gameName + "   channle:" + channle + " appid:" + touTiaoAppId);
                        final InitConfig config = new InitConfig(Integer.toString(touTiaoAppId), channle);
                        config.setUriConfig(0);
                        AppLog.setEnableLog(false);
                        config.setEnablePlay(true);
                        AppLog.init(application, config);
                    }

                } else {
                    isContainTouTiao = false ;
                }
            } else {
                Log.d("tttt", "TouTiao_gameName is null");
                isContainTouTiao = false ;
            }
        }catch (UnsupportedEncodingException e ){
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onBackPressed();
        }
    }

    /**
     * Asks every listener in turn and keeps only the last listener's bitmap; the result is null
     * when no listener is registered.
     */
    public Bitmap onBitmap()
    {
        Bitmap bitmap = null;
        for(MelreDorListener listener : this.listeners){
            bitmap = listener.onBitmap();
        }
        return bitmap;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onCreate();
        }
    }

    public void onCustomData(String content)
    {
        for(MelreDorListener listener : this.listeners){
            listener.onCustomData(content);
        }
    }

    /**
     * Bound to the main looper when the instance is created, so runOnMainThread posts to the UI
     * thread from any calling thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else {
            if (activity != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Delay in milliseconds of the Timer's first check after enterGame or createRole; the default
     * is 180000 and http_Ping overwrites it.
     */
    long pingInterval = 3 * 60 * 1000;
    private Timer timer;

    Runnable delayedRunnable;
    /**
     * Stops the ping runnable and timer before forwarding onDestroy, then drops the pending event
     * data so a later ping cycle starts fresh.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy....");
        if (delayedRunnable != null){
            mainHandler.removeCallbacks(delayedRunnable);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onDestroy();
        }

        pendingExtraData = null;
    }

    public void onInitResult(MLInitResult initResult) {
        for (MelreDorListener listener : this.listeners) {
            listener.onInitResult(initResult);
        }
    }

    /**
     * Notifies the listeners, starts AuthTask when ML_URL is set, then stops any running ping
     * cycle and clears the pending data. The next enterGame or createRole then starts a new cycle
     * for the new login.
     */
    public void onLoginResult(Map result) {
        for (MelreDorListener listener : this.listeners) {
            listener.onLoginResult(result);
        }
        if (isAuth()) {
            new AuthTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[] { result });
        }

        if (delayedRunnable != null){
            mainHandler.removeCallbacks(delayedRunnable);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        pendingExtraData = null;
    }

    /**
     * Returns early when a token exists but is already marked failed, so a repeated logout does
     * not notify the listeners again. With no token at all the listeners are still notified.
     */
    public void onLogout() {
        if ((this.uToken != null) && (!this.uToken.isSuc())) {
            return;
        }
        if (MLSDK.getInstance().getUToken() != null) {
            MLSDK.getInstance().getUToken().setSuc(false);
            MLSDK.getInstance().getUToken().setToken("");
        }
        for (MelreDorListener listener : this.listeners) {
            listener.onLogout();
        }
    }

    public void onNewIntent(Intent intent){
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onNewIntent(intent);
        }
    }

    public void onPause() {
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onPause();
        }
    }

    public void onPayResult(MLPayResult result) {
        for (MelreDorListener listener : this.listeners) {
            listener.onPayResult(result);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(){
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onRestart();
        }
    }

    public void onResult(int nCode, String info){
        for ( MelreDorListener listener : listeners ){
            listener.onResult(nCode, info);
        }
    }

    public void onResume() {
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState){
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onSaveInstanceState(outState);
        }
    }

    public void onScreenCapturer(IScreenCapturerCallBack callBack)
    {
        for (MelreDorListener listener : this.listeners) {
            listener.onScreenCapturer(callBack);
        }
    }

    public void onStart() {
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onStart();
        }
    }

    public void onStop() {
        if(activityCallbacks != null) for(MLActivityCallback callback : activityCallbacks){
            callback.onStop();
        }
    }


    /**
     * Unlike onLoginResult, this always starts AuthTask, whether or not ML_URL is configured.
     */
    public void onSwitchAccount(Map result) {
        for (MelreDorListener listener : this.listeners) {
            listener.onSwitchAccount(result);
        }
        new AuthTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[] { result });
    }

    public void onSwitchAccount() {
        for (MelreDorListener listener : this.listeners) {
            listener.onSwitchAccount();
        }
    }

    /**
     * Most recent "upgrade", "enterGame" or "createRole" data; onDestroy and onLoginResult clear
     * it.
     */
    MLUserExtraData pendingExtraData;

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    /**
     * Null and already registered callbacks are ignored.
     */
    public void setActivityCallback(MLActivityCallback callback){
        if(activityCallbacks.contains(callback)) return;
        if(callback != null) activityCallbacks.add(callback);
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    public void setCache(String key, String value) {
        if (preferences == null)
            preferences = activity.getSharedPreferences("AccountVists", Activity.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }

    public void setSDKListener(MelreDorListener listener) {
        // Rejects null and duplicates, so each listener receives each callback once.
        if (this.listeners.contains(listener) || listener == null) {
            return;
        }
        this.listeners.add(listener);
    }

    /**
     * Posts ToastRunnable through runOnMainThread, so it can be called from any thread.
     */
    public void showTips(String message) {
        runOnMainThread(new ToastRunnable(this, message));
    }

    /**
     * Needs a non-empty "eventName". "kf" opens CustomerServiceActivity with the encoded
     * parameters and reports nothing. Every other event is reported through EventReportTask.
     * "upgrade" is stored as pending. "enterGame" and "createRole" are also stored, and when no
     * timer exists they send one immediate PingTask and schedule a ScheduledCheckTask after
     * pingInterval.
     */
    public void submitExtraData(MLUserExtraData extraData) {
        Map map = extraData.getMapUserExtraData();
        String eventName = (String)map.get("eventName");
        Log.d(TAG, "eventName:" + eventName);
        if ((eventName == null) || (eventName.length() == 0)) {
            return;
        }
        if(eventName.equals("kf")){
            String extContentUrl = buildParamString(map);
            Intent intent = new Intent(getContext(), CustomerServiceActivity.class);
            intent.putExtra("extContentUrl", extContentUrl);
            getContext().startActivity(intent);
            return;
        }
        try {
            new EventReportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new MLUserExtraData[] { extraData });
        } catch (Exception ex) {
            Log.e(TAG, "submitExtraData fail:" + ex.getMessage());
        }
        if(eventName.equals("upgrade")){
            pendingExtraData = extraData;
        }else if (eventName.equals("enterGame") || eventName.equals("createRole")){
            pendingExtraData = extraData;
            // A non-null timer means a cycle is already running, so repeated enterGame or
            // createRole events do not start a second one until onLoginResult or onDestroy cancels
            // it.
            if (timer == null){
                new PingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
                ScheduledCheckTask checkTask = new ScheduledCheckTask(this);
                timer = new Timer();
                timer.schedule(checkTask, pingInterval);
            }
        }
    }

    /**
     * Writes accessToken into the given map, then joins every entry except eventName (matched
     * case-insensitively) as key=value with "&". Values are URL-encoded as UTF-8, and null values
     * become "key=". For example, roleId "a b" with token "t" gives "roleId=a+b&accessToken=t", in
     * the map's iteration order. A null map gives an empty string.
     */
    private String buildParamString(Map<String, String> paramMap)
    {
        if (paramMap == null) {
            return "";
        }

        String newParams = "";
        try
        {
            paramMap.put("accessToken", getAccessToken());
            StringBuffer param = new StringBuffer();
            for (String key : paramMap.keySet()) {
                if (key.equalsIgnoreCase("eventName")) {
                    continue;
                }
                if (param.length() != 0) {
                    param.append("&");
                }
                if (paramMap.get(key) != null) {
                    param.append(key).append("=").append(URLEncoder.encode(paramMap.get(key), "utf-8"));
                } else {
                    param.append(key).append("=");
                }
            }
            System.out.print(param.toString());
            newParams = param.toString();
        }
        catch (UnsupportedEncodingException e) {
        }
        // Stays an empty string when encoding throws UnsupportedEncodingException.
        return newParams;
    }

}
