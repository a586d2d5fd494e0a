/*
 * Each test starts from the password login done in setup, which leaves a refresh token in the
 * AccountInfo preferences, then reopens login from the game page to see what that token does.
 * openLogin brings the game screen back and calls the page's openLogin. A good token signs in
 * behind a loading dialog without the Login screen and replaces the saved token. A cancel, a
 * refused token or an answer missing its data ends on the Login screen, and the page gets no new
 * auth.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melredor.standin.MLServer;

import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.PhoneSolnoMex;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** Auto login by the refresh token a password login saved (MelreDor.Login → ShowLoadingRunnable → AutoLoginThread → /v2/User/AutoLogin). */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private WebActivity web;
    private String userId;
    /**
     * The auth call the page got from the password login; later checks compare against it to tell
     * whether a new one arrived.
     */
    private String firstAuth;
    private SharedPreferences prefs;

    @Before
    public void passwordLoginSavesARefreshToken() throws Exception {
        web = AppHost.gameScreen();
        userId = AppHost.register("player2", "secret2").getJSONObject("data").getString("userId");
        AppHost.logIn(AppHost.openLogin(web), "player2", "secret2");
        assertTrue(AppHost.pageAuthorized(web, userId, null));
        firstAuth = AppHost.loadedUrl(web);
        prefs = web.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
        // Precondition for every test: the password login saved a refresh token.
        assertFalse(prefs.getString("refreshToken", "").isEmpty());
    }

    private void openLogin() {
        // The game screen must be on top before the page's openLogin is called.
        AppHost.onTop(web);
        new PhoneSolnoMex(web).openLogin("");
        AppHost.idle();
    }

    @Test
    public void savedRefreshTokenSignsInWithoutTheLoginScreen() throws Exception {
        String token = prefs.getString("refreshToken", "");
        synchronized (ShadowPausedSystemClock.class) { // see AppHost.cancelAutoLogin
            openLogin();
            assertTrue(MelreDor.getLoadingDialog().isShowing());
        }
        assertTrue(AppHost.pageAuthorized(web, userId, firstAuth));
        assertFalse(MelreDor.getLoadingDialog().isShowing());
        assertNull(shadowOf(web).getNextStartedActivity());
        String saved = prefs.getString("refreshToken", "");
        assertFalse(saved.isEmpty());
        // A successful auto login replaces the saved token with a different one.
        assertNotEquals(token, saved);
    }

    @Test
    public void cancelWhileWaitingOpensTheLoginScreenAndSignsNothingIn() throws Exception {
        Login login = AppHost.cancelAutoLogin(web, "openLogin");
        assertFalse(login.isFinishing());
        assertEquals(firstAuth, AppHost.loadedUrl(web));
    }

    /**
     * Each poll takes the next started Intent off the queue, so starts of other activities are
     * passed over until a Login one appears.
     */
    private boolean loginScreenOpens() throws Exception {
        return AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(web).getNextStartedActivity();
                return next != null && Login.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void refusedRefreshTokenOrAnAnswerWithoutItsDataOpensTheLoginScreen() throws Exception {
        // An answer with result 200 but no data is handled like a refusal.
        MLServer.nextAnswer("/v2/User/AutoLogin", "{\"result\":200,\"msg\":\"ok\"}");
        openLogin();
        assertTrue(loginScreenOpens());

        MLServer.reset(); // the backend no longer knows the token
        openLogin();
        assertTrue(loginScreenOpens());
        // Neither failure sends the page a new auth.
        assertEquals(firstAuth, AppHost.loadedUrl(web));
    }
}
