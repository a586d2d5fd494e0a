package org.egret.launcher.lzjxjh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SplashActivity;
import com.melredor.standin.MLServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part of a run: what a device does around the app (start it, keep its running task, let time pass). */
public final class AppHost {

    private AppHost() {
    }

    /** Fresh SDK singletons (the application's start run again) and a fresh stand-in backend, as in a new app process. */
    public static void newProcess() throws Exception {
        for (String name : new String[] {"com.melredor.sdk.MLSDK", "com.melredor.sdk.solnomex.ManweiSDK",
                "com.melredor.MelreDorUser", "com.melredor.MelreDorPay", "com.solnomex.account.MelreDor",
                "com.melredor.sdk.MLPluginFactory"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        onTop(web);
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
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Runs the main thread until nothing is due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background work and main thread run until the condition holds; false if it never does. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
