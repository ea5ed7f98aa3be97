/*
 * Drives the settings activity against stub servers that start() launches and logs into,
 * addressing the settings list by row position: row 3 syncs contacts and shows the last sync time,
 * row 4 shows and clears the image disk cache size, rows 0, 1, 2 and 5 start other screens, and
 * the quit button returns to login. open() builds a fresh activity and repoints rows at its list,
 * so a test that changes what a row should show before the screen loads must destroy and reopen
 * first. stop() destroys the activity before stopping the servers.
 */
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
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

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
 * The settings screen syncs the contacts into SQLite, then starts MQTT; shows and clears
 * the cache; opens its screens; its quit goes back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MOASettingActivityTest {
    private StubServers servers;
    private ActivityController<MOASettingActivity> settings;
    /**
     * Reassigned by every open(), so after a reopen it refers to the new activity's list, not the
     * destroyed one's.
     */
    private ListView rows;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        open();
    }

    private void open() {
        settings = Robolectric.buildActivity(MOASettingActivity.class).setup();
        rows = settings.get().findViewById(R.id.setListView);
    }

    /**
     * Asks the adapter for a new view of the row instead of reading the one on screen, so the text
     * reflects the adapter's current data, such as the sync time after a sync or the cache size
     * after clearing.
     */
    private String tips(int row) {
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.tipsItem)).getText().toString();
    }

    @After
    public void stop() {
        settings.destroy();
        servers.stop();
    }

    /**
     * The row index serves as both position and id, and the clicked view is a freshly built row
     * rather than the one attached to the list.
     */
    private void click(int row) {
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    @Test
    public void syncStoresContactsThenStartsPush() {
        // Empties the stored sync time first, so a non-empty tips(3) afterwards can only come from
        // this sync.
        FrmDBService.setConfigValue(MOAContactAction.Key_Syn_Time, "");
        click(3);
        assertEquals("同步成功", OaSession.latestToast());
        MOAContactAction contacts = new MOAContactAction(settings.get());
        assertEquals(4, contacts.getAllUser().size());
        assertEquals("u-li", contacts.getUserGuidByLoginId("lisi"));
        // The MQTT service must be the next service started, which shows that push is started once
        // the contacts are stored.
        assertEquals(FrmMqttService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        String synced = tips(3);
        assertEquals(FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time), synced);
        assertTrue(synced.length() > 0);
    }

    @Test
    public void failedSyncEndsWithoutSuccess() {
        // With the servers stopped before the tap, the sync request cannot succeed.
        servers.stop();
        click(3);
        View ring = settings.get().findViewById(R.id.circleProgressbarLayout);
        // The failure is reported asynchronously, so the test waits for the progress ring to hide
        // before checking that no success toast appeared.
        OaSession.waitFor(() -> ring.getVisibility() == View.GONE);
        assertEquals(View.GONE, ring.getVisibility());
        assertTrue(!"同步成功".equals(OaSession.latestToast()));
    }

    @Test
    public void rowsOpenTheirScreensAndCacheIsCleared() throws Exception {
        // Puts a 4096-byte file into the image loader's disk cache and reopens the activity, so
        // row 4's size is computed with the file present and cannot read 0B.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "photo");
        Files.write(cached.toPath(), new byte[4096]);
        settings.destroy();
        open();
        assertTrue(!"0B".equals(tips(4)));
        click(4);
        assertEquals("清除成功", OaSession.latestToast());
        assertEquals("0B", tips(4));
        assertTrue(!cached.exists());
        // Indexed by row position; rows 3 and 4 hold null because they sync and clear rather than
        // start a screen, and the loop skips them.
        Class<?>[] pages = {MOASettingMessagePushActivity.class, MOASecuritySettingActivity.class,
                MOAThemeSetActivity.class, null, null, MOAAboutActivity.class};
        for (int row : new int[]{0, 1, 2, 5}) {
            click(row);
            assertEquals(pages[row].getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void quitGoesBackToLogin() {
        assertEquals("退出当前账号(zhangsan)", ((TextView) settings.get().findViewById(R.id.quitButton)).getText().toString());
        // The click goes to the enclosing rl_quitButton layout, not to the quitButton text that
        // shows the login id.
        settings.get().findViewById(R.id.rl_quitButton).performClick();
        assertEquals(MOALoginActivity.class.getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.get().isFinishing());
        // Quitting must clear the login flag and leave the stored login id empty.
        assertTrue(!MOACommonAction.isLogin());
        assertEquals("", MOABaseInfo.getUserLoginId());
    }
}
