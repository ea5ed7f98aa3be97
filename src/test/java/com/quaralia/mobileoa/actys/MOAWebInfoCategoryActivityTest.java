/*
 * Walks the information screens: the categories come from the stub servers and, once the servers
 * are stopped, from a copy kept locally; tapping a category that has children replaces the list in
 * place, and back restores the parents; a leaf category opens the info list with search and
 * paging, and an item opens the detail with font size, favourite, feedback and attachments.
 * names() joins the titles or category names of a list's items with commas and skips the null
 * footer item. categories() builds the category screen from the grid intent and waits for the
 * expected names, which also shows that the list has loaded.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.quaralia.mobileoa.model.MOAWebInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServers;

/** Information categories (server, then the local copy) -> list (search, paging) -> detail. */
@RunWith(RobolectricTestRunner.class)
public class MOAWebInfoCategoryActivityTest {
    private StubServers servers;

    @Before
    public void login() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
    }

    @After
    public void stop() throws Exception {
        OaSession.stop(servers);
    }

    private static String names(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o == null) continue; // the paging footer
            b.append(b.length() == 0 ? "" : ",").append(o instanceof MOAWebInfoModel ? ((MOAWebInfoModel) o).Title
                    : ((MOAWebInfoCateGoryModel) o).CategoryName);
        }
        return b.toString();
    }

    private static MOAWebInfoCategoryActivity categories(String expected) throws Exception {
        MOAWebInfoCategoryActivity c = Robolectric.buildActivity(MOAWebInfoCategoryActivity.class,
                OaSession.gridIntent(MOAWebInfoCategoryActivity.class, "信息发布")).setup().get();
        ListView lv = c.findViewById(com.quaralia.push.R.id.lv);
        waitFor(() -> names(lv).equals(expected));
        assertEquals(expected, names(lv));
        return c;
    }

    /**
     * Taps a category row and builds the info list from the intent that tap started.
     */
    private static MOAWebInfoListActivity open(MOAWebInfoCategoryActivity c, int row) throws Exception {
        ((ListView) c.findViewById(com.quaralia.push.R.id.lv)).performItemClick(null, row, row);
        return Robolectric.buildActivity(MOAWebInfoListActivity.class, OaSession.nextStarted(c)).setup().get();
    }

    private static void search(MOAWebInfoListActivity l, String keyWord) {
        EditText et = l.findViewById(R.id.etKeyWord);
        et.setText(keyWord);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void categoriesThenListSearchAndPaging() throws Exception {
        MOAWebInfoCategoryActivity c = categories("通知公告,工作动态");
        ListView cats = c.findViewById(com.quaralia.push.R.id.lv);
        // Row 1 has children, so the tap replaces the list with them instead of starting a screen.
        cats.performItemClick(null, 1, 1);
        assertEquals("市内动态", names(cats));
        // Back from the child level returns to the top categories without finishing the activity.
        c.findViewById(R.id.navBackItem).performClick();
        assertEquals("通知公告,工作动态", names(cats));
        assertFalse(c.isFinishing());
        // Drills into row 1 again so that row 0 in the next step is its child.
        cats.performItemClick(null, 1, 1);

        MOAWebInfoListActivity l = open(c, 0);
        assertEquals("市内动态", l.getIntent().getStringExtra("viewtitle"));
        ListView lv = l.findViewById(com.quaralia.push.R.id.lv);
        waitFor(() -> lv.getAdapter().getCount() >= 20);
        assertEquals(21, lv.getCount()); // a full page and the load-more footer
        lv.setSelection(lv.getCount() - 1);
        // Lays the list out so the last position counts as visible before the idle scroll state is
        // reported.
        OaSession.layout(lv);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // names() skips the footer, so 22 names means the two pages held 20 and 2 items.
        waitFor(() -> names(lv).split(",").length == 22);
        assertEquals(22, lv.getCount()); // the second page ends it: no footer

        search(l, "自助终端");
        waitFor(() -> names(lv).equals("市政务服务中心新增自助终端"));
        assertEquals("市政务服务中心新增自助终端", names(lv));
        // A keyword with no match empties the list and shows a toast.
        search(l, "没有这条");
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals("搜索为空!", latestToast());

        servers.stop(); // the categories now come from the local copy
        categories("通知公告,工作动态");
        // The servers are started and logged into again so that stop() has running servers to
        // stop.
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
    }

    @Test
    public void detailFavouriteFontFeedbackAttachments() throws Exception {
        MOAWebInfoListActivity l = open(categories("通知公告,工作动态"), 0);
        ListView lv = l.findViewById(com.quaralia.push.R.id.lv);
        // This category holds two items.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 0, 0);
        MOAWebInfoDetailActivity d = Robolectric.buildActivity(MOAWebInfoDetailActivity.class, OaSession.nextStarted(l)).setup().get();
        WebView web = d.findViewById(R.id.mail_detail_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The detail page links a font stylesheet: font_small at first, and font_big after the
        // font button is tapped.
        assertTrue(page.contains("关于端午节放假安排的通知") && page.contains("端午节放假三天") && page.contains("font_small.css"));
        assertEquals("1", ((TextView) d.findViewById(R.id.tvTips)).getText().toString());

        d.findViewById(R.id.navRightItem).performClick(); // font size
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("font_big.css"));

        d.findViewById(R.id.ivMiddle).performClick(); // already a favourite (seed): take it off
        // Removing a favourite asks for confirmation first.
        OaSession.tapInLatestDialog("确定");
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && "已取消收藏！".equals(latestToast()));
        ShadowLooper.idleMainLooper();
        d.findViewById(R.id.ivMiddle).performClick(); // and back on, through the favourites screen
        // Adding a favourite goes through the favourites screen, started for a result with flag
        // "2"; handing back RESULT_OK completes the add.
        Intent fav = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(MOACollectionActivity.class.getName(), fav.getComponent().getClassName());
        assertEquals("2", fav.getStringExtra("flag"));
        shadowOf(d).receiveResult(fav, Activity.RESULT_OK, null);
        assertEquals("收藏成功！", latestToast());

        ShadowLooper.idleMainLooper(); // the bar's buttons take one click per main-loop turn (butterknife's debounce)
        d.findViewById(R.id.ivRight).performClick(); // feedback
        Intent it = shadowOf(d).getNextStartedActivityForResult().intent;
        MOAFeedBackActivity f = Robolectric.buildActivity(MOAFeedBackActivity.class, it).setup().get();
        ((EditText) f.findViewById(R.id.etFeedback)).setText("已知悉，按时返岗。");
        f.findViewById(R.id.navRightTextItem).performClick();
        waitFor(f::isFinishing);
        // Passes back the result code the feedback screen set when it finished; the detail then
        // reloads, and its page must contain the new feedback and the poster's name.
        shadowOf(d).receiveResult(it, shadowOf(f).getResultCode(), null);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("已知悉，按时返岗。"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("张三"));

        ShadowLooper.idleMainLooper();
        d.findViewById(R.id.rlBlock).performClick(); // attachments
        // Attachments open the attachment list with type 分类信息 for information items.
        Intent attach = OaSession.nextStarted(d);
        assertEquals(MOAAttachListActivity.class.getName(), attach.getComponent().getClassName());
        assertEquals("分类信息", attach.getStringExtra("type"));
    }
}
