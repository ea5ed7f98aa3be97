package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaralia.mobileoa.OaSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** A todo's detail opened from its list row: form, steps, attachments through the operate menu. */
@RunWith(RobolectricTestRunner.class)
public class MOATodoDetailActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.loginOnScreen("zhangsan", "123456");
    }

    @After
    public void stop() {
        OaSession.stop(servers);
    }

    /** The list row's tap (position 1: t-1, the older of zhangsan's two todos) and the detail it opens. */
    static MOATodoDetailActivity openFromList(int position) {
        MOATodoListActivity list = MOATodoListActivityTest.open();
        // The list loads asynchronously, so it waits until the adapter has more than position rows
        // before tapping.
        OaSession.waitFor(() -> list.handleAdapter.getCount() > position);
        list.mlistview.performItemClick(null, position, position);
        // The detail is built from the intent the row tap actually started, so it gets the extras
        // the list put on it.
        Intent intent = OaSession.nextStarted(list, MOADownloadAttachListActivity.class);
        MOATodoDetailActivity detail = Robolectric.buildActivity(MOATodoDetailActivity.class, intent).setup().get();
        // The operate button becoming visible is the ready signal that operateMenu depends on.
        OaSession.waitFor(() -> detail.btnOperate.getVisibility() == View.VISIBLE);
        return detail;
    }

    private static Intent operateMenu(MOATodoDetailActivity detail, int item) {
        detail.OperateOnclick();
        ListView menu = OaSession.popup().findViewById(com.quaralia.frame.R.id.lvOperate);
        // In these tests item 0 opens the steps and item 1 the attachment list.
        menu.performItemClick(null, item, item);
        return OaSession.nextStarted(detail, MOADownloadAttachListActivity.class);
    }

    @Test
    public void formStepsAndAttachments() {
        MOATodoDetailActivity detail = openFromList(1);
        assertEquals(servers.oaUrl() + "/form/t-1", shadowOf(detail.webViewForm).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.getNbBar().nbRightText.getVisibility());

        Intent steps = operateMenu(detail, 0);
        MOATodoStepActivity step = Robolectric.buildActivity(MOATodoStepActivity.class, steps).setup().get();
        // The steps page is loaded as HTML data with a base URL, so its content is read from the
        // shadow's last loadDataWithBaseURL rather than from a URL.
        String page = shadowOf(step.webStep).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("李四[拟稿]") && page.contains("请审核"));

        Intent attachments = operateMenu(detail, 1);
        assertEquals(MOAAttachListActivity.class.getName(), attachments.getComponent().getClassName());
        assertEquals("t-1", attachments.getStringExtra("messageitemguid"));
    }

    /** Attachment type 40 (the stand-in's t-1) gives the swipe menu's 删除, which removes it on the server. */
    @Test
    public void attachmentDeletedWhereTheTypeAllows() {
        Intent intent = operateMenu(openFromList(1), 1);
        MOAAttachListActivity attachments = Robolectric.buildActivity(MOAAttachListActivity.class, intent).setup().get();
        ViewGroup row = (ViewGroup) attachments.lv.getAdapter().getView(0, null, attachments.lv);
        ((View) OaSession.find(row, "删除").getParent()).performClick();
        OaSession.waitFor(() -> "删除成功".equals(OaSession.latestToast()));
        assertEquals(0, attachments.lv.getAdapter().getCount());
        // Reopening the detail reloads its material list, which must now be empty, so the deletion
        // must have reached the server and not just the adapter.
        MOATodoDetailActivity again = openFromList(1);
        assertEquals(0, com.quaralia.mobileoa.action.MOATodoAction.Detail_materialList.size());
    }

    /** Any other type (t-2's 20) is read-only: no menu on the rows. */
    @Test
    public void attachmentsReadOnlyOtherwise() {
        Intent intent = operateMenu(openFromList(0), 1);
        assertEquals("20", intent.getStringExtra("attachtype"));
        MOAAttachListActivity attachments = Robolectric.buildActivity(MOAAttachListActivity.class, intent).setup().get();
        ViewGroup row = (ViewGroup) attachments.lv.getAdapter().getView(0, null, attachments.lv);
        assertEquals(null, OaSession.find(row, "删除"));
    }

    /** A done item (from the done list) shows its form and steps but no 下一步. */
    @Test
    public void doneItemHasNoNextStep() {
        MOATodoListActivity list = MOATodoListActivityTest.open();
        // the todo page's answer first, so that it can't land after the done page's
        OaSession.waitFor(() -> list.handleAdapter.getCount() == 2);
        // segAction(1) switches the list to the done segment.
        list.segAction(1);
        OaSession.waitFor(() -> list.handleAdapter.getCount() == 1 && list.moaTodoAction.handleList.get(0).Title.contains("总结"));
        list.mlistview.performItemClick(null, 0, 0);
        Intent intent = OaSession.nextStarted(list, MOADownloadAttachListActivity.class);
        // A row from the done list carries istodo "0", and the detail built from it must hide the
        // 下一步 text and show the done title.
        assertEquals("0", intent.getStringExtra("istodo"));
        MOATodoDetailActivity detail = Robolectric.buildActivity(MOATodoDetailActivity.class, intent).setup().get();
        // Waits until the done item's form has loaded before checking the navigation bar.
        OaSession.waitFor(() -> (servers.oaUrl() + "/form/t-3").equals(shadowOf(detail.webViewForm).getLastLoadedUrl()));
        assertEquals(View.GONE, detail.getNbBar().nbRightText.getVisibility());
        assertEquals("已办详情", detail.getNbBar().nbTitle.getText().toString());
    }
}
