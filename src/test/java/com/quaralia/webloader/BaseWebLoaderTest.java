/*
 * Opens BaseWebLoader with intents built the way the home screen or the OA app grid builds them,
 * then checks its EJSFragment. The checks cover the loaded URL, navigation-bar options, search,
 * offline and error status, link hand-off to other apps, downloads and the file chooser. open()
 * runs the activity through setup, idles the main looper, and finds the fragment by its class-name
 * tag. The tests then drive the shadow WebView's clients directly, reading getLastLoadedUrl and
 * the next started activity instead of rendering pages. Every test starts with fresh stub servers
 * and the privacy agreement set.
 */
package com.quaralia.webloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.actys.MOADownloadAttachListActivity;
import com.quaralia.project.view.LSMainActivity;
import com.quaralia.project.view.LSMainActivityTest;
import com.quaralia.webloader.view.EJSFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.server.StubServers;

/**
 * The one-page web container as the home screen and the OA app grid open it: the page and its options,
 * the offline and error pages, and the links it hands to other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebLoaderTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
        FrmDBService.setConfigValue("WSSB_PrivacyAgreed", "1");
    }

    @After
    public void stop() {
        servers.stop();
    }

    static EJSFragment open(Intent intent) {
        BaseWebLoader loader = Robolectric.buildActivity(BaseWebLoader.class, intent).setup().get();
        // Idling runs pending main-thread work so the fragment is attached before the tag lookup;
        // otherwise the cast result could be null.
        ShadowLooper.idleMainLooper();
        return (EJSFragment) loader.getFragmentManager().findFragmentByTag(EJSFragment.class.getName());
    }

    @Test
    public void pageFromTheHomeScreenShowsWithItsOptions() throws Exception {
        LSMainActivity main = LSMainActivityTest.fromLauncher();
        // The message icon on the home screen starts a web page, and that exact intent is then
        // opened in the loader.
        main.findViewById(com.quaralia.frame.R.id.iv_message).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        EJSFragment page = open(login);
        assertEquals(login.getStringExtra("PAGE_URL"), shadowOf(page.wv).getLastLoadedUrl());

        // Simulates the scanner returning a URL with result -1 (RESULT_OK); the home screen opens
        // it under a fixed title, checked below.
        main.onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, -1,
                new Intent().putExtra("SCAN_RESULT", "https://other.example/case/1"));
        EJSFragment scanned = open(shadowOf(main).getNextStartedActivity());
        assertEquals("办件详情", ((TextView) scanned.getNbBar().nbTitle).getText().toString());
        assertEquals("https://other.example/case/1", shadowOf(scanned.wv).getLastLoadedUrl());
    }

    @Test
    public void pageFromTheOaAppGridShowsWithItsOptions() {
        // as the OA app grid starts a BaseWebLoader module: its params as String extras, the user on the URL
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class)
                .putExtra("PAGE_URL", "https://service.portal.example/guide.html?UserGuid=u-1&UserName=张三&LoginID=zhangsan")
                .putExtra("PAGE_TITLE", "办事指南").putExtra("showSearchBar", "true").putExtra("nbRightText", "分享")
                .putExtra("viewtitle", "办事指南");
        EJSFragment page = open(intent);
        assertEquals("办事指南", page.getNbBar().nbTitle.getText().toString());
        assertEquals("分享", page.getNbBar().nbRightText.getText().toString());
        // User parameters on the URL are loaded as given, not stripped or re-encoded.
        assertTrue(shadowOf(page.wv).getLastLoadedUrl().endsWith("LoginID=zhangsan"));
        // search() hands the term to the page's onSearchEJS function through a javascript: URL.
        page.search("社保");
        assertEquals("javascript:onSearchEJS('社保')", shadowOf(page.wv).getLastLoadedUrl());
    }

    @Test
    public void offlineFailedAndSlowLoadsShowTheStatusPageAndATapReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the fragment shows its status page and loads
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class)
                .putExtra("PAGE_URL", "https://service.portal.example/guide.html");
        EJSFragment page = open(intent);
        assertEquals("nothing is loaded offline", null, shadowOf(page.wv).getLastLoadedUrl());
        // Tapping the status image retries the original URL.
        page.getStatusItem().getIvStatus().performClick();
        assertEquals("https://service.portal.example/guide.html", shadowOf(page.wv).getLastLoadedUrl());

        WebViewClient client = shadowOf(page.wv).getWebViewClient();
        // The error code reaches the page as JSON through _handleErrorFromNative, and the status
        // image becomes visible again.
        client.onReceivedError(page.wv, -2, "net::ERR", "https://service.portal.example/guide.html");
        assertTrue(shadowOf(page.wv).getLastLoadedUrl().contains("_handleErrorFromNative({\"errorCode\":\"-2\""));
        assertEquals(View.VISIBLE, page.getStatusItem().getIvStatus().getVisibility());

        // a page that does not finish in time (20 s; shortened here) gets the timeout page
        java.lang.reflect.Field timeout = EJSFragment.class.getDeclaredField("loadUrlTimeout");
        // The timeout field is private, so reflection sets it to 100 ms for this fragment only.
        timeout.setAccessible(true);
        timeout.setInt(page, 100);
        // Only onPageStarted is sent and never onPageFinished, so the timer expires and the
        // timeout text must appear.
        client.onPageStarted(page.wv, "https://service.portal.example/slow.html", null);
        LSMainActivityTest.waitFor(() -> LSMainActivityTest.texts(page.getView()).contains("页面加载超时"));
    }

    @Test
    public void linksGoToTheirApps() {
        EJSFragment page = open(new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class)
                .putExtra("PAGE_URL", "https://service.portal.example/guide.html"));
        WebViewClient client = shadowOf(page.wv).getWebViewClient();
        // Each pair is the clicked link and the data expected on the started intent: sms: is
        // rewritten to smsto:, and the other links pass through unchanged.
        String[][] links = {{"tel:10086", "tel:10086"}, {"sms:10086", "smsto:10086"},
                {"weixin://dl/business/?t=1", "weixin://dl/business/?t=1"}, {"androidamap://route?x=1", "androidamap://route?x=1"}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(page.wv, link[0]));
            Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(link[1], out.getDataString());
        }
        // Plain web links are overridden too, but they load in the same WebView instead of leaving
        // the app.
        assertTrue(client.shouldOverrideUrlLoading(page.wv, "https://service.portal.example/next.html"));
        assertEquals("https://service.portal.example/next.html", shadowOf(page.wv).getLastLoadedUrl());
        shadowOf(page.wv).setCanGoBack(true); // the WebView keeps the page the link left
        page.getNbBar().nbBack.performClick(); // and back returns to it
        assertEquals(1, shadowOf(page.wv).getGoBackInvocations());
        // With history present, back steps the WebView back once instead of finishing the
        // activity.
        assertFalse(page.getActivity().isFinishing());
    }

    @Test
    public void downloadLinkOpensInABrowserOrDownloadsTheFile() throws Exception {
        // Clears earlier downloads so that the file read below can only come from this test.
        LSMainActivityTest.freshDownloads();
        EJSFragment page = open(new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class)
                .putExtra("PAGE_URL", "https://service.portal.example/guide.html"));
        String url = servers.oaUrl() + "/OAWebService/ReadAttachFile_V6?AttachGuid=att-mail";
        DownloadListener link = shadowOf(page.wv).getDownloadListener();
        // Every download start shows a choice dialog: the browser option hands the URL to
        // ACTION_VIEW, and the download option opens the attachment list and writes the file.
        link.onDownloadStart(url, "", "attachment", "text/plain", 57);
        OaSession.tapInLatestDialog("跳转浏览器");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        link.onDownloadStart(url, "", "attachment", "text/plain", 57);
        OaSession.tapInLatestDialog("下载附件");
        assertEquals(MOADownloadAttachListActivity.class.getName(), LSMainActivityTest.next(page.getActivity()).getComponent().getClassName());
        // The file is saved under attach/ in a category folder, named after the URL's last path
        // segment without its query.
        File file = new File(AppUtil.getStoragePrivatePath() + "attach/其他/ReadAttachFile_V6");
        // The download finishes in the background, so the test polls until the file is not empty.
        LSMainActivityTest.waitFor(() -> file.length() > 0);
        assertEquals("会议议程：一、通报情况；二、部署工作。", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Clears the downloads again so that later tests do not find this file.
        LSMainActivityTest.freshDownloads();
    }

    @Test
    public void fileChooserOffersCameraAlbumAndFiles() {
        EJSFragment page = open(new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class)
                .putExtra("PAGE_URL", "https://service.portal.example/upload.html"));
        boolean[] answered = new boolean[1];
        // The callback records whether the page received null, which is how "nothing chosen"
        // reaches it.
        shadowOf(page.wv).getWebChromeClient().onShowFileChooser(page.wv, uris -> answered[0] = uris == null, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser dialog lists four choices, and index 2, the files entry, starts
        // ACTION_GET_CONTENT for a result.
        assertTrue(LSMainActivityTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("拍照", "相册", "文件", "取消")));
        page.onItemClick(2);
        ShadowActivity.IntentForResult files = shadowOf(page.getActivity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, files.intent.getAction());
        // A cancelled result with no data must still call the page's callback, passing null.
        page.onActivityResult(0x1003, android.app.Activity.RESULT_CANCELED, null);
        assertTrue("the page hears that nothing was chosen", answered[0]);
    }
}
