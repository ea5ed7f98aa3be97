/*
 * Runs the portal home screen, LSMainActivity, against the StubServers with client settings
 * installed and privacy consent stored, reaching it the way the launcher does through
 * WSSBInitActivity. The static helpers are public so other tests can reuse them: waitFor polls a
 * condition while advancing the main looper, texts and find walk a view tree, tap clicks the
 * nearest clickable holder of a text, toast reads the latest toast and next waits for a started
 * activity. freshDownloads resets the download state that statics keep between tests. Login state
 * lives in FrmDBService config values, so each test sets them before building the screen, and the
 * refresh token it stores decides what the server answers.
 */
package com.quaralia.project.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOADownloadAttachListActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.project.widget.LS_QJModuleCard;
import com.quaralia.project.widget.WebViewDialog;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wssb.actys.WSSBInitActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

/**
 * The portal home from the launcher, its header and cards against the stand-in portal, district change,
 * scan outcomes, token refresh / role check and the announcement dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LSMainActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
        // With consent stored, the launcher goes straight to the home screen, which fromLauncher
        // asserts.
        FrmDBService.setConfigValue("WSSB_PrivacyAgreed", "1");
    }

    @After
    public void stop() throws Exception {
        servers.stop();
        // Download state is reset after every test, so the static download manager and
        // FileProvider cache never carry one test's context into the next.
        freshDownloads();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each sleeping 50 ms and then running main-looper tasks due within the
        // next 100 ms, about 10 seconds in all; the condition is checked once more so the failure
        // reflects the final state.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only shown TextViews count, so text in a hidden part of the tree is left out; the walk
        // is depth-first, so the list follows layout order.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static TextView find(View v, String text) {
        // Unlike texts, find ignores visibility and returns the first depth-first match, or null
        // when no TextView holds exactly that text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the nearest clickable view that holds the text. */
    public static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Downloads as on a fresh start: FileProvider keeps the roots of an earlier test's folders, and the download
     * manager the first context and page listener it was given.
     */
    public static void freshDownloads() throws Exception {
        // FileProvider keeps its parsed roots in the static sCache, which is cleared by reflection
        // so the current test's folders are read again.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Field manager = com.quaralia.frame.core.FrmDownLoadManager.class.getDeclaredField("downLoadManager");
        manager.setAccessible(true);
        // Nulling the static manager and its listener makes the next download create a new manager
        // with the current context.
        manager.set(null, null);
        com.quaralia.frame.core.FrmDownLoadManager.downLoadListener = null;
        // Creates and attaches OkDownloadProvider again for the current application.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // okdownload writes only where it sees free space
    }

    /** The latest toast's text, plain or in its own view. */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast with its own view has no plain text, so all of its TextViews are joined; texts2
        // ignores visibility, unlike texts.
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts2(t.getView()));
    }

    private static List<String> texts2(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts2(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    public static Intent next(Activity a) throws InterruptedException {
        // peek leaves the intent in place while waiting, and get then takes it out, so the next
        // call sees only later starts.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The launcher with the consent given opens the home screen; the home screen as it opens. */
    public static LSMainActivity fromLauncher() throws InterruptedException {
        WSSBInitActivity init = Robolectric.buildActivity(WSSBInitActivity.class).setup().get();
        // The launcher starts the home screen during its own setup, so the intent is there without
        // waiting.
        Intent home = shadowOf(init).getNextStartedActivity();
        assertEquals(LSMainActivity.class.getName(), home.getComponent().getClassName());
        LSMainActivity main = Robolectric.buildActivity(LSMainActivity.class, home).setup().get();
        // The home screen counts as open only once a card holding "出生" has appeared, so callers
        // find the cards already filled.
        waitFor(() -> texts(main.llContainer).contains("出生"));
        return main;
    }

    @Test
    public void launcherShowsCardsOfTheStoredDistrictAndADistrictChangeRefillsThem() throws Exception {
        LSMainActivity main = fromLauncher();
        // News and service cards for the stored district arrive separately, so the test waits for
        // all three texts.
        waitFor(() -> texts(main.llContainer).containsAll(List.of("政务服务“一网通办”全面上线", "ཆུ་གླ་སྤྲོད་པ།", "སྤྱི་ཚོགས་འགན་ལེན།")));
        assertTrue(texts(main.llContainer).containsAll(List.of("水费缴纳", "社保查询", "出生")));
        assertEquals("拉萨市", main.tvArea.getText().toString());
        tap(main, "政务服务“一网通办”全面上线");
        assertTrue(next(main).getStringExtra("PAGE_URL").endsWith("ZWFW_news_detail.html?infoGuid=n-1"));

        // The district text opens LSAreaActivity; picking the second entry finishes the chooser
        // and updates tvArea on the home screen.
        main.tvArea.performClick();
        Intent area = shadowOf(main).getNextStartedActivity();
        assertEquals(LSAreaActivity.class.getName(), area.getComponent().getClassName());
        LSAreaActivity chooser = Robolectric.buildActivity(LSAreaActivity.class, area).setup().get();
        chooser.findViewById(R.id.two).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals("城关区", main.tvArea.getText().toString());
        // The cards are refilled for the new district, and those of the previous district
        // disappear.
        waitFor(() -> texts(main.llContainer).containsAll(List.of("城关水费", "排队信息", "城关区政务服务中心周末延时服务")));
        assertFalse(texts(main.llContainer).contains("水费缴纳"));
        assertFalse("the IOS-only service stays off the card", texts(main.llContainer).contains("苹果专享"));
    }

    @Test
    public void headerSearchElderlySettingsAndRobotOpenTheirPages() throws Exception {
        LSMainActivity main = fromLauncher();
        assertEquals("未登录", main.tvName.getText().toString());
        // While logged out, the header opens the login page in BaseWebLoader with the portal's
        // custom JS bridge class.
        main.llHead.performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebLoader.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("PAGE_URL").endsWith("ZWFW_login.html"));
        assertEquals("com.quaralia.webloader.jsbridge.CustomBridgeImpl", login.getStringExtra("customAPIPath"));

        main.etSearch.setText("社保");
        // The search action opens a page with the keyword appended as searchContent and then
        // clears the field.
        main.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("PAGE_URL").endsWith("?searchContent=社保"));
        assertEquals("", main.etSearch.getText().toString());

        main.ivOld.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("PAGE_URL").contains("old_people"));
        main.ivSetting.performClick();
        assertEquals(MOASettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the robot: the first tap slides it in, the second opens the robot page and it is half hidden again
        View robot = main.llContainer.getChildAt(0);
        // The robot is the first child of llContainer and starts partly off-screen with a negative
        // translationX. A tap while it is out slides it in over about a second; a tap while it is
        // in opens the robot page and hides it again. Once it has slid in, about 10 seconds of
        // idle slide it back.
        assertTrue(robot.getTranslationX() < 0);
        robot.performClick();
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0f, robot.getTranslationX(), 0.01);
        assertNull(shadowOf(main).getNextStartedActivity());
        robot.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("PAGE_URL").endsWith("#/robot"));
        assertTrue(robot.getTranslationX() < 0);
        robot.performClick();
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0f, robot.getTranslationX(), 0.01);
        ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("slides back after 10 s", robot.getTranslationX() < 0);

        // pull to refresh: the hot services card ends the spinner when its data is back
        main.swipeRefreshLayout.setRefreshing(true);
        main.onRefresh();
        waitFor(() -> !main.swipeRefreshLayout.isRefreshing());
    }

    /**
     * Builds the result intent in the shape the zxing scan screen returns it.
     */
    private static Intent scanned(String contents) {
        Intent data = new Intent();
        data.putExtra(Intents.Scan.RESULT, contents);
        return data;
    }

    @Test
    public void scanOutcomes() throws Exception {
        LSMainActivity main = fromLauncher();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.ivScan.performClick();
        // The scan button starts the scanner for a result with IntentIntegrator's request code;
        // the queue is cleared so later reads see only the pages that the scan results open.
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(main).getNextStartedActivityForResult().requestCode);
        shadowOf(main).clearNextStartedActivities();
        int rq = IntentIntegrator.REQUEST_CODE;

        // A pay address on the portal host opens a titled page with links enabled and the custom
        // bridge.
        main.onActivityResult(rq, Activity.RESULT_OK, scanned("https://service.portal.example/pay/ZWFW_pay.html?order=7"));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals("订单支付", pay.getStringExtra("PAGE_TITLE"));
        assertTrue(pay.getBooleanExtra("hrefEnable", false));
        assertEquals("com.quaralia.webloader.jsbridge.CustomBridgeImpl", pay.getStringExtra("customAPIPath"));

        // An address on any other host gets the generic title and no custom bridge.
        main.onActivityResult(rq, Activity.RESULT_OK, scanned("https://other.example/case/1"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("办件详情", page.getStringExtra("PAGE_TITLE"));
        assertNull("no portal bridge for other hosts", page.getStringExtra("customAPIPath"));

        // An "FY^" result puts the id after the caret into the translate page's address; the page
        // opens asynchronously, so next() waits for it.
        main.onActivityResult(rq, Activity.RESULT_OK, scanned("FY^tr-0001"));
        Intent translated = next(main);
        assertEquals("翻译信息", translated.getStringExtra("PAGE_TITLE"));
        assertEquals("https://service.portal.example/translate/tr-0001.html", translated.getStringExtra("PAGE_URL"));

        // This scan downloads a file through FrmDownLoadManager, so download state is reset here
        // within the test and not only in stop().
        freshDownloads();
        // A "ZZ^" result looks up the licence by the id after the caret; a known id downloads the
        // PDF and opens the attachment list, and an unknown one only shows a toast.
        main.onActivityResult(rq, Activity.RESULT_OK, scanned("ZZ^540102-0001"));
        assertEquals("the licence PDF is downloaded and shown", MOADownloadAttachListActivity.class.getName(), next(main).getComponent().getClassName());

        main.onActivityResult(rq, Activity.RESULT_OK, scanned("ZZ^none"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未查询到相关信息", toast());

        // A "login-" result needs WSSB_IsLogin set to "1"; without it a toast is shown, and with
        // it the rest of the text (q1) becomes the qrguid. The flag is set back to "0" afterwards.
        main.onActivityResult(rq, Activity.RESULT_OK, scanned("login-q1"));
        assertEquals("请先登录APP再进行扫码", toast());
        FrmDBService.setConfigValue("WSSB_IsLogin", "1");
        main.onActivityResult(rq, Activity.RESULT_OK, scanned("login-q1"));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("PAGE_URL").endsWith("ZWFW_scanlogin.html?qrguid=q1"));
        FrmDBService.setConfigValue("WSSB_IsLogin", "0");

        // Text without a known prefix or address is rejected with a toast, and a cancelled scan
        // opens nothing.
        main.onActivityResult(rq, Activity.RESULT_OK, scanned("just text"));
        assertEquals("不合法的二维码", toast());
        main.onActivityResult(rq, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Stores the three config values the home screen reads for a logged-in user; the refresh token
     * decides which answer the server gives.
     */
    private static void logIn(String refreshToken) {
        FrmDBService.setConfigValue("WSSB_IsLogin", "1");
        FrmDBService.setConfigValue("WSSB_UserName", "王五");
        FrmDBService.setConfigValue("WSSB_RefreshToken", refreshToken);
    }

    @Test
    public void loggedInStaffGetsTheLeaveCardAndCitizensDoNot() throws Exception {
        // With the staff token, the screen stores qj_token, renews the refresh token and appends
        // the leave card as the last child of llContainer.
        logIn("rt-staff");
        LSMainActivity main = fromLauncher();
        assertEquals("王五", main.tvName.getText().toString());
        main.llHead.performClick();
        assertTrue("logged in: the my-page", shadowOf(main).getNextStartedActivity().getStringExtra("PAGE_URL").endsWith("ZWFW_my.html"));
        waitFor(() -> texts(main.llContainer).contains("请假申请"));
        assertTrue(main.llContainer.getChildAt(main.llContainer.getChildCount() - 1) instanceof LS_QJModuleCard);
        assertEquals("qj-staff", FrmDBService.getConfigValue("qj_token"));
        assertFalse("the refresh token is renewed", "rt-staff".equals(FrmDBService.getConfigValue("WSSB_RefreshToken")));
        tap(main, "请假申请");
        assertEquals("https://service.portal.example/qj.html?soaToken=qj-staff", next(main).getStringExtra("PAGE_URL"));

        // Swapping to the citizen token and refreshing replaces qj_token; one more idle lets the
        // card list update after the token is stored, and only then is the leave card gone.
        logIn("rt-citizen");
        main.onRefresh();
        waitFor(() -> "qj-citizen".equals(FrmDBService.getConfigValue("qj_token")));
        ShadowLooper.idleMainLooper();
        assertFalse(texts(main.llContainer).contains("请假申请"));
    }

    @Test
    public void expiredTokenLogsTheUserOut() throws Exception {
        // The server rejects the expired token, so the screen logs out: WSSB_IsLogin becomes "0",
        // the header shows the logged-out text and the avatar is hidden.
        logIn("rt-expired");
        LSMainActivity main = fromLauncher();
        waitFor(() -> "未登录".equals(main.tvName.getText().toString()));
        assertEquals("0", FrmDBService.getConfigValue("WSSB_IsLogin"));
        assertEquals(View.GONE, main.rivHead.getVisibility());
    }

    @Test
    public void announcementShowsOncePerAnnouncement() throws Exception {
        LSMainActivity main = fromLauncher();
        waitFor(() -> announcement() != null);
        Dialog dialog = announcement();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("系统维护公告"));
        TextView ok = dialog.findViewById(R.id.btn_confirm);
        // The confirm button stays disabled during the countdown; 4 seconds of looper time end it
        // and enable the button with its final text.
        assertFalse("closed only after the countdown", ok.isEnabled());
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("我已知晓", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
        // Confirming stores the announcement's title and id, joined by a comma, in dialog_info; an
        // announcement matching that value is not shown again.
        assertEquals("系统维护公告,n-9", FrmDBService.getConfigValue("dialog_info"));

        // Clearing the shown-dialog record means any WebViewDialog found after the refresh would
        // have to be a new one; the 1.5 s sleep gives the refresh time to answer.
        ShadowDialog.reset();
        main.onRefresh();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNull(announcement());
    }

    /**
     * The announcement is the first shown WebViewDialog, or null when none has been shown.
     */
    private static Dialog announcement() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WebViewDialog).findFirst().orElse(null);
    }
}
