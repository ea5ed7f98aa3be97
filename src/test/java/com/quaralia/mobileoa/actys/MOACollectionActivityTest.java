/*
 * Tests the favourites screens against the stub server. Categories are added, edited and deleted,
 * with a name rule checked on the category form. Items of a category are opened, searched and
 * deleted. Finally an article is added to a category from its favourite button. The helpers build
 * a screen, fill and save the form, and flatten a list to comma-joined names so that a whole list
 * is compared in one assertion. Results from the form and the picker are passed back by hand
 * through the shadow activity.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** Favourite categories (add, edit, delete, add an article to one), their items (open, search, delete). */
@RunWith(RobolectricTestRunner.class)
public class MOACollectionActivityTest {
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

    /**
     * Joins the names of the adapter's items with commas and skips null items. A favourite gives
     * its FavName and any other item is cast to a category and gives its CateGoryName, so other
     * item types would throw. Two categories give, for example, "常用文件,会议材料".
     */
    private static String names(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o == null) continue;
            b.append(b.length() == 0 ? "" : ",").append(o instanceof MOAFavMoedl ? ((MOAFavMoedl) o).FavName
                    : ((MOACollectCategoryInfoModel) o).CateGoryName);
        }
        return b.toString();
    }

    /**
     * Builds the categories screen from the intent and polls until its list reads exactly the
     * expected names.
     */
    private static MOACollectionActivity categories(Intent it, String expected) throws Exception {
        MOACollectionActivity c = Robolectric.buildActivity(MOACollectionActivity.class, it).setup().get();
        ListView lv = c.findViewById(R.id.lvCollection);
        waitFor(() -> names(lv).equals(expected));
        assertEquals(expected, names(lv));
        return c;
    }

    /**
     * Fills in the name and description, taps save and polls until the form finishes. The form is
     * returned so the caller can read its result code.
     */
    private static MOACollectCreateCategoryActivity save(Intent it, String name, String des) throws Exception {
        MOACollectCreateCategoryActivity f = Robolectric.buildActivity(MOACollectCreateCategoryActivity.class, it).setup().get();
        ((EditText) f.findViewById(R.id.et_folder_name)).setText(name);
        ((EditText) f.findViewById(R.id.et_folder_des)).setText(des);
        f.findViewById(R.id.navRightTextItem).performClick();
        waitFor(f::isFinishing);
        return f;
    }

    @Test
    public void categoriesAddEditDelete() throws Exception {
        MOACollectionActivity c = categories(OaSession.gridIntent(MOACollectionActivity.class, "我的收藏"), "常用文件");
        ListView lv = c.findViewById(R.id.lvCollection);
        c.findViewById(R.id.navRightItem).performClick();
        Intent add = shadowOf(c).getNextStartedActivityForResult().intent;
        // Hands the form's result code to the categories screen, whose result handling reloads the
        // list with the new category.
        shadowOf(c).receiveResult(add, shadowOf(save(add, "会议材料", "各类会议")).getResultCode(), null);
        waitFor(() -> names(lv).equals("常用文件,会议材料"));

        // swipeMenu(lv, 1, 0) taps the first swipe-menu action on the second row.
        OaSession.swipeMenu(lv, 1, 0); // 修改
        Intent edit = shadowOf(c).getNextStartedActivityForResult().intent;
        // Editing passes the category's current description in "des", so the form opens filled in.
        assertEquals("各类会议", edit.getStringExtra("des"));
        shadowOf(c).receiveResult(edit, shadowOf(save(edit, "会议纪要", "各类会议")).getResultCode(), null);
        assertEquals("修改完成", latestToast());
        waitFor(() -> names(lv).equals("常用文件,会议纪要"));

        // The second swipe action on the same row deletes the category.
        OaSession.swipeMenu(lv, 1, 1); // 删除
        waitFor(() -> names(lv).equals("常用文件"));
        assertEquals("删除成功", latestToast());
    }

    @Test
    public void categoryNameMustBeGivenAndAtMostFiftyCharacters() {
        MOACollectCreateCategoryActivity f = Robolectric.buildActivity(MOACollectCreateCategoryActivity.class,
                new Intent().putExtra("guid", "")).setup().get();
        EditText name = f.findViewById(R.id.et_folder_name);
        // Saving with the name still empty is refused with a toast.
        f.findViewById(R.id.navRightTextItem).performClick();
        assertEquals("文件夹名称不能为空", latestToast());
        // Fills 51 characters, one more than the fifty allowed.
        name.setText(new String(new char[51]).replace('\0', '会'));
        f.findViewById(R.id.navRightTextItem).performClick();
        assertEquals("文件夹名称不能过长", latestToast());
        // Neither refused save closes the form.
        assertFalse(f.isFinishing());
    }

    @Test
    public void itemsOpenSearchDeleteAndAddFromAnArticle() throws Exception {
        MOACollectionActivity c = categories(OaSession.gridIntent(MOACollectionActivity.class, "我的收藏"), "常用文件");
        ((ListView) c.findViewById(R.id.lvCollection)).performItemClick(null, 0, 0);
        MOACollectFavActivity f = Robolectric.buildActivity(MOACollectFavActivity.class, OaSession.nextStarted(c)).setup().get();
        ListView lv = f.findViewById(R.id.lvCollection);
        waitFor(() -> names(lv).equals("关于端午节放假安排的通知,周一例会通知"));
        // The first item is an article and opens the article screen by InfoGuid. The second is a
        // mail and opens the mail detail screen by MAILGUID.
        lv.performItemClick(null, 0, 0);
        assertEquals("i-1", OaSession.nextStarted(f).getStringExtra("InfoGuid"));
        lv.performItemClick(null, 1, 1);
        Intent mail = OaSession.nextStarted(f);
        assertEquals(MOAMailDetailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("m-1", mail.getStringExtra("MAILGUID"));

        EditText key = f.findViewById(R.id.etKeyWord);
        key.setText("例会");
        // The search runs on the keyboard's search action, not on each text change.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(lv).equals("周一例会通知"));
        OaSession.swipeMenu(lv, 0, 0); // delete it
        // Deleting the only match leaves the filtered list empty, and an empty search result shows
        // the "搜索为空" toast.
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals("搜索为空", latestToast());

        // an article's favourite button, then a category of the favourites screen
        MOAWebInfoDetailActivity d = Robolectric.buildActivity(MOAWebInfoDetailActivity.class,
                new Intent().putExtra("InfoGuid", "i-2")).setup().get();
        // Waits until the web view holds the article's HTML before the favourite button is
        // pressed.
        waitFor(() -> shadowOf((android.webkit.WebView) d.findViewById(R.id.mail_detail_webview)).getLastLoadDataWithBaseURL() != null);
        d.findViewById(R.id.ivMiddle).performClick();
        // The favourite button starts the categories screen for a result; that screen then works
        // as a picker.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        MOACollectionActivity p = categories(pick, "常用文件");
        ((ListView) p.findViewById(R.id.lvCollection)).performItemClick(null, 0, 0);
        // Tapping a category adds the article to it and finishes the picker with RESULT_OK.
        waitFor(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        key.setText("");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clearing the keyword and searching again lists the whole category. It now holds the
        // added article, and the deleted item is gone.
        waitFor(() -> names(lv).equals("关于端午节放假安排的通知,关于开展安全检查的通知"));
    }
}
