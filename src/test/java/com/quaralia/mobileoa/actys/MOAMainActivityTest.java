/*
 * Checks the main screen built after a login. It covers the tab bar's titles, which of the three
 * tab fragments is visible, the alert badge, the left menu popup and one of its rows, and the
 * fallback head when the user's photo fails to load. start logs in and sets
 * FrmMainTabbarFragment.index to 1 before the activity is built, so every test opens on the apps
 * tab. stop destroys the activity and only then stops the servers.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.frgs.FrmContactsFragment;
import com.quaralia.mobileoa.frgs.FrmMainAppFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.frgs.FrmMessage2AlertsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServers;

/**
 * The OA main screen after a login: tabs 提醒 / 应用 / 通讯录 with the alert badge, and the left menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MOAMainActivityTest {
    private StubServers servers;
    /**
     * The controller is kept, not just the activity, so tests can drive lifecycle steps such as
     * pause and resume and destroy it in stop.
     */
    private ActivityController<MOAMainActivity> main;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        // index is static and outlives a test, so it is set anew each time; with 1 the apps
        // fragment is the one shown first, as tabsSwitchAndAlertsAreCounted asserts.
        FrmMainTabbarFragment.index = 1;
        main = Robolectric.buildActivity(MOAMainActivity.class).setup();
    }

    @After
    public void stop() {
        main.destroy();
        servers.stop();
    }

    /**
     * Names the visible fragment: each is looked up by a tag equal to its class name, and the
     * first that exists and is not hidden wins. It returns null if none qualifies, and only these
     * three classes are looked at.
     */
    private String shown() {
        for (Class<?> c : new Class<?>[]{FrmMessage2AlertsFragment.class, FrmMainAppFragment.class, FrmContactsFragment.class}) {
            android.app.Fragment f = main.get().getFragmentManager().findFragmentByTag(c.getName());
            if (f != null && !f.isHidden()) {
                return c.getSimpleName();
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndAlertsAreCounted() {
        ViewGroup tabs = main.get().findViewById(R.id.llTabbar);
        // Titles are joined with no separator, so the assertion checks both each tab's text and
        // the tabs' order.
        String titles = "";
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles += ((TextView) tabs.getChildAt(i).findViewById(R.id.tvTabTitle)).getText();
        }
        assertEquals("提醒应用通讯录", titles);
        assertEquals("FrmMainAppFragment", shown());
        TextView badge = tabs.getChildAt(0).findViewById(R.id.tvTabTips);
        // The badge turns visible only after the alert count comes back from the server, hence the
        // wait before reading the expected count of 1.
        OaSession.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        tabs.getChildAt(0).performClick();
        // Tab clicks show and hide fragments through a transaction that runs later; idling the
        // looper lets it land before shown() reads the hidden flags.
        OaSession.idle();
        assertEquals("FrmMessage2AlertsFragment", shown());
        tabs.getChildAt(2).performClick();
        OaSession.idle();
        assertEquals("FrmContactsFragment", shown());
    }

    @Test
    public void photoOpensLeftMenuWhoseRowsOpenTheirScreens() {
        // The left navigation area lives in the apps fragment's view; its last child is the photo,
        // whose click opens the menu popup.
        ViewGroup left = main.get().getFragmentManager().findFragmentByTag(FrmMainAppFragment.class.getName())
                .getView().findViewById(R.id.navLeftCustom);
        left.getChildAt(left.getChildCount() - 1).performClick();
        // The popup is fetched from the application's shadow, which records the latest PopupWindow
        // shown anywhere in the app.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView rows = pop.getContentView().findViewById(R.id.listIcon);
        assertEquals(4, rows.getCount());
        // Row 3, the last of the four, is clicked with a view taken from the adapter, as a real
        // click supplies one; it must start the settings screen titled 设置.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MOASettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("设置", settings.getStringExtra("viewtitle"));
    }

    /** A photo that fails to load (a user the OA server has none for: 404) gives the placeholder head, cached for its address
     * (NATIVE graphics decode the drawable as a device does). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedPhotoShowsThePlaceholderHead() {
        // Points the current user at a guid the server has no photo for; pausing and resuming
        // makes the screen load the photo again for that guid.
        FrmDBService.setConfigValue(MOAConfigKeys.UserGuid, "u-none");
        main.pause().resume();
        String url = MOACommonAction.getCurrentUserPhotoUrl();
        // After the failed load a bitmap still gets cached under the photo URL; the test waits for
        // it, then checks its width of 96 to tell the placeholder from a loaded photo.
        OaSession.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        assertEquals(96, MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0).getWidth());
    }
}
