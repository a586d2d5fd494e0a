package org.egret.launcher.lzjxjh;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app as a phone starts it, with Robolectric as the host and the stand-in backend:
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.newProcess();
        WebActivity web = AppHost.launch();
        System.out.println("game screen: " + web.getClass().getSimpleName() + " shown");
        // loadedUrl stays null until the init answer gives the page's address; the wait lets that
        // background call finish.
        assertTrue(AppHost.gamePageLoaded(web));
        System.out.println("game page loaded: " + AppHost.loadedUrl(web));
    }
}
