/*
 * Exercises a mail detail opened from the inbox list: its header fields, the HTML page with the
 * body and the feedback thread, attachments, favourites, the more menu actions, and reply and
 * forward. open, html, text and more are package-level helpers that the feedback test also uses,
 * so their behaviour is shared. open waits twice, once for list rows and once for the detail's
 * first page load, because both arrive asynchronously. Results between activities are always
 * delivered by hand with callOnActivityResult.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.click;
import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.login;
import static com.quaralia.mobileoa.OaSession.parcelled;
import static com.quaralia.mobileoa.OaSession.tap;
import static com.quaralia.mobileoa.OaSession.tapInLatestDialog;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;

import stubs.server.StubServers;

/** A mail opened from zhangsan's inbox: header, attachments, feedback thread, add receivers, task mail, reply, forward. */
@RunWith(RobolectricTestRunner.class)
public class MOAMailDetailActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        login("zhangsan", "123456");
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** Opens the mail from the inbox as a tap on its row does. */
    static MOAMailDetailActivity open(String subject) {
        // The "viewtitle" extra selects the internal mail list that the app grid opens.
        MOAMailListActivity list = Robolectric.buildActivity(MOAMailListActivity.class,
                new Intent().putExtra("viewtitle", "内部邮件")).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        waitFor(() -> lv.getCount() > 0);
        tap(lv, subject);
        // The detail is built from the intent the list started, which is how it learns which mail
        // was tapped.
        MOAMailDetailActivity detail = Robolectric.buildActivity(MOAMailDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail counts as ready once its web view has loaded any HTML at all.
        waitFor(() -> html(detail) != null);
        return detail;
    }

    /**
     * Returns the last HTML loaded with a base URL, or null before the first load; the mail body
     * and its feedback thread both end up in this one page.
     */
    static String html(MOAMailDetailActivity detail) {
        WebView wv = detail.findViewById(R.id.mail_detail_webview);
        return shadowOf(wv).getLastLoadDataWithBaseURL() == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks an item of the detail's more menu (ActionSheet). */
    static void more(MOAMailDetailActivity detail, String item) {
        // ivRight opens the menu; the item is then found by its text in the latest dialog, so a
        // renamed item breaks every caller.
        click(detail.findViewById(R.id.ivRight));
        tapInLatestDialog(item);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsMailWithAttachmentAndFeedbackThread() {
        // The seeded mail has one attachment and one feedback reply from another receiver.
        MOAMailDetailActivity detail = open("周一例会通知");
        assertEquals("周一例会通知", text(detail, R.id.mail_detail_MailTitle));
        assertEquals("李四", text(detail, R.id.mail_detail_sendPersons));
        assertEquals("张三;王五", text(detail, R.id.mail_detail_receivePersons));
        // tvTips shows the attachment count as text.
        assertEquals("1", text(detail, R.id.tvTips));
        assertTrue(html(detail).contains("请于周一上午九点到三楼会议室参加例会。"));
        assertTrue(html(detail).contains("王五") && html(detail).contains("收到，准时参加。"));

        // rlBlock opens the attachment list; the attachments travel as a serializable list of maps
        // keyed by the server's field names, such as AttachFileName.
        click(detail.findViewById(R.id.rlBlock));
        Intent attach = shadowOf(detail).getNextStartedActivity();
        assertEquals(MOAAttachListActivity.class.getName(), attach.getComponent().getClassName());
        List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) attach.getSerializableExtra("attachList");
        assertEquals("会议议程.txt", items.get(0).get("AttachFileName"));
    }

    @Test
    public void addsReceiverAndTurnsIntoTaskMail() {
        MOAMailDetailActivity detail = open("周一例会通知");
        // The chooser looks people up in locally stored contacts, so they are synced first.
        OaSession.syncContacts(detail);
        more(detail, "添加收件人");
        Activity chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class,
                parcelled(shadowOf(detail).getNextStartedActivity())).setup().get();
        ((MOAChoosePersonActivity) chooser).search("赵六");
        tap(chooser.getWindow().getDecorView(), "赵六");
        ((MOABaseActivity) chooser).getNbBar().nbRightText.performClick();
        // The toast and the refreshed receiver line arrive separately, so each one is waited for;
        // the new receiver is appended after the existing two.
        waitFor(() -> "添加收件人成功！".equals(latestToast()));
        waitFor(() -> text(detail, R.id.mail_detail_receivePersons).equals("张三;王五;赵六"));

        // The same menu converts the mail to a task mail and then ends it, each step confirmed
        // only by its toast.
        more(detail, "转任务邮件");
        waitFor(() -> "已转为任务邮件！".equals(latestToast()));
        more(detail, "结束任务邮件");
        waitFor(() -> "已结束任务邮件！".equals(latestToast()));
    }

    @Test
    public void favouriteOnAndOff() {
        MOAMailDetailActivity detail = open("系统升级安排");
        // When the mail is not yet a favourite, ivMiddle asks for a category through
        // MOACollectionActivity, started for a result.
        click(detail.findViewById(R.id.ivMiddle));
        ShadowActivity.IntentForResult fav = shadowOf(detail).getNextStartedActivityForResult();
        MOACollectionActivity categories = Robolectric.buildActivity(MOACollectionActivity.class, parcelled(fav.intent)).setup().get();
        waitFor(() -> ((ListView) categories.findViewById(R.id.lvCollection)).getCount() > 0);
        tap(categories.findViewById(R.id.lvCollection), "常用文件");
        waitFor(categories::isFinishing);
        // The category screen's result code is handed back by hand; that delivery is what produces
        // the success toast.
        shadowOf(detail).callOnActivityResult(fav.requestCode, shadowOf(categories).getResultCode(), null);
        assertEquals("收藏成功！", latestToast());
        // The button's tag records which drawable is shown, which is how the state is checked
        // here.
        assertEquals(R.drawable.moa_email_collected_btn, detail.findViewById(R.id.ivMiddle).getTag());

        // A mail that is already a favourite gets a confirm dialog instead of the category screen.
        click(detail.findViewById(R.id.ivMiddle));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已取消收藏！".equals(latestToast()));
        assertEquals(R.drawable.moa_email_collect_btn, detail.findViewById(R.id.ivMiddle).getTag());
    }

    @Test
    public void replyAndForwardCarryTheMail() {
        MOAMailDetailActivity detail = open("周一例会通知");
        more(detail, "回复");
        MOAMailEditActivity reply = Robolectric.buildActivity(MOAMailEditActivity.class,
                parcelled(shadowOf(detail).getNextStartedActivity())).setup().get();
        assertEquals("回复:周一例会通知", text(reply, R.id.etSubject));
        // Reply addresses the original sender by guid, not by name.
        assertEquals("[u-li]", reply.etReceiver.getGuidList().toString());

        more(detail, "转发");
        Intent forward = parcelled(shadowOf(detail).getNextStartedActivity());
        MOAMailEditActivity edit = Robolectric.buildActivity(MOAMailEditActivity.class, forward).setup().get();
        assertEquals("转发:周一例会通知", text(edit, R.id.etSubject));
        // Forward keeps the attachment: the editor shows a count of 1, and the detail model rides
        // along in the "detailInfo" extra.
        assertEquals("1", text(edit, R.id.tvAddAttachTips));
        assertEquals("会议议程.txt", ((MOAEmailDetailModel) forward.getSerializableExtra("detailInfo")).attachList.get(0).ATTACHFILENAME);

        OaSession.syncContacts(edit);
        click(edit.findViewById(R.id.ibReceiver));
        MOAChoosePersonActivity chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        chooser.search("赵六");
        tap(chooser.getWindow().getDecorView(), "赵六");
        chooser.getNbBar().nbRightText.performClick();
        // Sends the forward once the chooser has put the new receiver into the editor.
        edit.getNbBar().nbRightText.performClick();
        waitFor(edit::isFinishing);
        // The check switches to the receiver's account: the forwarded mail keeps its attachment
        // and quotes the original body under an original-mail header.
        login("zhaoliu", "zl2024");
        MOAMailDetailActivity received = open("转发:周一例会通知");
        assertEquals("1", text(received, R.id.tvTips));
        assertTrue(html(received).contains("原始邮件") && html(received).contains("请于周一上午九点到三楼会议室参加例会。"));
    }
}
