/*
 * Covers sign-in started from the game page's openLogin: the Login screen with its field checks
 * and backend errors, the remembered password and its auto login, and WeChat's answer delivered to
 * WXEntryActivity. Setup registers player1, whose userId is what the page must receive. Once one
 * password login has run, later openLogin calls first try the saved refresh token, so tests reach
 * the Login screen again through AppHost.cancelAutoLogin. Success is judged by the javascript:
 * auth call loaded into the game page and by the SDK's tokens; failure by toasts and by the page
 * getting no javascript: call.
 */
package com.solnomex.account;

import static org.egret.launcher.lzjxjh.AppHost.click;
import static org.egret.launcher.lzjxjh.AppHost.string;
import static org.egret.launcher.lzjxjh.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.wxapi.WXEntryActivity;
import com.melredor.standin.MLServer;
import com.solnomex.utils.AESEncode;
import com.solnomex.utils.HttpProxy;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the game page's openLogin: the Login screen, its remembered password and auto login, WeChat's answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private WebActivity web;
    private String userId;

    @Before
    public void gameScreenAndAnAccount() throws Exception {
        web = AppHost.gameScreen();
        // Each test has a registered player1 account; its userId is what the page must receive.
        userId = AppHost.register("player1", "secret1").getJSONObject("data").getString("userId");
    }

    /**
     * Waits until the latest toast equals text, for toasts raised after a backend reply.
     */
    private static boolean toastShown(final String text) throws Exception {
        return AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void rightAccountAndPasswordGiveThePageUserIdAndToken() throws Exception {
        Login login = AppHost.openLogin(web);
        AppHost.logIn(login, "player1", "secret1");
        assertTrue(AppHost.pageAuthorized(web, userId, null));
        assertTrue(login.isFinishing());

        // a channel with no extra data answers extData "null": the login still holds
        MLServer.nextAnswer("/v2/User/VerifyChannel", "{\"result\":200,\"msg\":\"ok\",\"data\":{\"userId\":\"" + userId
                + "\",\"accessToken\":\"token2\",\"extData\":\"null\"}}");
        String firstAuth = AppHost.loadedUrl(web);
        // The saved refresh token would otherwise sign in by itself, so cancelAutoLogin stops that
        // and returns the Login screen for a second password login, which meets the answer just
        // set.
        AppHost.logIn(AppHost.cancelAutoLogin(web, "openLogin"), "player1", "secret1");
        assertTrue(AppHost.pageAuthorized(web, userId, firstAuth));
        // The access token the SDK keeps comes from that VerifyChannel answer.
        assertEquals("token2", MLSDK.getInstance().getAccessToken());
    }

    @Test
    public void emptyFieldShowsItsToastAndSendsNothingWrongPasswordShowsTheBackendsMessage() throws Exception {
        Login login = AppHost.openLogin(web);
        // The latest backend reply, kept to show the empty-field clicks send nothing: the same
        // object must still be the latest.
        String lastAnswer = HttpProxy.getResult();
        click(login, "btn_login");
        AppHost.idle();
        // An empty name gives ml_tt_login_2; a name without a password gives ml_tt_login_3.
        assertEquals(string(login, "ml_tt_login_2"), ShadowToast.getTextOfLatestToast());
        view(login, "edt_general_name").setText("player1");
        click(login, "btn_login");
        AppHost.idle();
        assertEquals(string(login, "ml_tt_login_3"), ShadowToast.getTextOfLatestToast());
        assertSame(lastAnswer, HttpProxy.getResult());

        view(login, "edt_psw").setText("wrong");
        click(login, "btn_login");
        // A wrong password shows the backend's message and leaves the screen open.
        assertTrue(toastShown("密码错误"));
        assertFalse(login.isFinishing());
        // No javascript: call reached the page, so it got no auth.
        assertFalse(AppHost.loadedUrl(web).startsWith("javascript:"));
    }

    @Test
    public void rememberedPasswordIsSavedAndAutoLoginSignsInAfterItsDelayUnlessCancelled() throws Exception {
        Login login = AppHost.openLogin(web);
        view(login, "edt_general_name").setText("player1");
        view(login, "edt_psw").setText("secret1");
        // btn_select2 toggles the auto-login box, stored as flag2.
        click(login, "btn_select2");
        click(login, "btn_login");
        assertTrue(AppHost.pageAuthorized(web, userId, null));
        SharedPreferences prefs = login.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
        String saved = prefs.getString("password", "");
        // The password is saved encrypted with AESEncode, not as plain text.
        assertNotEquals("secret1", saved);
        assertEquals("secret1", new AESEncode().decrypt(saved));

        // next openLogin, the saved refresh token's wait cancelled: the fields come back filled, the auto login dialog waits, then signs in
        String firstAuth = AppHost.loadedUrl(web);
        login = AppHost.cancelAutoLogin(web, "openLogin");
        assertEquals("secret1", view(login, "edt_psw").getText().toString());
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The auto login runs on the main looper after its delay; 1500 ms is enough to close the
        // dialog and sign in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(waiting.isShowing());
        assertTrue(AppHost.pageAuthorized(web, userId, firstAuth));
        // saved again, the same password reads differently: no pattern of equal texts shows
        assertNotEquals(saved, prefs.getString("password", ""));
        assertEquals("secret1", new AESEncode().decrypt(prefs.getString("password", "")));

        // cancel in the dialog: no sign-in, and auto login is off for the next time; one tap on its box turns it on again
        String secondAuth = AppHost.loadedUrl(web);
        login = AppHost.openLogin(web); // the refresh token's auto login stays off after its cancel
        waiting = ShadowDialog.getLatestDialog();
        // btn in the waiting dialog cancels it; two more seconds then pass with no sign-in.
        click(waiting, "btn");
        assertFalse(waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(secondAuth, AppHost.loadedUrl(web));
        assertFalse(login.isFinishing());
        // The default true in the read makes this fail unless the cancel wrote flag2 false.
        assertFalse(prefs.getBoolean("flag2", true));
        click(login, "btn_select2");
        // Likewise, the default false means the tap must have written flag2 true.
        assertTrue(prefs.getBoolean("flag2", false));
    }

    /**
     * Delivers an auth response to WXEntryActivity as WeChat would, with the given error code and
     * auth code; the activity finishes after handling it.
     */
    private static WXEntryActivity wechatAnswers(int errCode, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void wechatsAuthCodeSignsInThroughVerifyChannel() throws Exception {
        AppHost.openLogin(web);
        // ERR_OK with an auth code goes on to VerifyChannel, and the page gets the SDK's new
        // access token.
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode1");
        assertTrue(entry.isFinishing());
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                String url = AppHost.loadedUrl(web);
                return url.startsWith("javascript:window.onNativeResult(\"auth\",")
                        && url.contains("\"token\":\"" + MLSDK.getInstance().getAccessToken() + "\"");
            }
        }));
        // The account name is the auth code prefixed with wx_, here wx_wxcode1.
        assertEquals("wx_wxcode1", MLSDK.getInstance().getUToken().getExtData().get("userName"));
    }

    @Test
    public void wechatsRefusalsShowTheirTips() throws Exception {
        AppHost.openLogin(web);
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(toastShown("wx ERR_AUTH_DENIED"));
        wechatAnswers(BaseResp.ErrCode.ERR_UNSUPPORT, null);
        assertTrue(toastShown("wx ERR_UNSUPPORT"));
        wechatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED, null);
        // ERR_SENT_FAILED has no tip of its own and shows the generic one.
        assertTrue(toastShown("wx ERR_unknow"));
        // Toasts are cleared so a null latest toast shows a user cancel raises none.
        ShadowToast.reset();
        assertTrue(wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        AppHost.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // None of these answers sent the page an auth.
        assertFalse(AppHost.loadedUrl(web).startsWith("javascript:"));
    }
}
