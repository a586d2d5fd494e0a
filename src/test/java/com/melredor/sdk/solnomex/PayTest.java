/*
 * Exercises payment from the order check's package so the tests can read ManweiSDK's
 * package-private orders list and find the thread running OrderCheckTask. Each test either logs in
 * first through logIn or deliberately stays logged out, then places an order through the page's
 * openCharge or MelreDorPay.pay. It then drives the order check by interrupting its sleeping
 * thread, follows a pay-page answer into NetActivity, or checks refusals made before the order or
 * by the backend. A paid order shows in three places: the orders list empties, a purchase line is
 * logged under tag AppLog, and the page gets window.onNativeResult("pay", ...) with the callback
 * name.
 */
package com.melredor.sdk.solnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.melredor.MelreDorPay;
import com.melredor.NetActivity;
import com.melredor.RealNameActivity;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.standin.MLServer;
import com.solnomex.account.Login;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.PhoneSolnoMex;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Pay from the page's openCharge; in the order check's package, whose list and thread are package-private. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private WebActivity web;

    @Before
    public void start() throws Exception {
        // Each test starts on a loaded game screen.
        web = AppHost.gameScreen();
    }

    @Test
    public void orderIsCheckedUntilPaidThenReportedAndThePageGetsThePayResult() throws Exception {
        logIn();
        // Snapshot taken before the order exists; removing it from the later set leaves the thread
        // this order started.
        Set<Thread> earlier = checkThreads();
        new PhoneSolnoMex(web).openCharge("{}", "onPaid");
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return ManweiSDK.getInstance().orders.size() == 1;
            }
        }));
        // The single order openCharge placed; its count tells how many checks have run.
        final OrderFind order = ManweiSDK.getInstance().orders.get(0);
        Set<Thread> threads = checkThreads();
        threads.removeAll(earlier);
        // Takes the first thread left after removing the earlier snapshot.
        final Thread check = threads.iterator().next();

        // OrderCheckTask sleeps in real time and goes on when interrupted: each interrupt lets one check run now
        check.interrupt();
        // One interrupt runs one check: the count becomes 1 and the thread is asleep again (its
        // top frame is a sleep method), while the unpaid order stays queued.
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                StackTraceElement[] stack = check.getStackTrace();
                return order.getCount() == 1 && stack.length > 0 && stack[0].getMethodName().startsWith("sleep");
            }
        }));
        // An unpaid check logs no purchase.
        assertFalse(purchaseReported());

        // Marks the order paid on the backend, so the next check reports the purchase and drops
        // the order.
        assertTrue(MLServer.payOrder(order.getOrderId()));
        check.interrupt();
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return purchaseReported();
            }
        }));
        assertTrue(ManweiSDK.getInstance().orders.isEmpty());
        // The page callback carries the func name given to openCharge, here onPaid.
        assertEquals("javascript:window.onNativeResult(\"pay\",{\"func\":\"onPaid\"})", AppHost.loadedUrl(web));
    }

    @Test
    public void payPageAnswerOpensNetActivityThatSendsWeixinLinksOutAndCloses() throws Exception {
        logIn();
        // Makes the order answer point to a pay page, so NetActivity opens.
        MLServer.orderPayPage();
        new PhoneSolnoMex(web).openCharge("{}", "onPaid");
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).peekNextStartedActivity() != null;
            }
        }));
        Intent intent = shadowOf(web).getNextStartedActivity();
        NetActivity page = Robolectric.buildActivity(NetActivity.class, intent).setup().get();
        WebView view = page.findViewById(AppHost.id(web, "net_webview"));
        // The pay page url carries the order id, which starts with ML.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://sdk.mlgame.test/payment/pay/index.html?orderId=ML"));
        // the page's url with one parameter more keeps its own query
        Map<String, String> more = new HashMap<String, String>();
        more.put("from", "app");
        // The fetched page still shows the ML order number, so the orderId survived the added
        // parameter.
        assertTrue(MLHttpUtils.httpGet(shadowOf(view).getLastLoadedUrl(), more).contains("订单号 ML"));

        // no WeChat on the device: the install notice, nothing goes out; the cancel button closes the page
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1");
        AppHost.idle();
        // With no WeChat package the link raises a notice titled 支付提示 and the page starts no
        // activity.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付提示", shadowOf(notice).getTitle());
        assertNull(shadowOf(page).getNextStartedActivity());
        AppHost.click(page, "ml_btn_pay_cancel");
        assertTrue(page.isFinishing());

        // with WeChat the link goes out to it; the page's JavaBind.close() closes the page
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Robolectric's package manager now lists a package named com.tencent.mm.
        shadowOf(web.getPackageManager()).installPackage(weixin);
        // A new NetActivity is built from the same Intent, because the first one has finished.
        page = Robolectric.buildActivity(NetActivity.class, intent).setup().get();
        view = page.findViewById(AppHost.id(web, "net_webview"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1");
        // The started Intent carries the weixin link unchanged as its data.
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        ((NetActivity.JavaBind) shadowOf(view).getJavascriptInterface("JavaBind")).close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutLoginOrWithMissingFieldsNoOrderIsPlaced() throws Exception {
        // With no login, openCharge is refused with a toast and no order is placed.
        new PhoneSolnoMex(web).openCharge("{}", "onPaid");
        AppHost.idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Called directly with an empty roleId, pay is refused for missing parameters; neither
        // call queues an order.
        MelreDorPay.getInstance().pay(web, params("", 100));
        AppHost.idle();
        assertEquals("支付关键参数缺失，请参照文档检查", ShadowToast.getTextOfLatestToast());
        assertTrue(ManweiSDK.getInstance().orders.isEmpty());
    }

    @Test
    public void refusedOrderShowsItsCodeAndRealNameFlagAsksForTheRealNameCheck() throws Exception {
        String name = logIn();
        // Price 0 reaches the backend, which refuses with code 400; the toast shows the code and
        // the reason.
        MelreDorPay.getInstance().pay(web, params("14", 0));
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("code:");
            }
        }));
        assertEquals("code:400 reason:支付金额错误", ShadowToast.getTextOfLatestToast());

        // Flags the logged-in account, so the next order answer asks for the real-name check.
        MLServer.requireRealName(name);
        // The last dialog before the order is kept, so the wait matches only a new dialog that has
        // an ok button.
        final Dialog before = ShadowDialog.getLatestDialog();
        new PhoneSolnoMex(web).openCharge("{}", "onPaid");
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog != before && dialog.findViewById(AppHost.id(web, "btn_ok")) != null;
            }
        }));
        AppHost.click(ShadowDialog.getLatestDialog(), "btn_ok");
        // Its ok opens RealNameActivity, and no order is queued.
        assertEquals(RealNameActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ManweiSDK.getInstance().orders.isEmpty());
    }

    /** Registers an account as the quick registration screen posts it, then logs in on the Login screen opened from the page. */
    private String logIn() throws Exception {
        // nanoTime gives a new account name on each call, so registration does not meet an earlier
        // account with that name.
        String name = "p" + System.nanoTime();
        AppHost.register(name, "123456");
        Login login = AppHost.openLogin(web);
        AppHost.logIn(login, name, "123456");
        // Logged in once the SDK holds a successful UToken; the Login screen has then finished.
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return MLSDK.getInstance().getUToken() != null && MLSDK.getInstance().getUToken().isSuc();
            }
        }));
        assertTrue(login.isFinishing());
        AppHost.onTop(web);
        return name;
    }

    /**
     * Only roleId and price vary between tests; the other fields are fixed.
     */
    private MLPayParams params(String roleId, int price) {
        MLPayParams params = new MLPayParams();
        params.setProductId("1");
        params.setProductName("钻石");
        params.setRoleId(roleId);
        params.setRoleName("a818");
        params.setServerId("11111");
        params.setPrice(price);
        return params;
    }

    /**
     * True when an AppLog line starts with "purchase " and names the product 钻石.
     */
    private static boolean purchaseReported() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith("purchase ") && item.msg.contains("name=钻石")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every live thread with an OrderCheckTask frame anywhere in its stack, including one sleeping
     * inside that task's run.
     */
    private static Set<Thread> checkThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().equals(OrderCheckTask.class.getName())) {
                    threads.add(entry.getKey());
                }
            }
        }
        return threads;
    }
}
