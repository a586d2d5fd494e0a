/*
 * Robolectric tests for the customer-service and service-policies screens. start() builds a fresh
 * game screen through AppHost. openCustomerService sends the page's kf event through
 * PhoneSolnoMex.submitExtraData, lets queued work run, and takes the customer-service activity
 * that was started. The tests then read the page WebView's shadow to check the loaded URL, the
 * JavaBind and cancel-button close paths, and link handling when no app can open a URL. They also
 * cover file-chooser results and downloads, from enqueue to the completion broadcast and receiver
 * removal.
 */
package com.melredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.melredor.standin.MLServer;
import com.solnomex.account.ServiceGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.egret.launcher.lzjxjh.AppHost;
import org.egret.launcher.lzjxjh.PhoneSolnoMex;
import org.egret.launcher.lzjxjh.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** The service pages: customer service (the game page's kf event) and the service policies page. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private WebActivity web;

    @Before
    public void start() throws Exception {
        web = AppHost.gameScreen();
    }

    /** The page's kf event: the customer service screen it opens. */
    private CustomerServiceActivity openCustomerService() {
        // The serverId containing a space later shows that the event's fields are form-encoded
        // into the URL query.
        new PhoneSolnoMex(web).submitExtraData("kf", "{\"roleId\":\"14\",\"serverId\":\"11 1\"}");
        // Queued work runs before the started activity is fetched.
        AppHost.idle();
        return AppHost.next(CustomerServiceActivity.class);
    }

    private static WebView webView(Activity activity, String id) {
        return (WebView) activity.findViewById(AppHost.id(activity, id));
    }

    @Test
    public void kfEventOpensCustomerServiceWithTheEventsParamsAndItsCloseButtonFinishesIt() {
        CustomerServiceActivity service = openCustomerService();
        String url = shadowOf(webView(service, "net_webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://kf.example/?"));
        // "11 1" appears as "11+1", and an accessToken parameter is added beside the event's
        // fields.
        assertTrue(url, url.contains("roleId=14") && url.contains("serverId=11+1") && url.contains("accessToken="));
        assertFalse(url, url.contains("eventName"));
        // The kf event opens the screen and is not recorded among MLServer's events.
        assertFalse(MLServer.events().contains("kf"));

        AppHost.click(service, "ml_btn_pay_cancel");
        assertTrue(service.isFinishing());
    }

    @Test
    public void thePagesJavaBindCloseFinishesCustomerService() {
        CustomerServiceActivity service = openCustomerService();
        ((CustomerServiceActivity.JavaBind) shadowOf(webView(service, "net_webview")).getJavascriptInterface("JavaBind")).close();
        assertTrue(service.isFinishing());
    }

    @Test
    public void aLinkNoAppOpensGoesBackToThePageAsOneString() {
        CustomerServiceActivity service = openCustomerService();
        WebView page = webView(service, "net_webview");
        // With activity checking on, starting an activity that no installed app resolves throws,
        // as on a device with no app for the link's scheme.
        shadowOf(service.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/kf?name=\"a\"&p=100%"));
        assertEquals("javascript:webViewErr(\"weixin:\\/\\/dl\\/kf?name=\\\"a\\\"&p=100\\u0025\")", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsThePickedImageBackOrNothingWhenCancelled() {
        CustomerServiceActivity service = openCustomerService();
        WebView page = webView(service, "net_webview");
        final List<Uri[]> answers = new ArrayList<Uri[]>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The chooser runs twice. The OK pick delivers the image, and the cancelled one delivers
        // null even though its result Intent still carries data.
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null));
            Intent chooser = shadowOf(service).getNextStartedActivityForResult().intent;
            // The chooser wraps the actual pick request in EXTRA_INTENT.
            Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            shadowOf(service).receiveResult(chooser, result, new Intent().setData(image));
        }
        assertEquals(Arrays.asList(image), Arrays.asList(answers.get(0)));
        assertNull(answers.get(1));
    }

    /** Robolectric's DownloadManager keeps no media type (its rows lack media_type): a finished download has the type its server sent. */
    @Implements(DownloadManager.class)
    public static class DownloadHost extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Unknown ids get null, as the id + 1 completion below does.
            return getRequest(id) == null ? null : "image/png";
        }
    }

    @Test
    @Config(shadows = DownloadHost.class)
    public void aDownloadFromThePageGoesToDownloadManagerAndItsCompletionOpensIt() {
        CustomerServiceActivity service = openCustomerService();
        // The page starts a 2048-byte PNG download.
        shadowOf(webView(service, "net_webview")).getDownloadListener()
                .onDownloadStart("http://kf.example/files/shot.png", "ua", null, "image/png", 2048);
        DownloadManager manager = (DownloadManager) service.getSystemService(DownloadManager.class);
        DownloadHost host = Shadow.extract(manager);
        assertEquals(1, host.getRequestCount());
        Cursor row = manager.query(new DownloadManager.Query());
        assertTrue(row.moveToFirst());
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest queued = Shadow.extract(host.getRequest(id));
        assertEquals(Uri.parse("http://kf.example/files/shot.png"), queued.getUri());
        // The file is saved in the public Download directory under the URL's file name, and only
        // on unmetered networks.
        assertTrue(queued.getDestination().getPath().endsWith("Download/shot.png"));
        assertFalse(queued.getAllowedOverMetered());

        queued.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(service, id);
        Intent open = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The viewer gets the download's content URI ending in its id, the server's type and a
        // read grant, so it can open a file it does not own.
        assertEquals("content://downloads/all_downloads/" + id, open.getDataString());
        assertEquals("image/png", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        complete(service, id + 1);
        assertNull("an unknown download opens nothing", shadowOf(service).getNextStartedActivity());

        shadowOf(service.getApplication()).checkActivities(true);
        complete(service, id); // no app views its type: it stays in Downloads, the screen goes on

        service.onDestroy();
        // onDestroy unregisters the completion receiver.
        assertTrue(shadowOf(service.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    /** The system's completion broadcast to the receivers the screen registered; a device hands them the activity as context. */
    private static void complete(CustomerServiceActivity service, long id) {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        List<BroadcastReceiver> receivers = shadowOf(service.getApplication()).getReceiversForIntent(done);
        // Exactly one completion receiver must be registered at each call.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(service, done);
    }

    @Test
    public void servicePoliciesPageLoadsFromTheMlHostAndItsLinksGoOut() {
        // The policies screen opens from the login screen's user-service button and loads from the
        // SDK host.
        AppHost.click(AppHost.openLogin(web), "btn_log_user_service");
        ServiceGame policies = AppHost.next(ServiceGame.class);
        WebView page = webView(policies, "service_webview");
        assertEquals("http://sdk.mlgame.test/Archives/Policies.html", shadowOf(page).getLastLoadedUrl());

        // Ordinary links are intercepted and opened with ACTION_VIEW, while an empty URL is left
        // to the WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/terms"));
        Intent link = shadowOf(policies).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/terms", link.getDataString());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ""));

        shadowOf(policies.getApplication()).checkActivities(true);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/terms");
        // A link no app opens goes back to the page through webViewErr, escaped as in the
        // customer-service case.
        assertEquals("javascript:webViewErr(\"weixin:\\/\\/dl\\/terms\")", shadowOf(page).getLastLoadedUrl());

        AppHost.click(policies, "ml_btn_service_cancel");
        assertTrue(policies.isFinishing());
        // A second screen is built from the same intent, because the first is already finishing
        // after its cancel button.
        ServiceGame other = Robolectric.buildActivity(ServiceGame.class, policies.getIntent()).setup().get();
        ((com.solnomex.account.JavaBind) shadowOf(webView(other, "service_webview")).getJavascriptInterface("JavaBind")).close();
        assertTrue(other.isFinishing());
    }
}
