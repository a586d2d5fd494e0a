package org.egret.launcher.lzjxjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SplashActivity;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;
import com.melredor.standin.MLServer;
import com.solnomex.account.GeneralRegist;
import com.solnomex.account.Login;
import com.solnomex.account.MelreDor;
import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The host's part of a run: what a device does around the app (start it, keep its running task, let time pass). */
public final class AppHost {

    private AppHost() {
    }

    /** Fresh SDK singletons (the application's start run again) and a fresh stand-in backend, as in a new app process. */
    public static void newProcess() throws Exception {
        // Clearing each static "instance" field makes the next getInstance build a new object.
        // Each listed class must have that field, or this throws.
        for (String name : new String[] {"com.melredor.sdk.MLSDK", "com.melredor.sdk.solnomex.ManweiSDK",
                "com.melredor.MelreDorUser", "com.melredor.MelreDorPay", "com.solnomex.account.MelreDor",
                "com.melredor.sdk.MLPluginFactory"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // These are MelreDor's static flags returned to their start values; an earlier test may
        // have left a login running or a dialog set.
        MelreDor.setAutoLoginEnabled(true);
        MelreDor.setLoggingIn(false);
        MelreDor.setLoadingDialog(null);
        Application app = RuntimeEnvironment.getApplication();
        // Attach comes before create, the order the platform calls an Application in.
        MLSDK.getInstance().onAppAttachBaseContext(app, app);
        MLSDK.getInstance().onAppCreate(app);
        MLServer.start();
        MLServer.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The launcher start: splash, its fade-in, then the game screen it opens. */
    public static WebActivity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("splash: " + splash.getClass().getSimpleName() + " shown");
        idle();
        // Three seconds of the paused clock must cover the splash's wait; otherwise it has started
        // nothing and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built with the splash's own intent, so whatever it put in the intent reaches the game
        // screen.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        onTop(web);
        return web;
    }

    /** A new process launched to the game screen, its game page loaded. */
    public static WebActivity gameScreen() throws Exception {
        newProcess();
        WebActivity web = launch();
        assertTrue(gamePageLoaded(web));
        return web;
    }

    /** The url the game screen's web view last loaded (javascript: calls to the page included), null before any. */
    public static String loadedUrl(WebActivity web) {
        return shadowOf((WebView) web.webView.getView()).getLastLoadedUrl();
    }

    /** Waits for the game page (the init answer's gameUrl) to load. */
    public static boolean gamePageLoaded(final WebActivity web) throws Exception {
        return until(new Callable<Boolean>() {
            public Boolean call() {
                return loadedUrl(web) != null;
            }
        });
    }

    /** The device's running task shows this activity on top. */
    public static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // This replaces the whole task list with a single task that has this activity on top.
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Runs the main thread until nothing is due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background work and main thread run until the condition holds; false if it never does. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        // Each round moves the main-thread clock 100 ms and gives background threads 10 ms of real
        // time: at most 50 s simulated and about 5 s of waiting.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Registers an account the way GeneralRegist posts it (/v2/User/Register); the stand-in's answer. */
    public static JSONObject register(String name, String password) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        values.put("userName", name);
        values.put("password", RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> headers = MLHttpUtils.getHeaderParams();
        // The sign covers the values and the headers built so far; X-App-Sign is added afterwards
        // and is not part of what is signed.
        headers.put("X-App-Sign", MLHttpUtils.Sign(values, headers, MLSDK.getInstance().getAppKey()));
        assertTrue(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", values, headers));
        return new JSONObject(HttpProxy.getResult());
    }

    /** The page calls openLogin; the Login screen it starts, shown on top. */
    public static Login openLogin(WebActivity web) {
        onTop(web);
        new PhoneSolnoMex(web).openLogin("");
        idle();
        return next(Login.class);
    }

    /**
     * A saved refresh token turns the page's bridge call (openLogin, switchAccount) into the auto-login wait: its cancel,
     * and the Login screen it opens. Robolectric's clock passes AutoLoginThread's sleep at once; holding the clock keeps
     * the thread in it, as the wait the user clicks in on a device.
     */
    public static Login cancelAutoLogin(WebActivity web, String bridgeCall) throws Exception {
        // Robolectric's paused clock synchronizes on this class, so holding it keeps
        // AutoLoginThread in its sleep until the cancel has been clicked.
        synchronized (ShadowPausedSystemClock.class) {
            onTop(web);
            PhoneSolnoMex.class.getMethod(bridgeCall, String.class).invoke(new PhoneSolnoMex(web), "");
            idle();
            Dialog waiting = MelreDor.getLoadingDialog();
            assertEquals(string(web, "ml_tt_login_5"), ((TextView) waiting.findViewById(id(web, "tipTextView"))).getText().toString());
            click(waiting, "btn");
            assertFalse(waiting.isShowing());
        }
        // Each AutoLoginThread is joined so that whatever it does after the cancel has been posted
        // before the main thread runs.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("com.solnomex.account.AutoLoginThread")) {
                thread.join();
            }
        }
        // This runs what the thread posted, including the start of Login.
        idle();
        return next(Login.class);
    }

    /** Fills name and password on the Login screen and clicks its login button. */
    public static void logIn(Login login, String name, String password) {
        view(login, "edt_general_name").setText(name);
        view(login, "edt_psw").setText(password);
        click(login, "btn_login");
    }

    /** Waits for the page to receive auth with this user id, and a token other than the one it had. */
    public static boolean pageAuthorized(final WebActivity web, final String userId, final String oldUrl) throws Exception {
        return until(new Callable<Boolean>() {
            public Boolean call() {
                String url = loadedUrl(web);
                // The url must differ from oldUrl, so an earlier auth call for the same user
                // cannot pass. The token must be the SDK's current one.
                return url != null && !url.equals(oldUrl) && url.startsWith("javascript:window.onNativeResult(\"auth\",")
                        && url.contains("\"userId\":\"" + userId + "\"")
                        && url.contains("\"token\":\"" + MLSDK.getInstance().getAccessToken() + "\"");
            }
        });
    }

    /** The page's openLogin, then the Login screen's register button: the quick registration screen. */
    public static GeneralRegist generalRegist(WebActivity web) {
        click(openLogin(web), "btn_toregist");
        return next(GeneralRegist.class);
    }

    /** The save-screenshot question registration ends with. */
    public static Dialog saveQuestion() throws Exception {
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        return ShadowDialog.getLatestDialog();
    }

    /** The activity started last, of this type, built and shown on top. */
    public static <T extends Activity> T next(Class<T> type) {
        // This takes the earliest started intent not yet read. With none it is null, and the next
        // line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, as a shown screen has had.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        onTop(next);
        return next;
    }

    /** The id of the view named R.id.name. */
    public static int id(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.id." + name);
    }

    /** The string resource R.string.name. */
    public static String string(Context context, String name) {
        return context.getString(ResourceHelper.getIdentifier(context, "R.string." + name));
    }

    /** The activity's text view (or button) named R.id.name. */
    public static TextView view(Activity activity, String id) {
        return (TextView) activity.findViewById(id(activity, id));
    }

    /** Clicks the activity's view named R.id.name. */
    public static void click(Activity activity, String id) {
        activity.findViewById(id(activity, id)).performClick();
    }

    /** Clicks the dialog's view named R.id.name. */
    public static void click(Dialog dialog, String id) {
        dialog.findViewById(id(dialog.getContext(), id)).performClick();
    }

    /** Clicks and returns the toast that follows (the server's answer included). */
    public static String toastOf(Activity activity, String id) throws Exception {
        // The reset means a toast left over from earlier cannot count. The wait also covers toasts
        // shown for server answers that come in on background threads.
        ShadowToast.reset();
        click(activity, id);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        return ShadowToast.getTextOfLatestToast();
    }
}
