/*
 * Covers adding and changing a schedule entry through the edit screen, and the order of that
 * screen's input checks. The schedule screen starts the edit screen for a result. The test builds
 * it from the recorded intent, saves through save, and hands RESULT_OK back so the schedule screen
 * reloads the day's list. checksStopTheSaveInOrder builds the edit screen alone with a start date
 * and fixes one field per step, so each toast shows that the earlier checks passed.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOAScheduleModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** Add and update a schedule entry from the schedule screen, and the edit screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class MOAScheduleEditActivityTest {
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
     * Fills subject and location, taps the bar's save text button and waits for the screen to
     * finish, which the callers take as the save being done.
     */
    private static MOAScheduleEditActivity save(Intent it, String subject, String location) throws Exception {
        MOAScheduleEditActivity e = Robolectric.buildActivity(MOAScheduleEditActivity.class, it).setup().get();
        ((EditText) e.findViewById(R.id.etSubject)).setText(subject);
        ((EditText) e.findViewById(R.id.etLocation)).setText(location);
        e.findViewById(R.id.navRightTextItem).performClick();
        OaSession.waitFor(e::isFinishing);
        return e;
    }

    @Test
    public void addThenUpdateShowsInTheDaysList() throws Exception {
        MOAScheduleActivity s = Robolectric.buildActivity(MOAScheduleActivity.class,
                OaSession.gridIntent(MOAScheduleActivity.class, "日程安排")).setup().get();
        ListView lv = s.findViewById(com.quaralia.push.R.id.lv);
        s.findViewById(R.id.rightAdd).performClick();
        Intent add = shadowOf(s).getNextStartedActivityForResult().intent;
        assertTrue(save(add, "项目评审", "二楼会议室").isFinishing());
        // receiveResult stands in for the platform delivering the edit screen's result to the
        // schedule screen.
        shadowOf(s).receiveResult(add, Activity.RESULT_OK, null);
        OaSession.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("项目评审", ((MOAScheduleModel) lv.getAdapter().getItem(0)).Subject);

        // Clicking the entry opens the edit screen titled 修改日程 for it; the count staying at 1
        // afterwards shows the save changed the entry rather than adding one.
        lv.performItemClick(null, 0, 0);
        Intent edit = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("修改日程", edit.getStringExtra("viewtitle"));
        MOAScheduleEditActivity e = save(edit, "项目评审（改期）", "二楼会议室");
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        shadowOf(s).receiveResult(edit, Activity.RESULT_OK, null);
        OaSession.waitFor(() -> "项目评审（改期）".equals(((MOAScheduleModel) lv.getAdapter().getItem(0)).Subject));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("项目评审（改期）", ((MOAScheduleModel) lv.getAdapter().getItem(0)).Subject);
    }

    /**
     * Returns the toast of a refused save after asserting the screen did not finish, so a check
     * that lets the save through fails here.
     */
    private static String check(MOAScheduleEditActivity e, String subject, String location) {
        ((EditText) e.findViewById(R.id.etSubject)).setText(subject);
        ((EditText) e.findViewById(R.id.etLocation)).setText(location);
        e.findViewById(R.id.navRightTextItem).performClick();
        assertFalse(e.isFinishing());
        return OaSession.latestToast();
    }

    @Test
    public void checksStopTheSaveInOrder() {
        Intent it = new Intent().putExtra("date", "2024-06-03 09:00");
        MOAScheduleEditActivity e = Robolectric.buildActivity(MOAScheduleEditActivity.class, it).setup().get();
        // With only a start of 09:00 given, the end time defaults to one hour later and is shown
        // in the 年月日 format.
        assertEquals("2024年06月03日 10:00", ((TextView) e.findViewById(R.id.tvEndTime)).getText().toString());
        // A subject of one space counts as empty, so the subject check trims before testing.
        assertEquals("请输入主题!", check(e, " ", "二楼"));
        assertEquals("请输入地点!", check(e, "评审", ""));
        ((TextView) e.findViewById(R.id.tvEndTime)).setText("2024年06月03日 08:59");
        // An end a minute before the start is refused; the next line shows an equal minute is
        // allowed.
        assertEquals("开始时间不能晚于结束时间!", check(e, "评审", "二楼"));
        ((TextView) e.findViewById(R.id.tvEndTime)).setText("2024年06月03日 09:00"); // same minute passes
        e.findViewById(R.id.tbNotice).performClick(); // reminder on
        EditText mobile = e.findViewById(R.id.etNoticeMobile);
        mobile.setText("");
        assertEquals("请输入号码!", check(e, "评审", "二楼"));
        mobile.setText("12345");
        assertEquals("号码格式不正确!", check(e, "评审", "二楼"));
        // A number with a country code, spaces and dashes passes the format check, so the reminder
        // time check is reached next.
        mobile.setText("+86 138-0000-0001");
        ((TextView) e.findViewById(R.id.tvNoticeTime)).setText("2024年06月03日 09:01");
        // A reminder one minute after the start is refused.
        assertEquals("提醒时间不能晚于开始时间!", check(e, "评审", "二楼"));
    }
}
