/*
 * Sends game events through PhoneSolnoMex.submitExtraData and checks, through MLServer's recorded
 * event list, what reaches the backend and how the ping answer steers the app. levelUp posts no
 * Ping, while enterGame posts one and makes the SDK adopt the nextPing interval its answer names;
 * after that, each ScheduledCheckTask run and each elapsed interval posts one more Ping. The
 * second test feeds ping answers with result 302 and 301 and checks the notice dialog and the
 * NetMessageActivity page they open, including how that page hands a link no app can open back to
 * the game page.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.melredor.NetMessageActivity;
import com.melredor.standin.MLServer;

import java.time.Duration;
import java.util.Collections;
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

/**
 * Game events from the page's submitExtraData, and the ping they start. The Timer of the scheduled check fires after
 * pingInterval in real time: the tests run its task (ScheduledCheckTask) themselves where the Timer would.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Role and server fields sent with every event in these tests.
     */
    private static final String ROLE = "{\"roleId\":\"14\",\"roleName\":\"a818\",\"serverId\":\"11111\",\"serverName\":\"srv11111\"}";

    private WebActivity web;

    @Before
    public void start() throws Exception {
        web = AppHost.gameScreen();
    }

    @Test
    public void eventsArePostedAndEnterGameStartsThePingAtTheAnsweredInterval() throws Exception {
        new PhoneSolnoMex(web).submitExtraData("levelUp", ROLE);
        assertTrue(AppHost.until(received("levelUp", 1)));
        // Counts run over all recorded events, so zero here shows levelUp alone starts no ping.
        assertEquals(0, Collections.frequency(MLServer.events(), "Ping"));

        // Set before enterGame so the Ping it triggers is answered with nextPing 60000, which the
        // SDK keeps as pingInterval.
        MLServer.pingAnswer("{\"result\":200,\"data\":{\"nextPing\":60000}}");
        new PhoneSolnoMex(web).submitExtraData("enterGame", ROLE);
        assertTrue(AppHost.until(received("enterGame", 1)));
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return MLSDK.getInstance().pingInterval == 60000;
            }
        }));

        // Runs the scheduled check directly, taking the Ping count from 1 (the one enterGame
        // caused) to 2.
        new ScheduledCheckTask(MLSDK.getInstance()).run();
        assertTrue(AppHost.until(received("Ping", 2)));
        // the periodic ping comes again after the interval the first Ping answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        // Advancing the main looper's clock by exactly the 60000 ms interval is enough for the
        // third Ping.
        assertTrue(AppHost.until(received("Ping", 3)));
    }

    @Test
    public void pingNoticeShowsTheExitDialogAndPingPageOpensNetMessageActivity() throws Exception {
        // Result 302 with closeFlag true: the notice uses the answer's title and msg and cannot be
        // cancelled.
        MLServer.pingAnswer("{\"result\":302,\"msg\":\"服务器维护中\",\"data\":{\"title\":\"公告\",\"closeFlag\":true}}");
        new PhoneSolnoMex(web).submitExtraData("createRole", ROLE);
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公告", shadowOf(notice).getTitle());
        assertEquals("服务器维护中", shadowOf(notice).getMessage());
        // closeFlag: the one button exits the game (not clicked: it calls System.exit)
        assertEquals(AppHost.string(web, "ml_tt_ping_exit"),
                notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(notice).isCancelable());

        // Result 301 carries a url and a title; the next check opens NetMessageActivity with them
        // instead of a dialog.
        MLServer.pingAnswer("{\"result\":301,\"data\":{\"url\":\"http://sdk.mlgame.test/notice.html\",\"title\":\"维护公告\"}}");
        new ScheduledCheckTask(MLSDK.getInstance()).run();
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).peekNextStartedActivity() != null;
            }
        }));
        // The started Intent is passed to buildActivity so the page gets the extras the app put in
        // it.
        NetMessageActivity page = Robolectric.buildActivity(NetMessageActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(AppHost.id(web, "ml_pay_title_tips"));
        assertEquals("维护公告", title.getText().toString());
        WebView view = page.findViewById(AppHost.id(web, "net_webview"));
        assertEquals("http://sdk.mlgame.test/notice.html", shadowOf(view).getLastLoadedUrl());

        // a link that no app opens goes back to the page's webViewErr as one string, its quotes escaped
        shadowOf(page.getApplication()).checkActivities(true);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/notice?title=\"a\"");
        // Slashes and quotes are escaped with backslashes before the link is wrapped in the
        // javascript: call.
        assertEquals("javascript:webViewErr(\"weixin:\\/\\/dl\\/notice?title=\\\"a\\\"\")", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Condition for AppHost.until: at least times posts of event are recorded; >= keeps later
     * extra posts from failing a wait.
     */
    private static Callable<Boolean> received(final String event, final int times) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Collections.frequency(MLServer.events(), event) >= times;
            }
        };
    }
}
