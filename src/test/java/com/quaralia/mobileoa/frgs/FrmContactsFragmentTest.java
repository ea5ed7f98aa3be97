/*
 * Drives the main activity's contacts tab under Robolectric against the StubServers that OaSession
 * starts, after a login and a contacts sync. Each test builds MOAMainActivity with the tab index
 * preset, finds the contacts fragment by its class-name tag and keeps its list view. names()
 * renders every adapter row and joins their tvName texts, and open() clicks a row and returns the
 * activity that click started. The tests walk the department tree down to a person's detail and
 * back, switch to the pinyin-sorted list of everyone, and run a search whose result comes back
 * into the same list.
 */
package com.quaralia.mobileoa.frgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServers;

/**
 * The contacts tab over the synced contacts: departments drill-down and back, all people by
 * pinyin, search, and a person's detail with call, system mail and OA mail.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmContactsFragmentTest {
    /**
     * Started in start() and stopped in stop(), so every test gets its own server run.
     */
    private StubServers servers;
    private ActivityController<MOAMainActivity> main;
    private Fragment contacts;
    private ListView lv;

    @Before
    public void start() throws Exception {
        // The server, the login and the contact sync all run before buildActivity, and the first
        // test reads the list with only an idle in between, so this order has to stay.
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        OaSession.syncContacts();
        // The index is a static field read when the activity is set up, so it must be assigned
        // before buildActivity; 2 selects the contacts tab.
        FrmMainTabbarFragment.index = 2;
        main = Robolectric.buildActivity(MOAMainActivity.class).setup();
        // The fragment is registered under its class name as its tag, so a different tag here
        // would make this lookup return null.
        contacts = main.get().getFragmentManager().findFragmentByTag(FrmContactsFragment.class.getName());
        lv = contacts.getView().findViewById(R.id.lv);
    }

    @After
    public void stop() {
        main.destroy();
        servers.stop();
    }

    private String names() {
        // Runs pending main-looper work first, so a list refilled after a click is what gets read.
        OaSession.idle();
        String names = "";
        // Each row is inflated from the adapter with a null convertView instead of read from
        // on-screen children, so rows outside the visible area count too. For three people the
        // loop builds "张三 李四 王五 " and trim drops the last space; an empty adapter gives "".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names += ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvName)).getText() + " ";
        }
        return names.trim();
    }

    private Intent open(int row) {
        // Row is passed as both position and id; getNextStartedActivity consumes the intent and
        // returns null when the click started nothing, such as a click that only opens a
        // department.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void departmentsDrillDownToAPersonsDetail() {
        assertEquals("市政府办公室", names());
        // A department row descends one level in place: the first open shows the sub-departments
        // and the second shows the people.
        open(0);
        assertEquals("综合处 信息中心", names());
        open(0);
        assertEquals("张三 李四 王五", names());
        // The third open lands on a person row and starts the detail screen; that intent is then
        // used to build the detail activity.
        Intent detail = open(0);
        MOAContactsDetailActivity person = Robolectric.buildActivity(MOAContactsDetailActivity.class, detail).setup().get();
        assertEquals("张三", ((TextView) person.findViewById(R.id.moa_contact_detail_header_name)).getText().toString());
        assertEquals("综合处", ((TextView) person.findViewById(R.id.moa_contact_detail_deptname)).getText().toString());
        person.findViewById(R.id.moa_contact_detail_moible_call).performClick();
        assertEquals("tel:13800000001", shadowOf(person).getNextStartedActivity().getData().toString());
        person.findViewById(R.id.moa_contact_detail_mail_call).performClick();
        // The system mail button starts a chooser, so the mail intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(person).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("zhangsan@oa.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        person.findViewById(R.id.moa_contact_detail_header_oa_mail).performClick();
        assertEquals(MOAMailEditActivity.class.getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());
        // Back on the fragment's nav bar goes up one level, from the people to the
        // sub-departments.
        contacts.getView().findViewById(R.id.navBackItem).performClick();
        assertEquals("综合处 信息中心", names());
    }

    @Test
    public void everyoneByPinyin() {
        View letters = contacts.getView().findViewById(R.id.sidrbar);
        // The letter side bar stays hidden in department mode and appears only once the everyone
        // segment is selected.
        assertEquals(View.GONE, letters.getVisibility());
        // navCustom's first child holds the segment buttons; child 1 switches to the everyone
        // list.
        ViewGroup seg = (ViewGroup) ((ViewGroup) contacts.getView().findViewById(R.id.navCustom)).getChildAt(0);
        seg.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, letters.getVisibility());
        // The everyone list fills asynchronously, so the test waits until all four people are in
        // the adapter before reading names.
        OaSession.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        assertEquals("李四 王五 张三 赵六", names());
        // Row 1 in pinyin order is 王五; the detail intent carries the person as a HashMap under
        // "userMap", read here through the "DisplayName" key.
        assertEquals("王五", ((java.util.HashMap<?, ?>) open(1).getSerializableExtra("userMap")).get("DisplayName"));
    }

    @Test
    public void searchByInitialsOrNothingFound() {
        // The right nav item opens the common search screen instead of filtering in place.
        contacts.getView().findViewById(R.id.navRightItem).performClick();
        Intent ask = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EpointCommonSearchActivity.class.getName(), ask.getComponent().getClassName());
        EpointCommonSearchActivity search = Robolectric.buildActivity(EpointCommonSearchActivity.class, ask).setup().get();
        ((EditText) search.findViewById(R.id.etKeyWord)).setText("ZL");
        // "ZL" matches the initials of the pinyin for 赵六, and the result goes back into the
        // contacts list.
        search.findViewById(R.id.btSearch).performClick();
        assertEquals("赵六", names());
        // targetHost is static, so searchResult can be called directly with a keyword that matches
        // nobody; that shows a toast and leaves the list empty, and names() then returns "".
        EpointCommonSearchActivity.targetHost.searchResult("nobody");
        assertEquals("没有相关的查询结果", OaSession.latestToast());
        assertEquals("", names());
    }
}
