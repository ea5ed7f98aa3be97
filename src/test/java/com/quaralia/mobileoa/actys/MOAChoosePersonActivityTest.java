/*
 * Tests the person chooser that the mail editor opens, in multi-choice and single-choice modes.
 * The multi-choice test moves through departments, "my department", the address book's groups and
 * a search. Choices made in each view add up in the confirm count, and on confirm they reach the
 * editor's receiver field as user guids. The single-choice test sets a static callback before
 * building the chooser and checks that one tap returns the person and closes the screen. The
 * editor must sync contacts in setup, since the chooser lists the synced data.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.click;
import static com.quaralia.mobileoa.OaSession.login;
import static com.quaralia.mobileoa.OaSession.popup;
import static com.quaralia.mobileoa.OaSession.tap;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOAUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

/** The person chooser the mail editor opens for its receivers, over the synced contacts and the address book. */
@RunWith(RobolectricTestRunner.class)
public class MOAChoosePersonActivityTest {
    private StubServers servers;
    private MOAMailEditActivity edit;
    /**
     * Set by each test; rows, confirm and menu read from it, so it must be built before they are
     * called.
     */
    private MOAChoosePersonActivity chooser;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        login("zhangsan", "123456");
        edit = Robolectric.buildActivity(MOAMailEditActivity.class, new Intent().putExtra("viewtitle", "写邮件")).setup().get();
        // Loads the contacts the chooser's department lists are built from; without this sync
        // those lists would be empty.
        OaSession.syncContacts(edit);
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Lays out the list and collects the tvName text of each child. Only rows that get laid out
     * are returned, which is enough for these short lists.
     */
    private List<String> rows() {
        ListView lv = chooser.findViewById(R.id.moa_chooseperson_listview);
        shadowOf(lv).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++)
            names.add(((TextView) lv.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    /**
     * The right-hand nav text shows the number chosen, as in "确定(2)".
     */
    private String confirm() {
        return chooser.getNbBar().nbRightText.getText().toString();
    }

    /**
     * Opens the operator popup and taps the view option with the given text.
     */
    private void menu(String item) {
        click(chooser.findViewById(R.id.moa_chooseperson_opterator_iv));
        tap(popup(), item);
    }

    @Test
    public void choosesFromDepartmentsAndAddressBook() {
        click(edit.findViewById(R.id.ibReceiver));
        chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals("[市政府办公室]", rows().toString());
        tap(chooser.getWindow().getDecorView(), "市政府办公室");
        assertEquals("[综合处, 信息中心]", rows().toString());
        tap(chooser.getWindow().getDecorView(), "信息中心");
        assertEquals("[王五, 赵六]", rows().toString());
        // Select-all picks the two people in the open department; clear then drops them both.
        tap(chooser.getWindow().getDecorView(), "全选");
        assertEquals("确定(2)", confirm());
        tap(chooser.getWindow().getDecorView(), "清空");
        assertEquals("确定(0)", confirm());
        // Going back moves up one level, from the department's people to its sub-departments.
        tap(chooser.getWindow().getDecorView(), "返回");
        assertEquals("[综合处, 信息中心]", rows().toString());

        menu("我的部门"); // 综合处 with its part-time member
        assertEquals("[张三, 李四, 王五]", rows().toString());
        tap(chooser.getWindow().getDecorView(), "张三");
        menu("我的地址簿");
        // The address book's lists are polled, while the department lists are checked at once.
        waitFor(() -> rows().toString().equals("[项目小组]"));
        tap(chooser.getWindow().getDecorView(), "项目小组");
        waitFor(() -> rows().toString().equals("[李四, 王五]"));
        // Back from a group's members returns to the group list and leaves the chooser open.
        chooser.getNbBar().nbBack.performClick(); // back from a group returns to the group list
        waitFor(() -> rows().toString().equals("[项目小组]"));
        assertFalse(chooser.isFinishing());
        tap(chooser.getWindow().getDecorView(), "项目小组");
        waitFor(() -> rows().toString().equals("[李四, 王五]"));
        tap(chooser.getWindow().getDecorView(), "李四");
        chooser.search("赵");
        assertEquals("[赵六]", rows().toString());
        tap(chooser.getWindow().getDecorView(), "赵六");
        // Three people stay chosen: one from my department, one from a group and one from the
        // search. The choice survived each change of view.
        assertEquals("确定(3)", confirm());

        chooser.getNbBar().nbRightText.performClick();
        assertTrue(chooser.isFinishing());
        // The guid order is not relied on, so a sorted copy is compared.
        List<String> chosen = new ArrayList<>(edit.etReceiver.getGuidList());
        java.util.Collections.sort(chosen);
        assertEquals("[u-li, u-zhang, u-zhao]", chosen.toString());
    }

    /** Single choice, as the web pages' contact choice (BridgeImpl.selectContact) opens it: a tap picks and closes. */
    @Test
    public void singleChoiceReturnsTheTappedPerson() {
        // A one-element array lets the lambda store the user it receives.
        final MOAUserModel[] picked = new MOAUserModel[1];
        // singleCheckCallBack is static, so it must be set before the chooser is built; it stays
        // set after this test.
        MOAChoosePersonActivity.singleCheckCallBack = (tag, user) -> picked[0] = user;
        // A "Choose_Tag_Single" of "1" selects single choice; both filter extras are empty.
        chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class, new Intent().putExtra("Choose_Tag_Single", "1")
                .putExtra("TransactorFilterUserNames", "").putExtra("TransactorFilterUserGuids", "")).setup().get();
        // Single choice hides the confirm text, since a tap alone ends the choice.
        assertEquals(View.GONE, chooser.getNbBar().nbRightText.getVisibility());
        chooser.search("李");
        tap(chooser.getWindow().getDecorView(), "李四");
        assertTrue(chooser.isFinishing());
        assertEquals("u-li", picked[0].UserGuid);
        // The returned model carries the user's details, such as the mobile number, not only the
        // guid.
        assertEquals("13800000002", picked[0].Mobile);
    }
}
