/*
 * Exercises the schedule screen: the month grid's title and cells, a swipe to the next month and
 * the back-to-today button, the title's date picker jumping to a fixed month, and that day's
 * entries with their swipe-menu delete. swipe builds the touch events by hand so the grid's
 * gesture handling sees a real motion. Moving to a known month lets the lunar labels and the entry
 * be checked against fixed values.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOAScheduleCalendarModel;
import com.quaralia.mobileoa.model.MOAScheduleModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.StubServers;

/** The schedule month grid with lunar days, month swipe, back to today, a day's entries and their delete. */
@RunWith(RobolectricTestRunner.class)
public class MOAScheduleActivityTest {
    private StubServers servers;

    @Before
    public void login() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
    }

    @After
    public void stop() throws Exception {
        OaSession.stop(servers);
    }

    /**
     * Sends a down at x=from and an up at x=to 100 ms later on the same y; with from greater than
     * to the motion runs leftward.
     */
    private static void swipe(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50, 0));
    }

    @Test
    public void monthGridSwipeAndTheDaysEntries() throws Exception {
        MOAScheduleActivity a = Robolectric.buildActivity(MOAScheduleActivity.class,
                OaSession.gridIntent(MOAScheduleActivity.class, "日程安排")).setup().get();
        GridView grid = a.findViewById(R.id.gvCalendar);
        TextView title = a.findViewById(com.quaralia.push.R.id.title);
        // Built from today's date in the title's pattern, so the check holds in any month the test
        // runs.
        String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
        assertEquals(month, title.getText().toString());
        boolean today = false;
        // Every cell must carry a non-empty chineseDay, and one cell must read 今天 in place of its
        // day number.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MOAScheduleCalendarModel cell = (MOAScheduleCalendarModel) grid.getAdapter().getItem(i);
            assertFalse(cell.chineseDay.isEmpty());
            today |= "今天".equals(cell.dayofmonth);
        }
        assertTrue(today);

        swipe(grid, 300, 100); // left: the next month
        assertFalse(month.equals(title.getText().toString()));
        a.findViewById(R.id.rightBacktoday).performClick();
        assertEquals(month, title.getText().toString());

        // the title's date picker to 13 May 2024 (the seed's 部门例会)
        title.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in updateDate count from 0, so 4 is May.
        picker.updateDate(2024, 4, 13);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picker's listener redraw the grid and title before they
        // are read.
        ShadowLooper.idleMainLooper();
        assertEquals("2024年05月", title.getText().toString());
        MOAScheduleCalendarModel first = (MOAScheduleCalendarModel) grid.getAdapter().getItem(0);
        // The grid begins on a Sunday: May 2024 starts on a Wednesday, so cell 0 is 28 April, cell
        // 7 is 5 May and cell 10 is 8 May.
        assertEquals("2024-04-28", first.dateStr);
        assertEquals("立夏", ((MOAScheduleCalendarModel) grid.getAdapter().getItem(7)).chineseDay); // 5 May
        assertEquals("四月", ((MOAScheduleCalendarModel) grid.getAdapter().getItem(10)).chineseDay); // 8 May, 四月初一
        ListView lv = a.findViewById(com.quaralia.push.R.id.lv);
        // The day's entries load from the server after the date change, so the list is awaited.
        OaSession.waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals("部门例会", ((MOAScheduleModel) lv.getAdapter().getItem(0)).Subject);

        // swipe-menu delete of the entry
        OaSession.swipeMenu(lv, 0, 0);
        // Swipe item 0 on row 0 deletes the entry; the list reloads empty once the server
        // confirms.
        OaSession.waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals(0, lv.getAdapter().getCount());
    }
}
