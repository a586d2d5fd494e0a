package com.solnomex.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melredor.standin.MLServer;
import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.ResourceHelper;

import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.PhoneSolnoMex;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Find password (FindPassword) and modify password (MotifyPassword), from the Login screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final String PHONE = "13900000003";
    private WebActivity web;
    private Login login;

    /** An account registered with quick registration; then the page's openLogin shows Login again. */
    @Before
    public void registeredAccount() throws Exception {
        AppHost.newProcess();
        web = AppHost.launch();
        assertTrue(AppHost.gamePageLoaded(web));
        click(openLogin(), "btn_toregist");
        GeneralRegist regist = next(GeneralRegist.class);
        view(regist, "edt_general_name").setText(PHONE);
        view(regist, "edt_general_pw").setText("old111");
        click(regist, "btn_general_reg");
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof CustomDialog && dialog.isShowing();
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(regist, "R.id.btn_cancel")).performClick();
        assertTrue(next(Login.class).isFinishing());
        login = openLogin();
    }

    private Login openLogin() {
        AppHost.onTop(web);
        new PhoneSolnoMex(web).openLogin("");
        AppHost.idle();
        return next(Login.class);
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.onTop(next);
        return next;
    }

    private static TextView view(Activity activity, String id) {
        return (TextView) activity.findViewById(ResourceHelper.getIdentifier(activity, "R.id." + id));
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    private static String string(Activity activity, String name) {
        return activity.getString(ResourceHelper.getIdentifier(activity, "R.string." + name));
    }

    /** Clicks and returns the toast that follows (the server's answer included). */
    private static String toastOf(Activity activity, String id) throws Exception {
        ShadowToast.reset();
        click(activity, id);
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Back on Login: the old password is refused, the new one logs in. */
    private void logsInWith(String newPassword) throws Exception {
        AppHost.onTop(login);
        view(login, "edt_general_name").setText(PHONE);
        view(login, "edt_psw").setText("old111");
        assertEquals("密码错误", toastOf(login, "btn_login"));
        assertFalse(login.isFinishing());
        view(login, "edt_psw").setText(newPassword);
        click(login, "btn_login");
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
        assertEquals("验证码已发送", toastOf(find, "btn_getVcode"));
        view(find, "edt_pw_vcode").setText(MLServer.lastVerifyCode(PHONE));
        view(find, "edt_retrieve_pw").setText("new222");
        assertEquals(string(find, "ml_tt_login_20"), toastOf(find, "btn_retrieve_submit"));
        assertTrue(find.isFinishing());
        logsInWith("new222");
    }

    @Test
    public void modifyPassword() throws Exception {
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
        assertEquals(string(find, "ml_tt_login_12"), toastOf(find, "btn_getVcode"));
        assertEquals(string(find, "ml_tt_login_14"), toastOf(find, "btn_retrieve_submit"));
        view(find, "edt_retrieve_username").setText(PHONE);
        assertEquals(string(find, "ml_tt_login_15"), toastOf(find, "btn_retrieve_submit"));
        view(find, "edt_retrieve_pw").setText("new444");
        assertEquals(string(find, "ml_tt_login_16"), toastOf(find, "btn_retrieve_submit"));
        view(find, "edt_pw_vcode").setText("000000");
        assertEquals("验证码错误", toastOf(find, "btn_retrieve_submit"));
        view(find, "edt_retrieve_username").setText("13900000009");
        assertEquals("该账号不存在", toastOf(find, "btn_getVcode"));
        assertFalse(find.isFinishing());

        click(find, "btn_find_pw");
        assertTrue(find.isFinishing());
        MotifyPassword modify = next(MotifyPassword.class);
        assertEquals(string(modify, "ml_tt_login_14"), toastOf(modify, "btn_setting_submit"));
        view(modify, "edt_setting_username").setText(PHONE);
        assertEquals(string(modify, "ml_tt_login_15"), toastOf(modify, "btn_setting_submit"));
        view(modify, "edt_setting_oldpw").setText("wrong0");
        assertEquals(string(modify, "ml_tt_login_16"), toastOf(modify, "btn_setting_submit"));
        view(modify, "edt_setting_newpw").setText("new555");
        assertEquals("原密码错误", toastOf(modify, "btn_setting_submit"));
        assertFalse(modify.isFinishing());
    }
}
