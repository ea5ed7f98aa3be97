package com.quaralia.mobileoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;

import com.quaralia.frame.core.FrmDownLoadManager;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.action.MOALoginAction;
import com.quaralia.mobileoa.task.MOACheckLoginTask;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

/** Test support: the stand-in servers, the platform address the setting screen stores, and zhangsan's login. */
public final class OaSession {
    public final StubServers servers;

    private OaSession(StubServers servers) {
        this.servers = servers;
    }

    /** Starts the stand-ins and logs zhangsan in as the login screen does (platform check, UserLogin_V6, setUserInfo). */
    public static OaSession login() throws Exception {
        freshInstall(true);
        // A device creates the manifest's providers at start; Robolectric only when first asked for. okdownload needs its own.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // A device has free space (okdownload checks it before writing); Robolectric reports none until told.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        StubServers s = StubServers.start();
        s.installClientSettings();
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, s.platformUrl());
        MOACheckLoginTask task = new MOACheckLoginTask();
        task.loginId = "zhangsan";
        task.psw = "123456";
        MOALoginAction.setUserInfo(task.execute(), "zhangsan", "123456");
        return new OaSession(s);
    }

    /**
     * The tests of one class share one JVM sandbox, so the app's process-wide singletons outlive a test: each test
     * starts as a fresh install (its own data folder) with none of them left from the test before, and leaves none
     * behind (a download screen left as the downloads' listener would open screens in later tests). butterknife's
     * click debounce is re-enabled by a post that Robolectric drops at a test's end.
     */
    private static void freshInstall(boolean start) throws Exception {
        // the application keeps the first instance it is given: this test's at the start, none (for the next) at the end
        setStatic(com.quaralia.frame.core.app.EpointBaseApplication.class, "instance", start ? RuntimeEnvironment.getApplication() : null);
        FrmDBOpenHelper db = (FrmDBOpenHelper) setStatic(FrmDBOpenHelper.class, "instance", null);
        if (db != null) db.close();
        setStatic(FrmDownLoadManager.class, "downLoadManager", null);
        FrmDownLoadManager.downLoadListener = null;
        com.quaralia.frame.core.download.FrmDownLoadThread.setDownloadListener(null);
        setStatic(OkDownload.class, "singleton", null);
        ((java.util.Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        newMainTabs();
    }

    /** The main screen's tab fragments are static: a new process (or test) starts with new ones, on the app tab. */
    private static void newMainTabs() throws Exception {
        FrmMainTabbarFragment.index = 1;
        for (com.quaralia.frame.core.controls.model.FrmTabIconModel tab : FrmMainTabbarFragment.tabModels)
            tab.fragment = tab.fragment.getClass().newInstance();
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static Object setStatic(Class<?> c, String name, Object value) throws Exception {
        Object old = getStatic(c, name);
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
        return old;
    }

    /** Opens the OA main screen and taps the module in its app grid (FrmMainAppFragment): the intent the grid starts. */
    public static Intent gridIntent(Class<? extends Activity> cls, String moduleName) throws Exception {
        newMainTabs();
        MOAMainActivity main = Robolectric.buildActivity(MOAMainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv);
        until(() -> module(grid, moduleName) >= 0);
        int i = module(grid, moduleName);
        grid.performItemClick(null, i, i);
        Intent it = nextStarted(main);
        if (!cls.getName().equals(it.getComponent().getClassName())) throw new AssertionError(it.toString());
        return it;
    }

    private static int module(GridView grid, String moduleName) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (moduleName.equals(((MOAAppConfigModel) grid.getAdapter().getItem(i)).moduleName)) return i;
        return -1;
    }

    /** Runs the main looper (its clock too: delayed posts come due) until the condition holds (background tasks post their results to it). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lays the list out so that its rows exist as views. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Taps button {@code index} of the swipe menu of row {@code row} (SwipeMenuListView: content, then the menu). */
    public static void swipeMenu(ListView lv, int row, int index) {
        layout(lv);
        ((ViewGroup) ((ViewGroup) lv.getChildAt(row)).getChildAt(1)).getChildAt(index).performClick();
    }

    /** Taps the view showing exactly this text under root (dialog buttons, action sheet items). */
    public static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps an item of the latest dialog (an ActionSheet, an AlertDialog). */
    public static void tapDialog(String text) {
        if (!tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text))
            throw new AssertionError("no " + text + " in the dialog");
        ShadowLooper.idleMainLooper();
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageItem)).getText().toString();
    }

    public void stop() throws Exception {
        servers.stop();
        freshInstall(false);
    }
}
