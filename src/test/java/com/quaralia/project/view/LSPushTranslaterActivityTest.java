/*
 * Drives the deep-link translater activity in both app states and checks where the pushed page
 * ends up. push() builds the ACTION_VIEW intent, first proves the manifest resolves it to the
 * translater, and then runs the activity through setup. In the closed-app case the stored URL goes
 * through the config table, then a launcher start of the home screen must open it and clear it. In
 * the running case the page starts at once and nothing is stored. Both tests set
 * LSMainActivity.isActive before push(), and rely on the stub servers and the privacy flag from
 * start().
 */
package com.quaralia.project.view;

import static com.quaralia.project.view.LSMainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wssb.actys.WSSBInitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

/**
 * A pushed deep link lasazw://push?url=... opens the page at once when the home screen is up, otherwise
 * it is kept and the app is started through its launcher, whose home screen then opens it once.
 */
@RunWith(RobolectricTestRunner.class)
public class LSPushTranslaterActivityTest {
    private static final String PAGE = "https://service.portal.example/news/n-1.html";
    private StubServers servers;

    @Before
    public void start() throws Exception {
        // Every test starts fresh stub servers with the client settings they serve, and stop()
        // shuts them, so no state carries over between tests.
        servers = StubServers.start();
        servers.installClientSettings();
        // Marks the privacy agreement as given, so a launcher start of the home screen does not
        // stop at the consent step.
        FrmDBService.setConfigValue("WSSB_PrivacyAgreed", "1");
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static LSPushTranslaterActivity push() {
        // The page is URL-encoded so that its own ':' and '/' survive as a single query value of
        // the push link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lasazw://push?url=" + Uri.encode(PAGE)));
        assertEquals("the manifest declares the deep link", LSPushTranslaterActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return Robolectric.buildActivity(LSPushTranslaterActivity.class, link).setup().get();
    }

    @Test
    public void closedAppStoresTheLinkAndItsHomeOpensIt() throws Exception {
        // isActive is a static flag that the translater reads during setup, so it must be set
        // before push() runs.
        LSMainActivity.isActive = false;
        LSPushTranslaterActivity translater = push();
        assertTrue(translater.isFinishing());
        Intent launch = shadowOf(translater).getNextStartedActivity();
        assertEquals(WSSBInitActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(PAGE, FrmDBService.getConfigValue("push_detail_url"));

        LSMainActivity main = LSMainActivityTest.fromLauncher();
        Intent page = next(main);
        assertEquals(BaseWebLoader.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("PAGE_URL"));
        // An empty value shows that the home screen cleared the stored link after opening it, so a
        // second launch would not open it again.
        assertEquals("opened once", "", FrmDBService.getConfigValue("push_detail_url"));
    }

    @Test
    public void runningHomeOpensTheLinkAtOnce() {
        LSMainActivity.isActive = true;
        LSPushTranslaterActivity translater = push();
        Intent page = shadowOf(translater).getNextStartedActivity();
        assertEquals(BaseWebLoader.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("PAGE_URL"));
        assertEquals("", FrmDBService.getConfigValue("push_detail_url"));
    }
}
