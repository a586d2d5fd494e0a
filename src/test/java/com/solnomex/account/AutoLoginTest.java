package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.PhoneSolnoMex;
import org.egret.launcher.lzjxjh.WebActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Auto login by a saved refresh token (MelreDor.Login → ShowLoadingRunnable → AutoLoginThread → /v2/User/AutoLogin).
 * Only AutoLoginThread itself saves a refreshToken, so each test seeds "AccountInfo" as an earlier app version left it.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private WebActivity web;
    private JSONObject account;

    @Before
    public void gameScreenAndASavedToken() throws Exception {
        web = AppHost.gameScreen();
        account = AppHost.register("player2", "secret2").getJSONObject("data");
    }

    private SharedPreferences seed(String refreshToken) {
        SharedPreferences prefs = web.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
        prefs.edit().putString("refreshToken", refreshToken).commit();
        return prefs;
    }

    private Dialog openLogin() {
        AppHost.onTop(web);
        new PhoneSolnoMex(web).openLogin("");
        AppHost.idle();
        Dialog waiting = MelreDor.getLoadingDialog();
        assertEquals(AppHost.string(web, "ml_tt_login_5"),
                ((TextView) waiting.findViewById(AppHost.id(web, "tipTextView"))).getText().toString());
        return waiting;
    }

    private boolean loginScreenStarted() throws Exception {
        return AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(web).peekNextStartedActivity();
                return next != null && Login.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void savedRefreshTokenSignsInWithoutTheLoginScreen() throws Exception {
        SharedPreferences prefs = seed(account.getString("refreshToken"));
        synchronized (ShadowPausedSystemClock.class) { // see cancelWhileWaiting...
            assertTrue(openLogin().isShowing());
        }
        assertTrue(AppHost.pageAuthorized(web, account.getString("userId"), null));
        assertFalse(MelreDor.getLoadingDialog().isShowing());
        assertNull(shadowOf(web).getNextStartedActivity());
        String saved = prefs.getString("refreshToken", "");
        assertFalse(saved.isEmpty());
        assertNotEquals(account.getString("refreshToken"), saved);
    }

    @Test
    public void cancelWhileWaitingOpensTheLoginScreenAndSignsNothingIn() throws Exception {
        seed(account.getString("refreshToken"));
        Thread autoLogin = null;
        // Robolectric's clock passes AutoLoginThread's sleep at once; holding the clock keeps the thread in it,
        // as the wait the user clicks in on a device
        synchronized (ShadowPausedSystemClock.class) {
            Dialog waiting = openLogin();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof AutoLoginThread) {
                    autoLogin = thread;
                }
            }
            assertNotNull(autoLogin);
            assertTrue(waiting.isShowing());
            AppHost.click(waiting, "btn");
            assertFalse(waiting.isShowing());
        }
        autoLogin.join();
        AppHost.idle();
        assertTrue(loginScreenStarted());
        assertFalse(AppHost.loadedUrl(web).startsWith("javascript:"));
    }

    @Test
    public void refusedRefreshTokenOpensTheLoginScreen() throws Exception {
        seed("expired-token");
        openLogin();
        assertTrue(loginScreenStarted());
        assertFalse(AppHost.loadedUrl(web).startsWith("javascript:"));
    }
}
