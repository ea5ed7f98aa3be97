package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

/** B2: a todo's detail opened from its list row: form, steps, attachments through the operate menu. */
@RunWith(RobolectricTestRunner.class)
public class MOATodoDetailActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
        OaTodoSession.login(servers, "zhangsan", "123456");
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** The list row's tap (position 1: t-1, the older of zhangsan's two todos) and the detail it opens. */
    static MOATodoDetailActivity openFromList(int position) {
        MOATodoListActivity list = MOATodoListActivityTest.open();
        OaTodoSession.waitFor(() -> list.handleAdapter.getCount() > position);
        list.mlistview.performItemClick(null, position, position);
        Intent intent = OaTodoSession.nextStarted(list);
        MOATodoDetailActivity detail = Robolectric.buildActivity(MOATodoDetailActivity.class, intent).setup().get();
        OaTodoSession.waitFor(() -> detail.btnOperate.getVisibility() == View.VISIBLE);
        return detail;
    }

    private static Intent operateMenu(MOATodoDetailActivity detail, int item) {
        detail.OperateOnclick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.quaralia.frame.R.id.lvOperate);
        menu.performItemClick(null, item, item);
        return OaTodoSession.nextStarted(detail);
    }

    @Test
    public void formStepsAndAttachments() {
        MOATodoDetailActivity detail = openFromList(1);
        assertEquals(servers.oaUrl() + "/form/t-1", shadowOf(detail.webViewForm).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.getNbBar().nbRightText.getVisibility());

        Intent steps = operateMenu(detail, 0);
        MOATodoStepActivity step = Robolectric.buildActivity(MOATodoStepActivity.class, steps).setup().get();
        String page = shadowOf(step.webStep).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("李四[拟稿]") && page.contains("请审核"));

        Intent attachments = operateMenu(detail, 1);
        assertEquals(MOAAttachListActivity.class.getName(), attachments.getComponent().getClassName());
        assertEquals("t-1", attachments.getStringExtra("messageitemguid"));
    }
}
