/*
 * Drives the sent-mail sign info screen through Robolectric against stub servers. A mail is sent
 * by task and one recipient opens it. The sender then goes from the mail list's outbox to the sign
 * info and takes the mail back from chosen recipients. Each test starts fresh servers in start and
 * stops them in stop. The acting user is switched with login before every step, because task calls
 * and screens act as whoever logged in last. inboxSize reads a user's inbox straight from the list
 * task, so the take-back result is checked on the server side rather than in a view.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.login;
import static com.quaralia.mobileoa.OaSession.popup;
import static com.quaralia.mobileoa.OaSession.tap;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.task.MOAEmailGetListTask;
import com.quaralia.mobileoa.task.MOAEmailSendTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** The sender's sign info for a sent mail, opened from the outbox's swipe menu, and taking the mail back. */
@RunWith(RobolectricTestRunner.class)
public class MOAMailSignActivityTest {
    /**
     * Started before and stopped after each test, so no test sees mail left by another.
     */
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Counts the current login's received mail by setting the list task's box type to the receive
     * box, running it directly and taking the size of UserArea.MailList in its JSON reply; a reply
     * lacking either member makes it throw.
     */
    private static int inboxSize() {
        MOAEmailGetListTask inbox = new MOAEmailGetListTask(1, null);
        inbox.boxType = MOAMailListActivity.boxType_receive;
        return ((JsonObject) inbox.execute()).getAsJsonObject("UserArea").getAsJsonArray("MailList").size();
    }

    /** The outbox row's 签收 item opens the sign info. */
    private MOAMailSignActivity openSignInfo(String subject) {
        // Opens the mail list with its title extra, waits for its first rows, then switches the
        // bar's custom view to the outbox tab.
        MOAMailListActivity list = Robolectric.buildActivity(MOAMailListActivity.class,
                new Intent().putExtra("viewtitle", "内部邮件")).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        // The list fills asynchronously, so tapping the tab before it has rows would race the
        // first load.
        waitFor(() -> lv.getCount() > 0);
        tap(list.getNbBar().getNBCustomView(), "发件箱");
        // populateItems lays out the rows under Robolectric; it is redone on every poll because
        // the outbox reply arrives later, and the first row must show the given subject before its
        // swipe item is tapped.
        waitFor(() -> {
            shadowOf(lv).populateItems();
            return subject.equals(((TextView) lv.getChildAt(0).findViewById(R.id.tvSubject)).getText().toString());
        });
        // The 签收 item starts the sign activity; its intent is read from the list's shadow and
        // built by hand, since Robolectric records started activities without launching them.
        tap(lv.getChildAt(0), "签收");
        MOAMailSignActivity sign = Robolectric.buildActivity(MOAMailSignActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView signs = sign.findViewById(R.id.lv);
        // The sign list's adapter is set only once the server answers, and populateItems then
        // makes getChildAt work for the callers.
        waitFor(() -> signs.getAdapter() != null);
        shadowOf(signs).populateItems();
        return sign;
    }

    @Test
    public void senderSeesWhoSignedAndTakesTheMailBack() {
        // The sender mails two recipients, and the first recipient opens the mail, which is what
        // marks it signed, so the sign info has one signed and one unsigned row.
        login("zhangsan", "123456");
        MOAEmailSendTask send = new MOAEmailSendTask(1, null);
        send.subject = "会议纪要";
        send.mailContent = "见附件";
        send.toUserGuidList = "u-li;u-wang;";
        send.ifNotice = "0";
        send.outboxGuid = "c-1";
        send.execute();
        login("lisi", "654321");
        MOAMailDetailActivityTest.open("会议纪要");

        login("zhangsan", "123456");
        MOAMailSignActivity sign = openSignInfo("会议纪要");
        ListView signs = sign.findViewById(R.id.lv);
        assertEquals("李四", ((TextView) signs.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // A signed row shows its sign time, checked only to start like a year in the 2000s since
        // the value comes from the server clock.
        assertTrue(((TextView) signs.getChildAt(0).findViewById(R.id.tvSignTime)).getText().toString().startsWith("20"));
        assertEquals("王五", ((TextView) signs.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("未签收", ((TextView) signs.getChildAt(1).findViewById(R.id.tvSignTime)).getText().toString());

        // Tapping the unsigned recipient's name selects that row; the bar's right button then
        // opens the popup that holds 收回.
        tap(signs.getChildAt(1), "王五");
        sign.getNbBar().nbRight.performClick();
        tap(popup(), "收回");
        // Take-back finishes the screen only after the server answers, so the toast is read once
        // isFinishing holds.
        waitFor(sign::isFinishing);
        assertEquals("收回成功!", latestToast());
        // Only the selected, unsigned recipient loses the mail, while the recipient who signed
        // still has it among three.
        login("wangwu", "abc123");
        assertEquals(1, inboxSize()); // the seeded 周一例会通知 only
        login("lisi", "654321");
        assertEquals(3, inboxSize());
    }

    @Test
    public void takeBackWithNobodySelectedSendsNothing() {
        // Select all followed by select none must leave the selection empty, so 收回 sends nothing
        // and the other user's inbox keeps its two mails.
        login("zhangsan", "123456");
        MOAMailSignActivity sign = openSignInfo("预算材料已报送");
        sign.getNbBar().nbRight.performClick();
        tap(popup(), "全选");
        sign.getNbBar().nbRight.performClick();
        tap(popup(), "全不选");
        sign.getNbBar().nbRight.performClick();
        tap(popup(), "收回");
        // Checked without waiting: a take-back with nobody selected finishes the screen at once.
        assertTrue(sign.isFinishing());
        login("lisi", "654321");
        assertEquals(2, inboxSize());
    }
}
