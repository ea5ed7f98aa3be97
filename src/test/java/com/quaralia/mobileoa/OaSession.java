/*
 * Helpers the OA tests call to run the app against the stub servers and drive its screens the way
 * a user would. start() resets static state the app keeps between tests, makes okdownload usable,
 * starts the servers and stores their platform address. stop() undoes the servers and the download
 * listeners, so each test pairs the two calls. Most helpers end by running the main looper through
 * waitFor, which also gives the app's background threads real time, so what they post arrives
 * before the caller asserts. The finders walk the view tree depth-first and tap the nearest
 * clickable view, a list row, or a dialog's content.
 */
package com.quaralia.mobileoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;
import com.quaralia.frame.core.FrmDownLoadManager;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOALoginAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAIntroActivity;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.task.MOACheckLoginTask;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import haibison.android.lockpattern.LockPatternActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

/**
 * The OA client's tests: the stand-in servers with the platform address stored as the setting screen stores it,
 * a login the way the login screen makes it, waiting for the app's threads, and finding and tapping what the
 * screens show. TestEpointBaseApplication clears the app's singletons before each test; what it leaves (the
 * downloads' listeners, okdownload, the main screen's static tabs) is cleared here.
 */
public final class OaSession {
    private OaSession() {
    }

    /** starts the stand-ins, stores the platform address (.NET interface) and logs nobody in */
    public static StubServers start() throws Exception {
        // Cleared before anything starts, so nothing left by the previous test reacts to this
        // test's setup.
        forgetDownloads();
        newMainTabs();
        // A device creates the manifest's providers at start; Robolectric only when first asked for. okdownload needs its own.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // A device has free space (okdownload checks it before writing); Robolectric reports none until told.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        StubServers servers = StubServers.start();
        servers.installClientSettings();
        // Written after installClientSettings, so the address stored is that of the servers just
        // started.
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, servers.platformUrl());
        FrmDBService.setConfigValue(MOAConfigKeys.WS_TYPE, "0");
        // No user from an earlier test stays logged in; tests log in themselves with login() or
        // loginOnScreen().
        MOACommonAction.quitLogin();
        return servers;
    }

    /** stops the stand-ins and leaves no download listener of this test's screens to the next test */
    public static void stop(StubServers servers) {
        servers.stop();
        forgetDownloads();
    }

    /**
     * the downloads' listeners outlive a test (a download screen left as one would open screens in later tests),
     * and okdownload keeps the first application it was given
     */
    private static void forgetDownloads() {
        FrmDownLoadManager.downLoadListener = null;
        com.quaralia.frame.core.download.FrmDownLoadThread.setDownloadListener(null);
        // Clearing okdownload's static singleton by reflection makes its next use build a new
        // instance bound to the current test's application.
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
    }

    /** the main screen's tab fragments are static: a new process (or test) starts with new ones, on the app tab */
    private static void newMainTabs() throws Exception {
        FrmMainTabbarFragment.index = 1;
        for (com.quaralia.frame.core.controls.model.FrmTabIconModel tab : FrmMainTabbarFragment.tabModels) {
            // Each tab gets a new instance of its fragment's own class through the no-argument
            // constructor, so no fragment used by an earlier screen is reused.
            tab.fragment = tab.fragment.getClass().newInstance();
        }
    }

    /** the settings' quit (MOACommonAction.quitLogin), then what the login screen does on a right password: checkLoginInfo, UserLogin_V6, setUserInfo */
    public static void login(String loginId, String psw) {
        MOACommonAction.quitLogin();
        MOACheckLoginTask task = new MOACheckLoginTask();
        task.loginId = loginId;
        task.psw = psw;
        // execute() returns the login result directly, so the user is set when login() returns and
        // no waiting is needed.
        MOALoginAction.setUserInfo(task.execute(), loginId, psw);
    }

    /** the login screen itself: the login id and password typed in, its button, and the main screen it opens (past the intro of a first run) */
    public static void loginOnScreen(String loginId, String password) {
        // setup() creates, starts and resumes the screen, so its fields and the button's listener
        // are in place before typing.
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        // Waits for the screen the tap opens, passing over an intro started on a first run; any
        // other screen then fails the check below, with the intent in the message.
        Intent main = nextStarted(login, MOAIntroActivity.class);
        if (!MOAMainActivity.class.getName().equals(main.getComponent().getClassName())) {
            throw new AssertionError(main.toString());
        }
    }

    /** the settings screen's contact sync (MOAContactAction.synData) into SQLite, waited for */
    public static void syncContacts() {
        syncContacts(Robolectric.buildActivity(MOASettingActivity.class).setup().get());
    }

    /** the settings screen's contact sync into SQLite, run by the given screen, waited for */
    public static void syncContacts(MOABaseActivity activity) {
        // Emptying the sync time gives waitFor its signal: the value stays empty until the sync
        // writes a time.
        FrmDBService.setConfigValue(MOAContactAction.Key_Syn_Time, "");
        new MOAContactAction(activity).synData();
        waitFor(() -> !FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time).isEmpty());
    }

    /**
     * runs the main looper, its clock too (delayed posts come due), until the condition holds (the app's threads
     * post their results to it); fails after about ten seconds
     */
    public static void waitFor(BooleanSupplier done) {
        // Each round sleeps 50 ms of real time for the app's threads, then moves the looper clock
        // 100 ms. The 200 rounds come to about ten seconds real and twenty seconds of looper time.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 200) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A last idle runs whatever the final result posted, without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    /** lets the app's threads and the main looper run a little */
    public static void idle() {
        // An array lets the lambda change the counter. The condition first holds on the eleventh
        // check, after ten rounds: about half a second of real time and one second of looper time.
        int[] n = {0};
        waitFor(() -> ++n[0] > 10);
    }

    /** the next screen the activity starts, waiting for it; past the given screens (e.g. the downloaded-files list a background download opens when it ends) */
    public static Intent nextStarted(Activity activity, Class<?>... past) {
        List<String> skipped = new ArrayList<>();
        for (Class<?> c : past) {
            skipped.add(c.getName());
        }
        Intent[] next = new Intent[1];
        // Each check consumes the next started intent, so skipped intents are dropped for good; an
        // intent with no component never matches a skipped name and is returned.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !skipped.contains(next[0].getComponent() == null ? null : next[0].getComponent().getClassName()));
        return next[0];
    }

    /** the text of the latest toast, waiting for one (EpointToast's own view, or a plain one); then forgets it */
    public static String latestToast() {
        // Any toast since the last reset satisfies the wait, not only one shown after this call.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // A toast with its own view shows its text in messageItem; for a plain toast the text is
        // read from the shadow.
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(R.id.messageItem);
        String shown = message == null ? ShadowToast.getTextOfLatestToast() : message.getText().toString();
        ShadowToast.reset();
        return shown;
    }

    /** draws a pattern on the lock screen the activity asked for and hands its result back */
    public static void drawPattern(Activity init, String cells) {
        // Consumes the next intent init started, so the lock screen must be the activity's next
        // start.
        Intent ask = shadowOf(init).getNextStartedActivity();
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, ask).setup().get();
        // The appended character taps the confirm button after the cells; cells "1235" taps four
        // cells, then confirm.
        for (char c : (cells + "确").toCharArray()) {
            tapButton(lock.getWindow().getDecorView(), c);
        }
        // receiveResult hands the lock screen's result code and data to init's onActivityResult
        // for the request that started it.
        shadowOf(init).receiveResult(ask, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    /** taps the button under view whose label starts with the character (the lock screen's cells and its 确定) */
    private static boolean tapButton(View view, char label) {
        // Depth-first, stopping at the first match, so the first such button in layout order is
        // tapped; false means none matched.
        if (view instanceof Button && ((Button) view).getText().charAt(0) == label) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapButton(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** opens the OA main screen and taps the module in its app grid (FrmMainAppFragment): the intent the grid starts */
    public static Intent gridIntent(Class<? extends Activity> cls, String moduleName) throws Exception {
        // New tab fragments first, so the grid belongs to this main screen and not to a fragment
        // left by an earlier one.
        newMainTabs();
        MOAMainActivity main = Robolectric.buildActivity(MOAMainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv);
        // The grid fills from the app's data later, so the test waits until the module appears in
        // it.
        waitFor(() -> module(grid, moduleName) >= 0);
        int i = module(grid, moduleName);
        // No view is passed, and the position serves as the id too.
        grid.performItemClick(null, i, i);
        Intent it = nextStarted(main);
        if (!cls.getName().equals(it.getComponent().getClassName())) {
            throw new AssertionError(it.toString());
        }
        return it;
    }

    /** the position of the module in the app grid, or -1 while the grid hasn't it */
    private static int module(GridView grid, String moduleName) {
        // Each item is cast to MOAAppConfigModel, so the grid's adapter must hold those.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (moduleName.equals(((MOAAppConfigModel) grid.getAdapter().getItem(i)).moduleName)) {
                return i;
            }
        }
        return -1;
    }

    /** lays the list out so that its rows exist as views */
    public static void layout(View v) {
        // A fixed 1080 by 1920 px gives every view a size; a list creates row views only once it
        // is laid out with room for them.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** taps button {@code index} of the swipe menu of row {@code row} (SwipeMenuListView: content, then the menu) */
    public static void swipeMenu(ListView lv, int row, int index) {
        layout(lv);
        ((ViewGroup) ((ViewGroup) lv.getChildAt(row)).getChildAt(1)).getChildAt(index).performClick();
    }

    /** the first view under root that shows exactly this text (rows not on screen too), or null */
    public static View find(View root, String text) {
        List<View> found = showing(root, text, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** the views under root that show exactly this text, in layout order */
    private static List<View> showing(View root, String text, List<View> found) {
        // Compares the full text and walks the whole tree, hidden views included; tap() filters
        // those later.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                showing(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
        return found;
    }

    /** taps the view on screen showing the text: the nearest one with a click listener, else its row in a list or grid */
    public static void tap(View root, String text) {
        ShadowLooper.idleMainLooper();
        // Turning the debouncing flag on lets a ButterKnife listener accept this click even if
        // another came in the same frame.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        boolean tapped = false;
        // Only the first shown view is tapped; once tapped is true, the remaining views are
        // skipped.
        for (View shown : showing(root, text, new ArrayList<>())) {
            if (!tapped && shown.isShown()) {
                tapped = tapNearest(shown);
            }
        }
        if (!tapped) {
            throw new AssertionError("nothing shows " + text);
        }
        ShadowLooper.idleMainLooper();
    }

    /** taps the nearest view with a click listener around the one shown, else its row in a list or grid, else itself */
    private static boolean tapNearest(View shown) {
        View v = shown;
        // Climbs until it reaches a view with a click listener, a row whose parent is a list or
        // grid, or the root; it never climbs into the AdapterView itself.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row's position comes from the list, so rows past a scroll still map to their
            // data.
            int position = list.getPositionForView(v);
            return list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        // With no listener anywhere above, the view itself is clicked; if performClick returns
        // false, tap() fails.
        return shown.performClick();
    }

    /** taps the view showing the text in the latest dialog (an ActionSheet, an AlertDialog) */
    public static void tapInLatestDialog(String text) {
        // The dialog's decor view holds all of its content, whatever kind of dialog it is.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** a click a frame after any earlier one, then the frame after it (ButterKnife's clicks take one a frame) */
    public static void click(View v) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** the content of the pop-up menu shown last (EpointGridPopView, EpointSideMenu) */
    public static View popup() {
        ShadowLooper.idleMainLooper();
        // The looper runs first, so a pop-up posted by a click is already recorded for the
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** the intent as another activity gets it on a device: its extras copied through a Parcel */
    public static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinding is needed before reading, because writing left the position at the end.
        p.setDataPosition(0);
        // Reading creates new extra objects, so the copy shares none with the given intent.
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }
}
