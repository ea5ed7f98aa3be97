/*
 * Loads the recommended apps list from the stub servers and checks its rows. Tapping the first row
 * must download that app's APK into private storage. No login is needed: only the servers are
 * started.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.OaSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServers;

/**
 * The recommended apps from the platform's common_apps_android.xml; a tap downloads the APK.
 */
@RunWith(RobolectricTestRunner.class)
public class MOACommonAppActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void listsAppsAndDownloadsTheTappedOne() {
        MOACommonAppActivity apps = Robolectric.buildActivity(MOACommonAppActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.appList);
        // The adapter is set only after the list arrives from the server, so the test polls for
        // it.
        OaSession.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        assertEquals("政务通", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvAppTitle)).getText().toString());
        // The clicked view passed is a freshly built row, not null.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The APK is saved under private storage in apps/, named after the app's title.
        File apk = new File(AppUtil.getStoragePrivatePath() + "/apps/政务通.apk");
        // The download runs asynchronously; the test polls until the file has content.
        OaSession.waitFor(() -> apk.length() > 0);
        assertTrue(apk.length() > 0);
    }
}
