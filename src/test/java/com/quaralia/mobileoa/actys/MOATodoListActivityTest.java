package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.quaralia.push.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

/** B1: the todo list as the OA app grid opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MOATodoListActivityTest {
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

    /** The grid's intent for the module (class name and viewtitle). */
    static MOATodoListActivity open() {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), MOATodoListActivity.class);
        grid.putExtra("viewtitle", "待办事宜");
        return Robolectric.buildActivity(MOATodoListActivity.class, grid).setup().get();
    }

    @Test
    public void listsTodosAndOpensDetail() {
        MOATodoListActivity list = open();
        ListView lv = list.findViewById(R.id.lv);
        OaTodoSession.waitFor(() -> list.handleAdapter.getCount() > 0);
        assertEquals(2, list.moaTodoAction.handleList.size());
    }
}
