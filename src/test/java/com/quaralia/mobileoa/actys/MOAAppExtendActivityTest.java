/*
 * Turns a module off and on again through the two screens that change it, against the stub servers
 * with a logged-in user. start() opens the main screen on the app tab and waits for its ten grid
 * items. schedule() finds the schedule row's check box in either screen's list. gridHas() pauses
 * and resumes the main screen, as returning to it would, and then reads each grid item's name.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.frgs.FrmMainAppFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServers;

/**
 * App management (left menu) turns a module off the grid; app add (the grid's last module) turns
 * it back on.
 */
@RunWith(RobolectricTestRunner.class)
public class MOAAppExtendActivityTest {
    private StubServers servers;
    private ActivityController<MOAMainActivity> main;
    private GridView grid;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        // Set after login and before the main screen is built, so the screen opens on the app tab.
        FrmMainTabbarFragment.index = 1;
        main = Robolectric.buildActivity(MOAMainActivity.class).setup();
        grid = main.get().findViewById(R.id.gv);
        // Ten items at start: nine modules, then the add entry that the test taps at position 8
        // once a module is off.
        OaSession.waitFor(() -> grid.getCount() == 10);
    }

    @After
    public void stop() {
        main.destroy();
        servers.stop();
    }

    private CheckBox schedule(Activity apps) {
        ListView list = apps.findViewById(R.id.appList);
        assertEquals(9, list.getCount());
        // The row is built straight from the adapter at position 2, so it exists without a layout
        // pass.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(2, null, list);
        assertEquals("日程安排", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        return row.findViewById(R.id.cbShow);
    }

    private String gridHas() {
        // A pause and a resume give the main screen the chance to pick up changes made on the
        // other screens before its grid is read.
        main.pause().resume();
        String names = "";
        for (int i = 0; i < grid.getCount(); i++) {
            names += ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvName)).getText() + " ";
        }
        return names;
    }

    @Test
    public void moduleOffThenOnAgain() {
        ViewGroup left = main.get().getFragmentManager().findFragmentByTag(FrmMainAppFragment.class.getName())
                .getView().findViewById(R.id.navLeftCustom);
        // The last child of the left navigation area opens the pop-up menu; that menu's item 1
        // starts app management.
        left.getChildAt(left.getChildCount() - 1).performClick();
        ListView menu = OaSession.popup().findViewById(R.id.listIcon);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent manage = shadowOf(main.get()).getNextStartedActivity();
        CheckBox shown = schedule(Robolectric.buildActivity(MOAAppExtendActivity.class, manage).setup().get());
        assertTrue(shown.isChecked());
        // The change takes effect with no save step, as the grid read right after shows.
        shown.setChecked(false);
        assertTrue(!gridHas().contains("日程安排"));
        assertEquals(9, grid.getCount());

        // With one module off, the grid holds 9 items, and position 8, the last, is app add.
        grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MOAAppAddActivity.class.getName(), add.getComponent().getClassName());
        shown = schedule(Robolectric.buildActivity(MOAAppAddActivity.class, add).setup().get());
        assertTrue(!shown.isChecked());
        // Checking the box again in app add restores the module, so the grid shows it once more.
        shown.setChecked(true);
        assertTrue(gridHas().contains("日程安排"));
    }
}
