/*
 * Checks that push registration on each phone brand ends in an upload to the StubServers, seen as
 * a device entry ending in the token, a semicolon and the lower-case brand. Each test sets the
 * Build manufacturer and brand and calls com.quaralia.push.PushManager.INSTANCE.init so the vendor
 * is chosen for that brand. It then stores a user guid and registers, either through the home
 * screen or through the PushManager in this package. waitFor polls servers.devices() while idling
 * the main looper, because the upload arrives asynchronously.
 */
package com.quaralia.project.push;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.project.view.LSMainActivity;
import com.quaralia.push.huawei.service.HuaWeiService;
import com.huawei.hms.push.HmsMessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
/**
 * The home screen registers a Huawei phone and the portal gets its token, a new HMS token replaces it;
 * the other vendors' registrations reach the same upload.
 */
public class PushManagerTest {
    /**
     * Started with the client settings installed in start() and stopped in stop(), so every test
     * gets its own server run.
     */
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private void waitFor(String suffix) throws InterruptedException {
        // Polls up to 200 times with a 50 ms sleep, about 10 seconds, and then fails listing every
        // device entry seen; any entry ending with the suffix counts, so an older upload can match
        // too.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (String d : servers.devices()) if (d.endsWith(suffix)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no upload ending " + suffix + ": " + servers.devices());
    }

    @Test
    public void huaweiHomeUploadsTheTokenAndANewTokenReplacesIt() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setBrand("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        // The notification permission is granted before the home screen resumes, the step where
        // registration happens.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // the app's plug-in start chose the vendor before the brand was set: start it as on this phone
        com.quaralia.push.PushManager.INSTANCE.init(app);
        // The user guid is stored before the home screen starts registration.
        FrmDBService.setConfigValue("WSSB_UserAccountguid", "u-1");
        ActivityController<LSMainActivity> c = Robolectric.buildActivity(LSMainActivity.class).setup();
        c.pause().resume(); // the first resume stores the notification flag, the next registers
        waitFor(";huawei");

        // Replays what HMS delivers for a token change: the service's start intent with
        // message_type new_token. The upload that follows must end with the new token, so it can't
        // be confused with the first one.
        Intent newToken = new Intent(HmsMessageService.ACTION).putExtra("message_type", "new_token")
                .putExtra("device_token", "hw-new-token");
        Robolectric.buildService(HuaWeiService.class, newToken).create().startCommand(0, 1);
        waitFor("hw-new-token;huawei");
    }

    @Test
    public void eachVendorRegistrationReachesTheUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        for (String brand : new String[] {"HONOR", "Xiaomi", "Meizu", "vivo", "OPPO"}) {
            ShadowBuild.setManufacturer(brand);
            ShadowBuild.setBrand(brand);
            // The brand changes on every pass, so init runs again each time to choose the vendor
            // for the current brand.
            com.quaralia.push.PushManager.INSTANCE.init(app);
            FrmDBService.setConfigValue("WSSB_UserAccountguid", "u-" + brand);
            // This is the PushManager of this test's own package, distinct from the fully
            // qualified one initialised above. For "HONOR" the expected suffix is ";honor".
            PushManager.INSTANCE.register(app);
            waitFor(";" + brand.toLowerCase());
        }
    }
}
