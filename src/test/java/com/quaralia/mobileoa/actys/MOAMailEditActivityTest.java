/*
 * Writing and sending mail: the editor opens either from the mail list's popup menu or from a
 * contact card, receivers come from MOAChoosePersonActivity, and a local file is attached through
 * MOAAttachUploadActivity. Every send is checked from the receiving side, by logging in as the
 * receiver and running MOAEmailGetListTask directly instead of going through a list screen. The
 * list built in start is shared by the editor-opening path and also syncs contacts, so that the
 * chooser has people to show.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.click;
import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.login;
import static com.quaralia.mobileoa.OaSession.parcelled;
import static com.quaralia.mobileoa.OaSession.popup;
import static com.quaralia.mobileoa.OaSession.tap;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.task.MOAEmailGetListTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServers;

/** Writing a mail from the mail list's menu, receivers chosen in MOAChoosePersonActivity, a local file attached. */
@RunWith(RobolectricTestRunner.class)
public class MOAMailEditActivityTest {
    private StubServers servers;
    /**
     * Built afresh before each test. openEditor needs this list, and the contact sync done through
     * it fills the chooser.
     */
    private MOAMailListActivity list;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        login("zhangsan", "123456");
        list = Robolectric.buildActivity(MOAMailListActivity.class, new Intent().putExtra("viewtitle", "内部邮件")).setup().get();
        OaSession.syncContacts(list);
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * The nav bar's right button opens a popup; its write-mail item starts the editor for a
     * result, and the editor is built from that intent.
     */
    private MOAMailEditActivity openEditor() {
        list.getNbBar().nbRight.performClick();
        tap(popup(), "写邮件");
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MOAMailEditActivity.class, edit).setup().get();
    }

    @Test
    public void sendsMailWithAttachmentToChosenReceiver() throws Exception {
        MOAMailEditActivity edit = openEditor();
        click(edit.findViewById(R.id.ibReceiver));
        Activity chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // The chooser walks the tree one level at a time: unit, then department, then person.
        tap(chooser.getWindow().getDecorView(), "市政府办公室");
        tap(chooser.getWindow().getDecorView(), "综合处");
        tap(chooser.getWindow().getDecorView(), "李四");
        ((MOABaseActivity) chooser).getNbBar().nbRightText.performClick();
        assertTrue(chooser.isFinishing());
        // The receiver field holds guids, not display names.
        assertEquals("[u-li]", edit.etReceiver.getGuidList().toString());

        ((EditText) edit.findViewById(R.id.etSubject)).setText("季度报表");
        ((EditText) edit.findViewById(R.id.etContent)).setText("请查收附件。");
        // rlAttach starts the upload screen for a result; its answer has to be delivered back by
        // hand, as is done further down.
        click(edit.findViewById(R.id.rlAttach));
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        MOAAttachUploadActivity upload = Robolectric.buildActivity(MOAAttachUploadActivity.class, parcelled(pick.intent)).setup().get();
        // That entry starts a file picker for a result, and the picker is answered below with the
        // path of a temporary file.
        upload.onItemClick(3); // 本地文件
        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "一季度 120 万".getBytes("UTF-8"));
        // The picker's answer is given by hand: RESULT_OK with a "path" extra naming the file.
        shadowOf(upload).callOnActivityResult(shadowOf(upload).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("path", file.getPath()));
        // Backing out of the upload screen sets its result, which carries the chosen attachment
        // back to the editor.
        upload.onNBBack();
        shadowOf(edit).callOnActivityResult(pick.requestCode, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        // tvAddAttachTips counts attachments, so one picked file shows "1".
        assertEquals("1", ((TextView) edit.findViewById(R.id.tvAddAttachTips)).getText().toString());

        edit.getNbBar().nbRightText.performClick();
        waitFor(edit::isFinishing);
        assertEquals("邮件发送成功!", latestToast());

        login("lisi", "654321");
        MOAEmailGetListTask inbox = new MOAEmailGetListTask(1, null);
        inbox.boxType = MOAMailListActivity.boxType_receive;
        // The newest inbox mail is taken from the first row, read from UserArea, then MailList,
        // then MailInfo.
        JsonObject mail = ((JsonObject) inbox.execute()).getAsJsonObject("UserArea").getAsJsonArray("MailList")
                .get(0).getAsJsonObject().getAsJsonObject("MailInfo");
        assertEquals("季度报表", mail.get("Subject").getAsString());
        assertEquals("1", mail.get("ATTACHCOUNT").getAsString());
        // "0" in haveread means the receiver has not opened it yet.
        assertEquals("0", mail.get("haveread").getAsString());
    }

    @Test
    public void contactCardWritesToThatPersonWithoutUpload() {
        // The contact card for a user guid offers an OA mail shortcut that opens the editor with
        // that person as the only receiver.
        Activity card = Robolectric.buildActivity(MOAContactsDetailActivity.class,
                new Intent().putExtra("userguid", "u-wang")).setup().get();
        card.findViewById(R.id.moa_contact_detail_header_oa_mail).performClick();
        MOAMailEditActivity edit = Robolectric.buildActivity(MOAMailEditActivity.class,
                parcelled(shadowOf(card).getNextStartedActivity())).setup().get();
        assertEquals("[u-wang]", edit.etReceiver.getGuidList().toString());
        // The subject starts empty; nothing is attached, so sending needs no upload step.
        assertEquals("", ((EditText) edit.findViewById(R.id.etSubject)).getText().toString());
        ((EditText) edit.findViewById(R.id.etSubject)).setText("机房巡检");
        edit.getNbBar().nbRightText.performClick();
        waitFor(edit::isFinishing);
        login("wangwu", "abc123");
        MOAEmailGetListTask unread = new MOAEmailGetListTask(1, null);
        unread.boxType = MOAMailListActivity.boxType_unread;
        JsonObject mail = ((JsonObject) unread.execute()).getAsJsonObject("UserArea").getAsJsonArray("MailList")
                .get(0).getAsJsonObject().getAsJsonObject("MailInfo");
        assertEquals("机房巡检", mail.get("Subject").getAsString());
        // The mail lands in the receiver's unread box with an attachment count of "0".
        assertEquals("0", mail.get("ATTACHCOUNT").getAsString());
    }

    @Test
    public void refusesMailWithoutReceivers() {
        MOAMailEditActivity edit = openEditor();
        ((EditText) edit.findViewById(R.id.etSubject)).setText("无收件人");
        edit.getNbBar().nbRightText.performClick();
        // Without receivers the send is refused with a toast and the editor stays open.
        assertEquals("请选择收件人!", latestToast());
        assertFalse(edit.isFinishing());
    }
}
