package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOATodoHandleModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

/** The todo list as the OA app grid opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MOATodoListActivityTest {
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

    /** The grid's intent for the module (class name and viewtitle). */
    static MOATodoListActivity open() {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), MOATodoListActivity.class);
        grid.putExtra("viewtitle", "待办事宜");
        return Robolectric.buildActivity(MOATodoListActivity.class, grid).setup().get();
    }

    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String titles(MOATodoListActivity list) {
        StringBuilder b = new StringBuilder();
        for (MOATodoHandleModel m : list.moaTodoAction.handleList) b.append(m.Title).append(';');
        return b.toString();
    }

    @Test
    public void todoDoneSearchAndRowOpensDetail() {
        MOATodoListActivity list = open();
        OaSession.waitFor(() -> list.handleAdapter.getCount() == 2);
        assertEquals("信息中心机房改造方案;关于2024年度预算编制的请示;", titles(list));
        assertEquals(0, list.mlistview.getFooterViewsCount());

        EditText search = list.findViewById(R.id.etKeyWord);
        search.setText("预算");
        // The keyword takes effect when the editor's search action is sent after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OaSession.waitFor(() -> list.handleAdapter.getCount() == 1);
        assertEquals("关于2024年度预算编制的请示;", titles(list));

        // pull to refresh (what the gesture does: the spinner, then the layout's listener): page 1 again, with the keyword
        list.mSwipeLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(list.mSwipeLayout, "mListener")).onRefresh();
        // The spinner switching off marks the refreshed page as loaded; the keyword is still in
        // the box, so the result stays filtered.
        OaSession.waitFor(() -> !list.mSwipeLayout.isRefreshing());
        assertEquals("关于2024年度预算编制的请示;", titles(list));

        list.segAction(1);
        OaSession.waitFor(() -> titles(list).equals("第一季度工作总结;"));
        list.mlistview.performItemClick(null, 0, 0);
        Intent detail = OaSession.nextStarted(list, MOADownloadAttachListActivity.class);
        assertEquals(MOATodoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t-3", detail.getStringExtra("messageitemguid"));
        assertEquals("0", detail.getStringExtra("istodo"));
    }

    /** Paging: a full page (20) keeps the footer, and coming to rest on the last row loads page 2; a short page drops it. */
    @Test
    public void fullPageKeepsFooterAndTheEndLoadsTheNext() {
        MOATodoListActivity list = open();
        OaSession.waitFor(() -> list.handleAdapter.getCount() == 2);
        // A one-element array lets the callback lambda count completed starts.
        int[] started = {0};
        for (int i = 0; i < 19; i++) list.moaTodoAction.startProcess("p-leave", result -> started[0]++);
        OaSession.waitFor(() -> started[0] == 19);
        EditText search = list.findViewById(R.id.etKeyWord);
        // Sending the search action with the empty keyword reloads page 1, so the new processes
        // appear.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OaSession.waitFor(() -> list.handleAdapter.getCount() == 20);
        assertEquals(1, list.mlistview.getFooterViewsCount());

        // Selects the last position, which is the footer, and waits until layout makes it visible,
        // because the idle check below looks at the last visible row.
        list.mlistview.setSelection(list.mlistview.getCount() - 1);
        OaSession.waitFor(() -> list.mlistview.getLastVisiblePosition() == list.mlistview.getCount() - 1);
        // Calls the scroll listener with SCROLL_STATE_IDLE as a finished scroll would; with the
        // last row visible, this loads page 2.
        list.onScrollStateChanged(list.mlistview, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        OaSession.waitFor(() -> list.handleAdapter.getCount() == 21);
        // Page 2 brought one item, fewer than 20, so PageIndex is 2 and the footer is removed.
        assertEquals(2, list.PageIndex);
        assertEquals(0, list.mlistview.getFooterViewsCount());
    }
}
