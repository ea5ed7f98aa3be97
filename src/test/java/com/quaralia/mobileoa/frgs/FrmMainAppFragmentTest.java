/*
 * Opens the main activity on its app-grid tab against the StubServers from OaSession and waits
 * until the grid holds ten modules. The modules in the grid come from the platform's
 * androidphone.xml. cell() inflates one cell from the adapter and tap() clicks it and returns the
 * started activity, or null when none was started. The tests check the module names and a badge
 * count, a web module's page address built from the user's fields, the download offer for an app
 * that is not installed, and the plus menu on the nav bar.
 */
package com.quaralia.mobileoa.frgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOAScheduleEditActivity;
import com.quaralia.mobileoa.actys.MOATodoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.server.StubServers;

/**
 * The app grid comes from the platform's androidphone.xml; a tap opens the module's screen, a web
 * page with the user in its address, or offers an absent external app for download.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmMainAppFragmentTest {
    private StubServers servers;
    private ActivityController<MOAMainActivity> main;
    private GridView grid;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        // Tab index 1 is the app grid; this static field must be set before buildActivity reads
        // it.
        FrmMainTabbarFragment.index = 1;
        main = Robolectric.buildActivity(MOAMainActivity.class).setup();
        grid = main.get().findViewById(R.id.gv);
        // The grid is filled asynchronously, so every test starts only once all ten modules are
        // there.
        OaSession.waitFor(() -> grid.getCount() == 10);
    }

    @After
    public void stop() {
        main.destroy();
        servers.stop();
    }

    private View cell(int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    private Intent tap(int i) {
        grid.performItemClick(cell(i), i, i);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void modulesWithCountsOpenTheirScreens() {
        String names = "";
        // names() is not trimmed here, so the expected string keeps its trailing space.
        for (int i = 0; i < grid.getCount(); i++) {
            names += ((TextView) cell(i).findViewById(R.id.tvName)).getText() + " ";
        }
        assertEquals("待办事宜 内部邮件 日程安排 网络硬盘 信息发布 我的收藏 附件管理 办事指南 移动审批 应用管理 ", names);
        // A badge becomes visible only when its count has arrived, so the test waits for
        // visibility before reading the number.
        OaSession.waitFor(() -> cell(0).findViewById(R.id.tvTips).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) cell(0).findViewById(R.id.tvTips)).getText().toString());
        Intent todo = tap(0);
        assertEquals(MOATodoListActivity.class.getName(), todo.getComponent().getClassName());
        assertEquals("待办事宜", todo.getStringExtra("viewtitle"));
    }

    @Test
    public void webModuleGetsTheUserInItsAddress() {
        // Cell 7 is a web module: the intent carries the page address with the user's guid,
        // display name and login id as query parameters, plus the module name as the title.
        Intent web = tap(7);
        assertEquals("https://service.portal.example/guide.html?UserGuid=u-zhang&UserName=张三&LoginID=zhangsan",
                web.getStringExtra("PAGE_URL"));
        assertEquals("办事指南", web.getStringExtra("PAGE_TITLE"));
    }

    @Test
    public void absentExternalAppIsOfferedForDownload() {
        // Cell 8 starts no activity; because its external app is absent, a confirmation dialog
        // naming the apk is shown instead.
        assertEquals(null, tap(8));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载approve.apk?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button downloads the apk into the app's private storage under apps/; the
        // download is asynchronous, so the test waits until the file has content.
        File apk = new File(AppUtil.getStoragePrivatePath() + "/apps/approve.apk");
        OaSession.waitFor(() -> apk.length() > 0);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void navBarPlusWritesMailOrAddsSchedule() {
        // The plus button on the app fragment's nav bar opens a popup grid of icons; item 1 starts
        // the schedule editor with its own title.
        main.get().getFragmentManager().findFragmentByTag(FrmMainAppFragment.class.getName())
                .getView().findViewById(R.id.navRightItem).performClick();
        GridView items = OaSession.popup().findViewById(R.id.gvIcon);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MOAScheduleEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("添加日程", add.getStringExtra("viewtitle"));
    }
}
