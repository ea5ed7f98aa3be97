package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.OAStand;
import com.quaralia.mobileoa.action.MOAContactAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServers;

/**
 * A9 and A10: the settings screen syncs the contacts into SQLite, then starts MQTT; clears the cache;
 * its quit goes back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MOASettingActivityTest {
    private StubServers servers;
    private ActivityController<MOASettingActivity> settings;
    private ListView rows;

    @Before
    public void start() throws Exception {
        servers = OAStand.start();
        OAStand.login("zhangsan", "123456");
        settings = Robolectric.buildActivity(MOASettingActivity.class).setup();
        rows = settings.get().findViewById(R.id.setListView);
    }

    @After
    public void stop() {
        settings.destroy();
        servers.stop();
    }

    private void click(int row) {
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    @Test
    public void syncStoresContactsThenStartsPush() {
        FrmDBService.setConfigValue(MOAContactAction.Key_Syn_Time, "");
        click(3);
        assertEquals("同步成功", OAStand.toast());
        MOAContactAction contacts = new MOAContactAction(settings.get());
        assertEquals(4, contacts.getAllUser().size());
        assertEquals("u-li", contacts.getUserGuidByLoginId("lisi"));
        assertEquals(FrmMqttService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        String synced = ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.tipsItem)).getText().toString();
        assertEquals(FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time), synced);
        assertTrue(synced.length() > 0);
    }

    @Test
    public void failedSyncEndsWithoutSuccess() {
        servers.stop();
        click(3);
        View ring = settings.get().findViewById(R.id.circleProgressbarLayout);
        OAStand.waitFor(() -> ring.getVisibility() == View.GONE);
        assertEquals(View.GONE, ring.getVisibility());
        assertTrue(!"同步成功".equals(OAStand.toast()));
    }
}
