/*
 * Drives quick registration (GeneralRegist) and account registration (AccountRegist), reached
 * through openLogin and Login's register button, against the MLServer backend. Each test starts
 * from a new process on the game screen. A successful registration logs in, shows a question about
 * saving the account picture, and leaves a finishing Login whose checks loggedInAs makes;
 * answering the question, either way, finishes the registration screen. The rules tests click
 * through empty and invalid fields to check each toast, and check that no activity starts when the
 * server refuses.
 */
package com.solnomex.account;

import static org.egret.launcher.lzjxjh.AppHost.click;
import static org.egret.launcher.lzjxjh.AppHost.next;
import static org.egret.launcher.lzjxjh.AppHost.string;
import static org.egret.launcher.lzjxjh.AppHost.toastOf;
import static org.egret.launcher.lzjxjh.AppHost.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.melredor.standin.MLServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quick registration (GeneralRegist) and account registration (AccountRegist), from the Login screen's button. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    /**
     * Game screen of the current test; loggedInAs waits on its last loaded URL.
     */
    private WebActivity web;

    @Before
    public void gamePage() throws Exception {
        web = AppHost.gameScreen();
    }

    /**
     * Current text of a text view or button, by its R.id name.
     */
    private static String text(Activity activity, String id) {
        return view(activity, id).getText().toString();
    }

    /** Back on Login with the registration's answer: logged in, the page gets its auth callback. */
    private void loggedInAs(String name) throws Exception {
        // next consumes the started Login intent and builds it; that Login must already be
        // finishing after the login.
        Login login = next(Login.class);
        // ml_tt_login_4 is the toast left by the registration's login.
        assertEquals(string(login, "ml_tt_login_4"), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(name, text(login, "edt_general_name"));
        // The page's callback may land after the toast, so it is polled with until.
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.loadedUrl(web).startsWith("javascript:window.onNativeResult(\"auth\"");
            }
        }));
    }

    @Test
    public void quickRegistrationLogsInAndSavesTheAccountPicture() throws Exception {
        GeneralRegist regist = AppHost.generalRegist(web);
        String name = text(regist, "edt_general_name");
        // Quick registration pre-fills both name and password, so it can be submitted untouched.
        assertFalse(name.isEmpty() || text(regist, "edt_general_pw").isEmpty());
        click(regist, "btn_general_reg");
        Dialog question = AppHost.saveQuestion();
        loggedInAs(name);

        // Agreeing writes one non-empty PNG into the public Pictures directory and finishes the
        // registration screen; the count of one expects that directory empty before.
        click(question, "btn_ok");
        assertTrue(regist.isFinishing());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void accountRegistrationWithTheTextedCode() throws Exception {
        GeneralRegist general = AppHost.generalRegist(web);
        // btn_tosave_reg leads from quick registration to account registration.
        click(general, "btn_tosave_reg");
        AccountRegist regist = next(AccountRegist.class);
        view(regist, "edt_account_name").setText("13800000001");
        view(regist, "edt_account_pw").setText("secret1");
        // Asking for a code starts the button's countdown and has MLServer keep the code it sent.
        click(regist, "btn_getVcode");
        // the button counts down from its first tick, and comes back when the time has run out
        String rest = string(regist, "ml_tt_get_vercode");
        // firstTick runs queued main-thread tasks one at a time until the text changes, so the
        // countdown's first label is caught before idle runs past it.
        String tick = firstTick(view(regist, "btn_getVcode"), rest);
        // replaceAll strips every non-digit, so a label holding 60 gives 60, and formatting
        // ml_tt_left_times with 60 must rebuild exactly that label.
        assertEquals(String.format(string(regist, "ml_tt_left_times"), Integer.parseInt(tick.replaceAll("\\D", ""))), tick);
        // idle runs all tasks due on the main looper; the countdown must be over by then for the
        // resting text to be back.
        AppHost.idle();
        assertEquals(rest, text(regist, "btn_getVcode"));
        view(regist, "edt_account_vcode").setText(MLServer.lastVerifyCode("13800000001"));
        click(regist, "btn_account_reg");
        Dialog question = AppHost.saveQuestion();
        loggedInAs("13800000001");
        // Declining the save question still finishes the registration screen.
        click(question, "btn_cancel");
        assertTrue(regist.isFinishing());
    }

    /** Runs the main thread's messages one at a time until the button leaves its resting text. */
    private static String firstTick(TextView button, String rest) throws Exception {
        // At most 1000 rounds: a queued task is run when there is one, otherwise the thread sleeps
        // 5 ms so background work can post it. If the text never changes, the resting text comes
        // back and the caller's format check fails.
        for (int i = 0; i < 1000 && rest.equals(button.getText().toString()); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        return button.getText().toString();
    }

    @Test
    public void quickRegistrationRules() throws Exception {
        GeneralRegist regist = AppHost.generalRegist(web);
        view(regist, "edt_general_pw").setText("");
        // Only the password empty gives ml_tt_login_8; with the name empty too it becomes
        // ml_tt_login_2, so the name check comes first.
        assertEquals(string(regist, "ml_tt_login_8"), toastOf(regist, "btn_general_reg"));
        view(regist, "edt_general_name").setText("");
        assertEquals(string(regist, "ml_tt_login_2"), toastOf(regist, "btn_general_reg"));
        // btn_auto_create fills in a new generated name and password.
        click(regist, "btn_auto_create");
        String name = text(regist, "edt_general_name");
        assertFalse(name.isEmpty() || text(regist, "edt_general_pw").isEmpty());

        // once registered the name is taken: the server refuses it and the screen stays
        click(regist, "btn_general_reg");
        click(AppHost.saveQuestion(), "btn_cancel");
        // Drains the queue of started activities so the null check at the end sees only what the
        // second screen starts.
        shadowOf(regist).getNextStartedActivity(); // the Login it returns to, left unbuilt
        GeneralRegist again = AppHost.generalRegist(web);
        view(again, "edt_general_name").setText(name);
        // The name is now taken: the server refuses it, the screen stays and starts nothing.
        assertEquals("该账号已存在", toastOf(again, "btn_general_reg"));
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void accountRegistrationRules() throws Exception {
        GeneralRegist general = AppHost.generalRegist(web);
        click(general, "btn_tosave_reg");
        AccountRegist regist = next(AccountRegist.class);
        // Each step adds one field: nothing filled gives 12 for a code and 2 for registering, the
        // name alone 3, name and password without a code 11.
        assertEquals(string(regist, "ml_tt_login_12"), toastOf(regist, "btn_getVcode"));
        assertEquals(string(regist, "ml_tt_login_2"), toastOf(regist, "btn_account_reg"));
        view(regist, "edt_account_name").setText("13800000002");
        assertEquals(string(regist, "ml_tt_login_3"), toastOf(regist, "btn_account_reg"));
        view(regist, "edt_account_pw").setText("secret2");
        assertEquals(string(regist, "ml_tt_login_11"), toastOf(regist, "btn_account_reg"));

        // refusals: a number that is no phone, a code that was not sent
        view(regist, "edt_account_name").setText("12345");
        // The five-digit number gets a refusal rather than a code, and after idle the button must
        // show its resting text, no countdown left running.
        assertEquals("请输入正确的手机号", toastOf(regist, "btn_getVcode"));
        AppHost.idle();
        assertEquals(string(regist, "ml_tt_get_vercode"), text(regist, "btn_getVcode"));
        view(regist, "edt_account_name").setText("13800000002");
        view(regist, "edt_account_vcode").setText("000000");
        // A code MLServer never sent is refused, and no activity is started.
        assertEquals("验证码错误", toastOf(regist, "btn_account_reg"));
        assertNull(shadowOf(regist).getNextStartedActivity());
    }
}
