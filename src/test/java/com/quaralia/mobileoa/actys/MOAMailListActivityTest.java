/*
 * Covers the internal mail list: switching boxes through the nav bar popup, the unread view,
 * opening, signing and deleting rows, searching, and paging with a footer row. mailsToLisi sends
 * mails synchronously through MOAEmailSendTask as one user and then logs in as the receiver, so it
 * must run before openList. Rows are read through populateItems, because the ListView only creates
 * child views once it has been laid out.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.click;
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.task.MOAEmailSendTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServers;

/** The mail list the app grid's 内部邮件 module opens: boxes, unread view, opening, signing, deleting, paging. */
@RunWith(RobolectricTestRunner.class)
public class MOAMailListActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** zhangsan sends mails to lisi with the app's send task. */
    private void mailsToLisi(int count) {
        login("zhangsan", "123456");
        for (int i = 1; i <= count; i++) {
            // Each mail needs its own outboxGuid; receivers are given as guids, each followed by a
            // semicolon.
            MOAEmailSendTask send = new MOAEmailSendTask(1, null);
            send.subject = "周报" + i;
            send.mailContent = "本周工作";
            send.toUserGuidList = "u-li;";
            send.ifNotice = "0";
            send.outboxGuid = "c-" + i;
            send.execute();
        }
        // Leaves the session logged in as the receiver, since the list opened afterwards loads
        // that account's boxes.
        login("lisi", "654321");
    }

    private MOAMailListActivity openList() {
        MOAMailListActivity list = Robolectric.buildActivity(MOAMailListActivity.class,
                new Intent().putExtra("viewtitle", "内部邮件")).setup().get();
        // The list loads asynchronously; it is ready once the first row has arrived.
        waitFor(() -> ((ListView) list.findViewById(R.id.lv)).getCount() > 0);
        return list;
    }

    private static String subject(ListView lv, int row) {
        // Lays out the rows so that getChildAt can reach them; row means the position among
        // visible children, which matches the data position while the list is scrolled to the top.
        shadowOf(lv).populateItems();
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tvSubject)).getText().toString();
    }

    @Test
    public void receiverFindsNewMailUnreadOpensSignsAndDeletes() {
        mailsToLisi(1);
        MOAMailListActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        list.getNbBar().nbRight.performClick();
        tap(popup(), "未读邮件");
        waitFor(() -> "未读邮件".equals(list.getNbBar().nbTitle.getText().toString()));
        // the inbox has these 3 mails too: the unread list's answer sets the rows' box type when it lands
        waitFor(() -> MOAMailListActivity.boxType_unread.equals(
                ReflectionHelpers.getField(ReflectionHelpers.getField(list, "mAdapter"), "boxType")));
        waitFor(() -> lv.getCount() == 3);
        assertEquals("周报1", subject(lv, 0));
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.ivUnread).getVisibility());

        // Opening a mail from the unread view still passes the receive box type to the detail, and
        // the row's unread mark is cleared as it opens.
        tap(lv.getChildAt(0), "周报1");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MOAMailDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(MOAMailListActivity.boxType_receive, detail.getStringExtra("boxType"));
        shadowOf(lv).populateItems();
        assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.ivUnread).getVisibility());

        // Signing a row clears its unread mark.
        tap(lv.getChildAt(1), "签收");
        waitFor(() -> "签收成功".equals(latestToast()));
        shadowOf(lv).populateItems();
        assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.ivUnread).getVisibility());
        tap(lv.getChildAt(1), "删除");
        waitFor(() -> "删除成功".equals(latestToast()));
        // Deleting drops the count from 3 to 2.
        assertEquals(2, lv.getCount());

        // The search matches on subject, so only the one weekly report is left.
        list.search("周报");
        waitFor(() -> lv.getCount() == 1);
        assertEquals("周报1", subject(lv, 0));
    }

    @Test
    public void menuOpensTaskMailInboxAndFavourites() {
        login("zhangsan", "123456");
        MOAMailListActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        list.getNbBar().nbRight.performClick();
        tap(popup(), "任务邮件");
        // The task-mail view holds the one seeded task mail.
        waitFor(() -> lv.getCount() == 1);
        assertEquals("系统升级安排", subject(lv, 0));
        assertEquals("任务邮件", list.getNbBar().nbTitle.getText().toString());

        list.getNbBar().nbRight.performClick();
        tap(popup(), "收件箱");
        waitFor(() -> lv.getCount() == 2);
        // The box segment control is only visible in the inbox view.
        assertEquals(View.VISIBLE, list.getNbBar().nbCustomLayout.getVisibility());
        list.getNbBar().nbRight.performClick();
        tap(popup(), "收藏夹");
        // Favourites is not a box of this list; it opens MOACollectionActivity instead.
        assertEquals(MOACollectionActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void footerOnlyWhileFullPagesCome() {
        mailsToLisi(21);
        MOAMailListActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        // 21 mails plus the inbox's 2 seeded ones make 23 rows; the first page holds 20, followed
        // by a footer, because the page came back full.
        assertEquals(20, lv.getCount() - lv.getFooterViewsCount());
        assertEquals(1, lv.getFooterViewsCount());

        lv.setSelection(lv.getCount() - 1);
        shadowOf(lv).populateItems();
        // An idle scroll state with the last row visible loads the next page; that page brings the
        // remaining 3 rows, 23 in all, and because it was short the footer is removed.
        list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> lv.getCount() == 23);
        assertEquals(0, lv.getFooterViewsCount());

        list.segAction(1); // 发件箱: lisi's one sent mail, less than a page
        // Old rows can linger until the sent box's answer lands, so the test waits for an empty
        // list or a first row that is not a weekly report.
        waitFor(() -> lv.getCount() == 0 || !subject(lv, 0).startsWith("周报"));
        assertEquals(0, lv.getFooterViewsCount());
    }
}
