/*
 * Drives the prompts a login can raise and the real-name screen through the whole app under
 * Robolectric. Each test starts a new process, sets MLServer's flags for the account, then logs in
 * through logIn, which quick-registers from the game page and waits for the page to receive its
 * auth result. prompt then finds a shown dialog by its message text, so a test can check which of
 * the two prompts appeared and press its buttons. The real-name screen is reached both from the
 * login prompt and by building it directly, where its validation toasts are checked in order.
 */
package com.melredor;

import static org.egret.launcher.lzjxjh.AppHost.click;
import static org.egret.launcher.lzjxjh.AppHost.next;
import static org.egret.launcher.lzjxjh.AppHost.string;
import static org.egret.launcher.lzjxjh.AppHost.toastOf;
import static org.egret.launcher.lzjxjh.AppHost.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.standin.MLServer;
import com.solnomex.account.GeneralRegist;
import com.solnomex.account.Login;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The prompts after a login (real-name check, guest sign-up) and the real-name screen (RealNameActivity). */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * The game screen logIn launched; prompt resolves its strings and ids through it, so logIn
     * must run before prompt.
     */
    private WebActivity web;

    @Before
    public void newProcess() throws Exception {
        // Gives each test a new process before logIn launches the app and registers a new account.
        AppHost.newProcess();
    }

    /** Registers the account with quick registration from the page's openLogin; back on Login it is logged in. */
    private void logIn(String name) throws Exception {
        web = AppHost.launch();
        // The game page must be loaded before the quick registration screen is reached from it.
        assertTrue(AppHost.gamePageLoaded(web));
        GeneralRegist regist = AppHost.generalRegist(web);
        view(regist, "edt_general_name").setText(name);
        click(regist, "btn_general_reg");
        // Registration starts the Login activity; waiting for that started Intent lets next take
        // it.
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }));
        next(Login.class);
        // The login counts as done only once the page has been handed onNativeResult("auth", ...).
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.loadedUrl(web).contains("onNativeResult(\"auth\"");
            }
        }));
        // The game screen is brought back on top and the looper run, so the prompts raised after
        // login are shown before a test looks for them.
        AppHost.onTop(web);
        AppHost.idle();
    }

    /** The shown prompt whose message is this string resource, null when none is shown. */
    private Dialog prompt(String message) {
        // Matching is by the resolved text, so a dialog counts only when its message view shows
        // exactly that resource's text; dialogs with no message view are skipped.
        String text = string(web, message);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = (TextView) dialog.findViewById(AppHost.id(web, "message"));
            // getShownDialogs also lists dialogs already dismissed, hence the isShowing check.
            if (dialog.isShowing() && view != null && text.equals(view.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void realNameCheckFromTheLoginPrompt() throws Exception {
        // Flagged before logging in, so the login raises the real-name prompt.
        MLServer.requireRealName("R1000001");
        logIn("R1000001");
        click(prompt("ml_card_message"), "btn_ok");
        RealNameActivity realName = next(RealNameActivity.class);
        view(realName, "edt_IDname").setText("张三");
        view(realName, "edt_IDcard").setText("11010119900307123X");
        // A name and a well-formed card number give the success toast, after which the screen
        // finishes.
        assertEquals("实名认证成功", toastOf(realName, "btn_sure"));
        assertTrue(realName.isFinishing());
    }

    @Test
    public void realNameRules() throws Exception {
        // a guest on a channel not ending in 33 gets the real-name prompt only; its cancel just closes it
        MLServer.requireRealName("R1000002");
        MLServer.guest("R1000002");
        logIn("R1000002");
        // This guest's channel is the default one, so the guest sign-up offer does not appear.
        assertNull(prompt("ml_tt_guest_message"));
        Dialog prompt = prompt("ml_card_message");
        click(prompt, "btn_cancel");
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(web).getNextStartedActivity());

        // Built directly to check the order of its checks: empty name first, then empty card
        // number, then a badly formed number; none of them finishes the screen.
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        assertEquals(string(web, "ml_RealNameActivity_2"), toastOf(realName, "btn_sure"));
        view(realName, "edt_IDname").setText("张三");
        assertEquals(string(web, "ml_RealNameActivity_3"), toastOf(realName, "btn_sure"));
        view(realName, "edt_IDcard").setText("1234");
        assertEquals("身份证号格式不正确", toastOf(realName, "btn_sure"));
        assertFalse(realName.isFinishing());
        // Only the cancel button finishes the screen here.
        click(realName, "ml_btn_cancel");
        assertTrue(realName.isFinishing());
    }

    @Test
    public void guestOnChannelEndingIn33IsOfferedQuickRegistration() throws Exception {
        // The channel id is kept in MLSDKParams' private configs Properties, so reflection sets it
        // to 10033, which ends in 33, before the login reads it.
        Field configs = MLSDKParams.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Properties) configs.get(MLSDK.getInstance().getSDKParams())).setProperty("ML_Channel", "10033");
        MLServer.guest("G1000003");
        logIn("G1000003");
        // On this channel a guest sees only the sign-up offer, not the real-name prompt.
        assertNull(prompt("ml_card_message"));
        click(prompt("ml_tt_guest_message"), "btn_ok");
        GeneralRegist regist = next(GeneralRegist.class);
        // The registration screen opens with its name field already filled.
        assertFalse(view(regist, "edt_general_name").getText().toString().isEmpty());
    }
}
