/*
 * Checks the game page's bridge calls on PhoneSolnoMex and the device side around the game screen:
 * logout, account switching, phone parameters, permissions, reload, the exit dialog, application
 * listeners from meta-data and real-name registration. Each test starts from start, a new process
 * with the game page loaded. Answers reach the page as javascript:window.onNativeResult(type,
 * json) URLs, so result parses the web view's last loaded URL and submit waits for that URL to
 * change. logIn registers an account straight through the backend, then logs it in on the Login
 * screen that openLogin opens.
 */
package org.egret.launcher.lzjxjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.melredor.sdk.MLApplicationListener;
import com.melredor.sdk.MLRealNameInfoListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.solnomex.ManweiSDK;
import com.solnomex.account.Login;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.H5Permission.PermissionCallback;
import org.egret.launcher.lzjxjh.H5Permission.PermissionManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game page's bridge calls (PhoneSolnoMex) for the account, the device and the exit, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    private WebActivity web;
    /**
     * A new bridge object over the same game screen; tests call its methods as the page's script
     * would.
     */
    private PhoneSolnoMex page;

    @Before
    public void start() throws Exception {
        web = AppHost.gameScreen();
        page = new PhoneSolnoMex(web);
    }

    /** The json of the page's last window.onNativeResult(type, json) call. */
    private JSONObject result(String type) throws Exception {
        String call = AppHost.loadedUrl(web);
        String head = "javascript:window.onNativeResult(\"" + type + "\",";
        // The loaded URL is the failure message, so a wrong call shows what was loaded instead.
        assertTrue(call, call.startsWith(head));
        // The JSON lies between the comma after the type and the closing parenthesis; a logout
        // call with {} as its JSON gives the object {}.
        return new JSONObject(call.substring(head.length(), call.length() - 1));
    }

    /** Logs in on the Login screen; returns the userId the page is given. */
    private String submit(Login login, String name) throws Exception {
        // The URL before the click; any change means the page got a new call.
        final String before = AppHost.loadedUrl(web);
        AppHost.logIn(login, name, "secret1");
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return !AppHost.loadedUrl(web).equals(before);
            }
        }));
        // Login finishes on success; the game screen is then put back on top as the device would
        // show it.
        assertTrue(login.isFinishing());
        AppHost.onTop(web);
        return result("auth").getString("userId");
    }

    private String logIn(String name) throws Exception {
        // register posts the same request GeneralRegist makes, so the account exists before the
        // Login screen is used.
        AppHost.register(name, "secret1");
        return submit(AppHost.openLogin(web), name);
    }

    @Test
    public void logoutTellsThePageAndLoginRunsAgain() throws Exception {
        String gamePage = AppHost.loadedUrl(web);
        // With nobody logged in, logout must load nothing into the page.
        page.logout("");
        AppHost.idle();
        assertEquals("nobody logged in: nothing to tell", gamePage, AppHost.loadedUrl(web));

        String userId = logIn("player1");
        page.logout("");
        AppHost.idle();
        // After a login, logout sends an empty JSON object and the SDK's user token no longer
        // reports success.
        assertEquals(0, result("logout").length());
        assertFalse(MLSDK.getInstance().getUToken().isSuc());
        String loggedOut = AppHost.loadedUrl(web);
        page.openLogin(""); // the login's refresh token signs in again
        // pageAuthorized needs a URL other than loggedOut, with the same userId and the SDK's
        // current access token.
        assertTrue(AppHost.pageAuthorized(web, userId, loggedOut));
    }

    @Test
    public void switchAccountOpensTheLoginScreenAndThePageGetsTheOtherAccount() throws Exception {
        String first = logIn("player1");
        AppHost.register("player2", "secret1");
        // player1's saved refresh token turns switchAccount into the auto-login wait; cancelling
        // it gives a Login screen where player2 logs in, and the two userIds must differ.
        assertNotEquals(first, submit(AppHost.cancelAutoLogin(web, "switchAccount"), "player2"));
    }

    @Test
    public void userCenterIsNotSupportedSoNothingOpens() {
        // The call must neither start an activity nor show an alert dialog.
        page.userCenter("");
        AppHost.idle();
        assertNull(shadowOf(web).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void phoneParamsGoToThePage() throws Exception {
        // The answer is a phoneParam call whose JSON holds the ids, package name, model, version
        // name and device ids.
        page.getPhoneParam("");
        AppHost.idle();
        JSONObject params = result("phoneParam");
        assertEquals(10001, params.getInt("channelId"));
        assertEquals(10001, params.getInt("appId"));
        assertEquals(web.getPackageName(), params.getString("packageName"));
        assertEquals(Build.MODEL, params.getString("model"));
        assertEquals("1.0", params.getString("versionName"));
        // no IMEI and no MSA id on this device: the Android ID stands for the device
        assertEquals(params.getString("androidId"), params.getString("deviceId"));
    }

    @Test
    public void anInterruptedPermissionRequestIsRefused() {
        final List<String> answers = new ArrayList<String>();
        // CAMERA is denied, so askForPermission must make a request rather than answer at once;
        // the request's code is read back below.
        shadowOf(web.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionManager.askForPermission(web, Manifest.permission.CAMERA, new PermissionCallback() {
            public void permissionGranted() {
                answers.add("granted");
            }

            public void permissionRefused() {
                answers.add("refused");
            }
        });
        // the system cancels the request: no permission and no result comes back
        web.onRequestPermissionsResult(shadowOf(web).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // Empty permission and result arrays count as a refusal, and the callback is called
        // exactly once.
        assertEquals("[refused]", answers.toString());
    }

    @Test
    public void reloadClearsTheWebCacheAndReloads() throws Exception {
        // A file under the cache's webview directory; reload must delete it and reload the web
        // view exactly once.
        File cached = new File(web.getCacheDir(), "webview/page.js");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        page.reload();
        AppHost.idle();
        assertFalse(cached.exists());
        assertEquals(1, shadowOf((WebView) web.webView.getView()).getReloadInvocations());
    }

    @Test
    public void backKeyAsksToExitAndOnlyTheConfirmEndsTheApp() {
        web.onBackPressed();
        AppHost.idle();
        // The back key shows an alert dialog instead of finishing the screen.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        // the confirm is ExitTask's listener: dismiss, finish the game screen, System.exit(0); not clicked here
        Message confirm = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mButtonPositiveMessage");
        assertEquals("com.melredor.sdk.solnomex.ExitTask", confirm.obj.getClass().getEnclosingClass().getName());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The negative button only dismisses: the game screen keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertFalse(web.isFinishing());
    }

    /** An application listener as a game names it in the meta-data ML_APPLICATION_PROXY_NAME. */
    public static class ProxyListener implements MLApplicationListener {
        /**
         * Static, as the SDK makes its own instance from the class name; the test clears it before
         * use.
         */
        static final List<String> calls = new ArrayList<String>();

        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        public void onProxyConfigurationChanged(Configuration config) {
            calls.add("configuration");
        }

        public void onProxyCreate() {
            calls.add("create");
        }
    }

    @Test
    public void applicationListenersOfTheMetaDataAreCreatedAndCalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // Names are comma-separated; an empty entry and a class that does not exist sit beside
        // ProxyListener, and the expected calls show ProxyListener is still called.
        meta.putString("ML_APPLICATION_PROXY_NAME", ProxyListener.class.getName() + ",,com.example.NoSuchListener");
        // The meta-data is set before newProcess, whose rerun of onAppAttachBaseContext and
        // onAppCreate reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        ProxyListener.calls.clear();
        AppHost.newProcess();
        // A configuration change on the application reaches the listener after attach and create.
        app.onConfigurationChanged(new Configuration());
        assertEquals("[attach, create, configuration]", ProxyListener.calls.toString());
    }

    @Test
    public void realNameRegisterAnswersTheListener() {
        final List<String> answers = new ArrayList<String>();
        // A null listener must not throw; the real listener is answered at once with done true and
        // age 17.
        ManweiSDK.getInstance().realNameRegister(null);
        ManweiSDK.getInstance().realNameRegister(new MLRealNameInfoListener() {
            public void onRealNameResult(boolean done, int age) {
                answers.add(done + " " + age);
            }
        });
        assertEquals("[true 17]", answers.toString());
    }
}
