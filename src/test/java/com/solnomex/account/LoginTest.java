package com.solnomex.account;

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
import android.widget.EditText;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;
import com.melredor.sdk.wxapi.WXEntryActivity;
import com.solnomex.utils.AESEncode;
import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.PhoneSolnoMex;
import org.egret.launcher.lzjxjh.WebActivity;
import org.json.JSONObject;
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
        AppHost.newProcess();
        web = AppHost.launch();
        assertTrue(AppHost.gamePageLoaded(web));
        userId = register("player1", "secret1").getJSONObject("data").getString("userId");
    }

    /** Registers an account the way GeneralRegist posts it; the stand-in's answer. */
    static JSONObject register(String name, String password) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        values.put("userName", name);
        values.put("password", RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> headers = MLHttpUtils.getHeaderParams();
        headers.put("X-App-Sign", MLHttpUtils.Sign(values, headers, MLSDK.getInstance().getAppKey()));
        assertTrue(HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", values, headers));
        return new JSONObject(HttpProxy.getResult());
    }

    /** The page calls openLogin; the Login screen it starts, shown on top. */
    static Login openLogin(WebActivity web) {
        AppHost.onTop(web);
        new PhoneSolnoMex(web).openLogin("");
        AppHost.idle();
        Login login = Robolectric.buildActivity(Login.class, shadowOf(web).getNextStartedActivity()).setup().get();
        AppHost.onTop(login);
        return login;
    }

    /** Waits for the page to receive auth with this user id, and a token other than the one it had. */
    static boolean pageAuthorized(final WebActivity web, final String userId, final String oldUrl) throws Exception {
        return AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                String url = AppHost.loadedUrl(web);
                return url != null && !url.equals(oldUrl) && url.startsWith("javascript:window.onNativeResult(\"auth\",")
                        && url.contains("\"userId\":\"" + userId + "\"")
                        && url.contains("\"token\":\"" + MLSDK.getInstance().getAccessToken() + "\"");
            }
        });
    }

    private static void fill(Activity activity, String id, String text) {
        ((EditText) activity.findViewById(ResourceHelper.getIdentifier(activity, id))).setText(text);
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(ResourceHelper.getIdentifier(activity, id)).performClick();
    }

    private static boolean toastShown(final String text) throws Exception {
        return AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void rightAccountAndPasswordGiveThePageUserIdAndToken() throws Exception {
        Login login = openLogin(web);
        fill(login, "R.id.edt_general_name", "player1");
        fill(login, "R.id.edt_psw", "secret1");
        click(login, "R.id.btn_login");
        assertTrue(pageAuthorized(web, userId, null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldShowsItsToastAndSendsNothingWrongPasswordShowsTheBackendsMessage() throws Exception {
        Login login = openLogin(web);
        String lastAnswer = HttpProxy.getResult();
        click(login, "R.id.btn_login");
        AppHost.idle();
        assertEquals(login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_2")), ShadowToast.getTextOfLatestToast());
        fill(login, "R.id.edt_general_name", "player1");
        click(login, "R.id.btn_login");
        AppHost.idle();
        assertEquals(login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_3")), ShadowToast.getTextOfLatestToast());
        assertSame(lastAnswer, HttpProxy.getResult());

        fill(login, "R.id.edt_psw", "wrong");
        click(login, "R.id.btn_login");
        assertTrue(toastShown("密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(AppHost.loadedUrl(web).startsWith("javascript:"));
    }

    @Test
    public void rememberedPasswordIsSavedAndAutoLoginSignsInAfterItsDelayUnlessCancelled() throws Exception {
        Login login = openLogin(web);
        fill(login, "R.id.edt_general_name", "player1");
        fill(login, "R.id.edt_psw", "secret1");
        click(login, "R.id.btn_select2");
        click(login, "R.id.btn_login");
        assertTrue(pageAuthorized(web, userId, null));
        SharedPreferences prefs = login.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
        assertNotEquals("secret1", prefs.getString("password", ""));
        assertEquals("secret1", new AESEncode().decrypt(prefs.getString("password", "")));

        // next openLogin: the fields come back filled, the auto login dialog waits, then signs in
        String firstAuth = AppHost.loadedUrl(web);
        login = openLogin(web);
        assertEquals("secret1", ((EditText) login.findViewById(ResourceHelper.getIdentifier(login, "R.id.edt_psw"))).getText().toString());
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(waiting.isShowing());
        assertTrue(pageAuthorized(web, userId, firstAuth));

        // cancel in the dialog: no sign-in, and auto login is off for the next time
        String secondAuth = AppHost.loadedUrl(web);
        login = openLogin(web);
        waiting = ShadowDialog.getLatestDialog();
        click(waiting, "R.id.btn");
        assertFalse(waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(secondAuth, AppHost.loadedUrl(web));
        assertFalse(login.isFinishing());
        assertFalse(prefs.getBoolean("flag2", true));
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceHelper.getIdentifier(dialog.getContext(), id)).performClick();
    }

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
        openLogin(web);
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode1");
        assertTrue(entry.isFinishing());
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                String url = AppHost.loadedUrl(web);
                return url.startsWith("javascript:window.onNativeResult(\"auth\",")
                        && url.contains("\"token\":\"" + MLSDK.getInstance().getAccessToken() + "\"");
            }
        }));
        assertEquals("wx_wxcode1", MLSDK.getInstance().getUToken().getExtData().get("userName"));
    }

    @Test
    public void wechatsRefusalsShowTheirTips() throws Exception {
        openLogin(web);
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(toastShown("wx ERR_AUTH_DENIED"));
        wechatAnswers(BaseResp.ErrCode.ERR_UNSUPPORT, null);
        assertTrue(toastShown("wx ERR_UNSUPPORT"));
        wechatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED, null);
        assertTrue(toastShown("wx ERR_unknow"));
        ShadowToast.reset();
        assertTrue(wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        AppHost.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.loadedUrl(web).startsWith("javascript:"));
    }
}
