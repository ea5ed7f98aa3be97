/*
 * Opens the main activity on tab 0 after a login and checks the alerts fragment, found by its
 * class-name tag. The list is filled asynchronously from the StubServers, so the test waits for
 * rows, then reads the first row's title and date. The nav bar's text item clears the alerts: the
 * list empties, tvEmpty shows, and the badge on the first tab of llTabbar is hidden.
 */
package com.quaralia.mobileoa.frgs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.actys.MOAMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServers;

/**
 * The alerts tab lists the user's system alerts from the stand-in; 清空 stops reminding them.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmMessage2AlertsFragmentTest {
    private StubServers servers;
    private ActivityController<MOAMainActivity> main;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        // Tab index 0 is the message tab, which hosts the alerts fragment; this static field must
        // be set before the activity is built.
        FrmMainTabbarFragment.index = 0;
        main = Robolectric.buildActivity(MOAMainActivity.class).setup();
    }

    @After
    public void stop() {
        main.destroy();
        servers.stop();
    }

    @Test
    public void listsAlertsAndClearsThem() {
        View alerts = main.get().getFragmentManager().findFragmentByTag(FrmMessage2AlertsFragment.class.getName()).getView();
        ListView list = alerts.findViewById(R.id.lvAlerts);
        // The list starts empty and only fills when the server's answer arrives.
        OaSession.waitFor(() -> list.getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("您有一条待办：关于2024年度预算编制的请示", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("2024-05-06 09:30:00", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        TextView clear = alerts.findViewById(R.id.navRightTextItem);
        assertEquals("清空", clear.getText().toString());
        // Clearing is asynchronous as well, so the test waits for tvEmpty to show before it checks
        // the count.
        clear.performClick();
        View empty = alerts.findViewById(R.id.tvEmpty);
        OaSession.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
        ViewGroup tabs = main.get().findViewById(R.id.llTabbar);
        // After the clear, the badge on the first tab is GONE rather than showing a zero.
        assertEquals(View.GONE, tabs.getChildAt(0).findViewById(R.id.tvTabTips).getVisibility());
    }
}
