/*
 * Checks how startup reacts to the /v2/init answer MLServer gives: a refused code, or a 200 answer
 * lacking its data, raises a retry dialog, and a 301 answer offers an update whose downloaded
 * package is handed to the installer. dialogShown waits for a newly shown dialog, and the tests
 * then read its message view or press its ok button.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melredor.standin.MLServer;

import java.util.concurrent.Callable;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Before
    public void newProcess() throws Exception {
        // Each test launches from a new process, so init runs again with the answer set just
        // before the launch.
        AppHost.newProcess();
    }

    /**
     * before is the dialog to ignore, so a wait does not stop on one already on screen; null
     * accepts any showing dialog.
     */
    private static Callable<Boolean> dialogShown(final Dialog before) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog != before && dialog.isShowing();
            }
        };
    }

    @Test
    public void refusedInitShowsRetryDialogAndRetryLoadsTheGame() throws Exception {
        // Init is answered with code 500 and no update url.
        MLServer.initAnswer(500, null);
        WebActivity web = AppHost.launch();
        assertTrue(AppHost.until(dialogShown(null)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(AppHost.id(web, "message"))).getText().toString();
        // The dialog's message carries the code, here code:500; the whole message is the
        // assertion's failure text.
        assertTrue(message, message.contains("code:500"));

        // After ok the retry ends with the game page at /game/index.html loaded.
        AppHost.click(dialog, "btn_ok");
        assertTrue(AppHost.gamePageLoaded(web));
        assertTrue(AppHost.loadedUrl(web).endsWith("/game/index.html"));
    }

    @Test
    public void initAnswerWithoutItsDataShowsTheRetryDialog() throws Exception {
        // result 200 without a data object is handled as a failed init, with a message starting
        // "init fail".
        MLServer.nextAnswer("/v2/init", "{\"result\":200,\"msg\":\"ok\"}");
        WebActivity web = AppHost.launch();
        assertTrue(AppHost.until(dialogShown(null)));
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(AppHost.id(web, "message"))).getText().toString();
        assertTrue(message, message.startsWith("init fail"));
    }

    @Test
    public void updateAnswerDownloadsThePackageAndStartsItsInstall() throws Exception {
        // Code 301 with a package url: the dialog's ok starts the download.
        MLServer.initAnswer(301, "http://sdk.mlgame.test/update/game.apk");
        final WebActivity web = AppHost.launch();
        assertTrue(AppHost.until(dialogShown(null)));
        AppHost.click(ShadowDialog.getLatestDialog(), "btn_ok");
        assertTrue(AppHost.until(new Callable<Boolean>() {
            public Boolean call() {
                Intent started = shadowOf(web).peekNextStartedActivity();
                return started != null && Intent.ACTION_VIEW.equals(started.getAction());
            }
        }));
        Intent install = shadowOf(web).getNextStartedActivity();
        // The install is an ACTION_VIEW Intent typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the package through the app's FileProvider, not a file:// path
        assertEquals("content", install.getData().getScheme());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte through the resolver shows the URI reaches a non-empty downloaded file.
        java.io.InputStream in = web.getContentResolver().openInputStream(install.getData());
        assertTrue(in.read() >= 0);
        in.close();
    }
}
