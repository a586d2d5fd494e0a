/*
 * Drives the find-password and modify-password screens that Login opens, against the MLServer
 * backend. Each test starts from registeredAccount, which leaves a new process with PHONE
 * registered under old111 and a Login screen on top. The two success tests change the password and
 * then hand over to logsInWith, which checks that the old password is refused and the new one
 * reaches the page's auth callback. passwordRules fills one field per click, so the order of its
 * setText calls decides which toast each click expects.
 */
package com.solnomex.account;

import static org.egret.launcher.lzjxjh.AppHost.click;
import static org.egret.launcher.lzjxjh.AppHost.next;
import static org.egret.launcher.lzjxjh.AppHost.string;
import static org.egret.launcher.lzjxjh.AppHost.toastOf;
import static org.egret.launcher.lzjxjh.AppHost.view;
import static org.junit.Assert.*;

import com.melredor.standin.MLServer;

import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find password (FindPassword) and modify password (MotifyPassword), from the Login screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final String PHONE = "13900000003";
    /**
     * Game screen from the fixture; logsInWith reads its last loaded URL to see the auth callback.
     */
    private WebActivity web;
    /**
     * Login screen the fixture ends on; logsInWith reuses this instance after the other screen
     * finishes.
     */
    private Login login;

    /** An account registered with quick registration; then the page's openLogin, its auto-login wait cancelled, shows Login again. */
    @Before
    public void registeredAccount() throws Exception {
        // gameScreen resets the SDK singletons and the backend, so each test registers PHONE
        // afresh.
        web = AppHost.gameScreen();
        GeneralRegist regist = AppHost.generalRegist(web);
        view(regist, "edt_general_name").setText(PHONE);
        view(regist, "edt_general_pw").setText("old111");
        click(regist, "btn_general_reg");
        click(AppHost.saveQuestion(), "btn_cancel");
        // Registration logs in and then asks about saving the picture; cancelling must leave the
        // Login it returned to finishing. next also consumes that started intent, so the next
        // lookup finds the Login that openLogin starts.
        assertTrue(next(Login.class).isFinishing());
        // The new account has a saved refresh token, so openLogin would sign in by itself;
        // cancelAutoLogin cancels that wait to get a Login screen to act on.
        login = AppHost.cancelAutoLogin(web, "openLogin");
    }

    /** Back on Login: the old password is refused, the new one logs in. */
    private void logsInWith(String newPassword) throws Exception {
        // next last put the find or modify screen on top of the running task, so Login is made the
        // top activity again before its buttons are used.
        AppHost.onTop(login);
        view(login, "edt_general_name").setText(PHONE);
        view(login, "edt_psw").setText("old111");
        // The old password must now get the server's wrong-password toast and leave Login open.
        assertEquals("密码错误", toastOf(login, "btn_login"));
        assertFalse(login.isFinishing());
        view(login, "edt_psw").setText(newPassword);
        click(login, "btn_login");
        // Success needs both Login finishing and an onNativeResult auth call in the page; until
        // polls up to 500 rounds of 100 ms of main-looper time.
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() && AppHost.loadedUrl(web).contains("onNativeResult(\"auth\"");
            }
        }));
    }

    @Test
    public void findPasswordWithTheTextedCode() throws Exception {
        click(login, "btn_forgetmm");
        FindPassword find = next(FindPassword.class);
        view(find, "edt_retrieve_username").setText(PHONE);
        // Sending the code makes MLServer keep it, and the next line reads it back as if from the
        // text message.
        assertEquals("验证码已发送", toastOf(find, "btn_getVcode"));
        view(find, "edt_pw_vcode").setText(MLServer.lastVerifyCode(PHONE));
        view(find, "edt_retrieve_pw").setText("new222");
        // ml_tt_login_20 is the success toast, after which the screen finishes.
        assertEquals(string(find, "ml_tt_login_20"), toastOf(find, "btn_retrieve_submit"));
        assertTrue(find.isFinishing());
        logsInWith("new222");
    }

    @Test
    public void modifyPassword() throws Exception {
        // No code is asked for here: the old password alone authorises the change.
        click(login, "btn_modify_pw");
        MotifyPassword modify = next(MotifyPassword.class);
        view(modify, "edt_setting_username").setText(PHONE);
        view(modify, "edt_setting_oldpw").setText("old111");
        view(modify, "edt_setting_newpw").setText("new333");
        assertEquals(string(modify, "ml_tt_login_20"), toastOf(modify, "btn_setting_submit"));
        assertTrue(modify.isFinishing());
        logsInWith("new333");
    }

    @Test
    public void passwordRules() throws Exception {
        click(login, "btn_forgetmm");
        FindPassword find = next(FindPassword.class);
        // Expected toasts go by how much is filled: nothing gives 12 for a code and 14 for submit,
        // the name alone 15, name and new password 16.
        assertEquals(string(find, "ml_tt_login_12"), toastOf(find, "btn_getVcode"));
        assertEquals(string(find, "ml_tt_login_14"), toastOf(find, "btn_retrieve_submit"));
        view(find, "edt_retrieve_username").setText(PHONE);
        assertEquals(string(find, "ml_tt_login_15"), toastOf(find, "btn_retrieve_submit"));
        view(find, "edt_retrieve_pw").setText("new444");
        assertEquals(string(find, "ml_tt_login_16"), toastOf(find, "btn_retrieve_submit"));
        // A code that was never sent passes the client checks and is refused by the server.
        view(find, "edt_pw_vcode").setText("000000");
        assertEquals("验证码错误", toastOf(find, "btn_retrieve_submit"));
        // 13900000009 was never registered in this process, so asking for its code is refused.
        view(find, "edt_retrieve_username").setText("13900000009");
        assertEquals("该账号不存在", toastOf(find, "btn_getVcode"));
        assertFalse(find.isFinishing());

        // btn_find_pw finishes FindPassword and opens the modify screen.
        click(find, "btn_find_pw");
        assertTrue(find.isFinishing());
        MotifyPassword modify = next(MotifyPassword.class);
        // The same 14, 15, 16 order holds here, with the old password in place of the new one.
        assertEquals(string(modify, "ml_tt_login_14"), toastOf(modify, "btn_setting_submit"));
        view(modify, "edt_setting_username").setText(PHONE);
        assertEquals(string(modify, "ml_tt_login_15"), toastOf(modify, "btn_setting_submit"));
        view(modify, "edt_setting_oldpw").setText("wrong0");
        assertEquals(string(modify, "ml_tt_login_16"), toastOf(modify, "btn_setting_submit"));
        view(modify, "edt_setting_newpw").setText("new555");
        // With a wrong old password the server refuses and the screen stays open.
        assertEquals("原密码错误", toastOf(modify, "btn_setting_submit"));
        assertFalse(modify.isFinishing());
    }
}
