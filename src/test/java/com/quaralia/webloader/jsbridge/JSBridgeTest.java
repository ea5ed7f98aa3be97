package com.quaralia.webloader.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.JsPromptResult;

import com.quaralia.frame.actys.common.FrmScanActivity;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.project.view.LSMainActivityTest;
import com.quaralia.project.view.LSPrivacyActivity;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.BaseWebLoaders;
import com.quaralia.webloader.view.EJSFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServers;

/**
 * A page's calls into the app. The WebView runs no script here, so each test plays the page: it sends
 * the prompt handler the message the page's bridge script sends, and reads the answer the Callback loads
 * into the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * Started fresh in start and stopped in stop, so no server state carries from one test into
     * the next.
     */
    private StubServers servers;
    private BaseWebLoader activity;
    private EJSFragment page;
    /**
     * Counter behind send, incremented before use, so a test's first send uses port 1, the next 2,
     * and so on; JUnit builds a new instance per test, so it restarts at zero each time.
     */
    private int port;

    @Before
    public void start() throws Exception {
        // Servers, client settings and downloads are prepared before the activity exists, because
        // setup() below drives it through create, start and resume in one step.
        servers = StubServers.start();
        servers.installClientSettings();
        LSMainActivityTest.freshDownloads();
        // PAGE_URL is the page the fragment is given; customAPIPath names the bridge class that
        // customBridgeNamedByThePage reaches through the custom_epoint_bridge api.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebLoader.class)
                .putExtra("PAGE_URL", "https://service.portal.example/guide.html")
                .putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
        activity = Robolectric.buildActivity(BaseWebLoader.class, intent).setup().get();
        // The fragment is looked up by its class name as tag; every helper below reaches the
        // WebView through this field.
        page = (EJSFragment) activity.getFragmentManager().findFragmentByTag(EJSFragment.class.getName());
    }

    @After
    public void stop() throws Exception {
        servers.stop();
        // Downloads are cleared again so files left by a test such as downloadUpdateAndCache do
        // not reach the next one.
        LSMainActivityTest.freshDownloads();
    }

    /** What the page's prompt gets back at once. */
    private String prompt(String message) {
        // The confirm lambda does nothing: only the string the handler writes into the result is
        // read, and messageParsingAndUnknownCalls expects an empty string even for a non-bridge
        // message, so the handler fills it in every case.
        JsPromptResult result = new JsPromptResult(r -> { });
        // Calls the chrome client held by the shadow WebView directly, the same entry a page
        // prompt would reach, with the loaded page as origin and an empty default value.
        shadowOf(page.wv).getWebChromeClient().onJsPrompt(page.wv, "https://service.portal.example/guide.html", message, "", result);
        return result.getStringResult();
    }

    /** Sends api/method with params as the page does and returns the port the answer comes back on. */
    private int send(String api, String method, String params) {
        // For example, the third send in a test with method toast and params {} carries
        // epoint_bridge:3/toast?{}; the synchronous reply is dropped and the result is read later
        // through answer.
        prompt("EpointJSBridge://" + api + ":" + (++port) + "/" + method + "?" + params);
        return port;
    }

    /** The answer the Callback gave the page for that port. */
    private JSONObject answer(int port) throws Exception {
        // Every answer is a javascript: URL calling the page's message handler with one JSON
        // object, which starts right after this prefix.
        String prefix = "javascript:EpointJSBridge._handleMessageFromNative(";
        // One-element array so the lambda can keep the URL it read; a local captured by a lambda
        // must be effectively final.
        String[] last = new String[1];
        // Waits until the last loaded URL is the answer for this port. The closing quote after the
        // port keeps port 1 from matching responseId 10. Only the last URL is seen, so an answer
        // must be read before a later call's answer replaces it.
        LSMainActivityTest.waitFor(() -> (last[0] = shadowOf(page.wv).getLastLoadedUrl()) != null
                && last[0].startsWith(prefix + "{\"responseId\":\"" + port + "\""));
        // Drops the prefix and the two characters that close the call, leaving only the JSON
        // object.
        JSONObject message = new JSONObject(last[0].substring(prefix.length(), last[0].length() - 2));
        return message.getJSONObject("responseData");
    }

    /**
     * Shorthand for the standard api: send, then wait for the answer on the same port.
     */
    private JSONObject call(String method, String params) throws Exception {
        return answer(send("epoint_bridge", method, params));
    }

    /**
     * Intent of the next activity started from the bridge's activity; tests call it once per
     * expected start, in the order the starts happen.
     */
    private Intent started() throws InterruptedException {
        return LSMainActivityTest.next(activity);
    }

    @Test
    public void messageParsingAndUnknownCalls() throws Exception {
        // A message with a fixed port 7 gets the synchronous reply code 1 with empty msg and
        // result, and the full answer also goes out through the callback under responseId 7.
        assertEquals("{\"code\":1,\"msg\":\"\",\"result\":{}}",
                prompt("EpointJSBridge://epoint_bridge:7/setConfigValue?{\"config_key\":\"k\",\"config_value\":\"v 1\"}"));
        assertEquals(1, answer(7).getInt("code"));
        assertEquals("v 1", FrmDBService.getConfigValue("k"));
        // The percent-encoded params decode to {"config_key":"k"} before parsing, so the value
        // stored just above comes back.
        assertEquals("URL-encoded params", "v 1", call("getConfigValue", "%7B%22config_key%22%3A%22k%22%7D").getJSONObject("result").getString("value"));

        // A URL without the bridge scheme is not treated as a call and gets an empty reply.
        assertEquals("", prompt("https://not.a.bridge/message"));
        // Code 0 is the failure answer for each kind of bad call: an unknown api name, an unknown
        // method, and params that are not JSON.
        assertEquals(0, answer(send("no_bridge", "toast", "{}")).getInt("code"));
        assertEquals(0, call("noSuchMethod", "{}").getInt("code"));
        assertEquals(0, call("toast", "{not json").getInt("code"));
        // An unknown method fails already in the synchronous reply, not only in the callback.
        assertTrue(prompt("EpointJSBridge://epoint_bridge:99/noSuchMethod?{}").startsWith("{\"code\":0"));
    }

    @Test
    public void navigationBarAndUi() throws Exception {
        // The method name must match the bridge's exactly as written here; any other spelling is
        // an unknown method and gets code 0, like noSuchMethod above.
        assertEquals(1, call("setNaigationTitle", "{\"PAGE_TITLE\":\"新标题\"}").getInt("code"));
        assertEquals("新标题", page.getNbBar().nbTitle.getText().toString());
        call("setNBRightText", "{\"nbRightText\":\"完成\"}");
        assertEquals("完成", page.getNbBar().nbRightText.getText().toString());
        // The port is kept because it is answered twice: code 1 for the call itself, then code 2
        // when a pull to refresh happens.
        int p = send("epoint_bridge", "setSwipeRefreshEnable", "{\"swipeRefreshEnable\":true}");
        assertEquals(1, answer(p).getInt("code"));
        SwipeRefreshLayout pull = page.getView().findViewById(com.quaralia.frame.R.id.swipeRefreshLayout);
        assertTrue(pull.isEnabled());
        // SwipeRefreshLayout offers no getter for its refresh listener, so reflection reads the
        // private mListener field and fires it as a user's pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Code 2 marks the refresh event, told apart from the first answer's code 1 on the same
        // port.
        assertEquals("the page hears the pull", 2, answer(p).getInt("code"));
    }

    @Test
    public void pagesOpenAndClose() throws Exception {
        // data is a JSON string nested inside the JSON params, hence the double escaping; a single
        // object opens one BaseWebLoader carrying its title.
        send("epoint_bridge", "openPage", "{\"data\":\"{\\\"PAGE_URL\\\":\\\"https://service.portal.example/a.html\\\",\\\"PAGE_TITLE\\\":\\\"甲\\\"}\"}");
        Intent one = started();
        assertEquals(BaseWebLoader.class.getName(), one.getComponent().getClassName());
        assertEquals("甲", one.getStringExtra("PAGE_TITLE"));
        // An array of two pages opens BaseWebLoaders instead, with one page fragment per entry.
        send("epoint_bridge", "openPage", "{\"data\":\"[{\\\"PAGE_URL\\\":\\\"https://a.example/1\\\",\\\"PAGE_TITLE\\\":\\\"一\\\"},{\\\"PAGE_URL\\\":\\\"https://a.example/2\\\",\\\"PAGE_TITLE\\\":\\\"二\\\"}]\"}");
        Intent two = started();
        assertEquals(BaseWebLoaders.class.getName(), two.getComponent().getClassName());
        // The started intent is built into a live activity; idling the main looper lets pending
        // fragment work run before the fragments are looked up.
        BaseWebLoaders segs = Robolectric.buildActivity(BaseWebLoaders.class, two).setup().get();
        ShadowLooper.idleMainLooper();
        // Segment fragments are tagged with the class name plus their index, 0 for the first.
        EJSFragment first = (EJSFragment) segs.getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + 0);
        assertEquals("https://a.example/1", shadowOf(first.wv).getLastLoadedUrl());
        // Switching to segment 1 hides the first fragment and shows the second, which loads the
        // second URL.
        segs.segAction(1);
        ShadowLooper.idleMainLooper();
        EJSFragment second = (EJSFragment) segs.getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + 1);
        assertTrue(first.isHidden());
        assertEquals("https://a.example/2", shadowOf(second.wv).getLastLoadedUrl());
        // openPage without data fails with code 0.
        assertEquals(0, call("openPage", "{}").getInt("code"));
        // openLocal starts a native screen from the class name given in localPageClassName.
        send("epoint_bridge", "openLocal", "{\"localPageClassName\":\"com.quaralia.project.view.LSAreaActivity\"}");
        assertTrue(started().getComponent().getClassName().endsWith("LSAreaActivity"));
        // closePage finishes the bridge's activity; the test waits because the finish may come
        // after the call returns.
        send("epoint_bridge", "closePage", "{\"resultData\":\"done\"}");
        LSMainActivityTest.waitFor(activity::isFinishing);
    }

    @Test
    public void dialogsAnswerTheButtonPressed() throws Exception {
        // btn1 and btn2 become the dialog's buttons; pressing the negative one answers with which
        // equal to DialogInterface.BUTTON_NEGATIVE, the platform constant passed on unchanged.
        int p = send("epoint_bridge", "showConfirmDialog", "{\"title\":\"确认\",\"message\":\"提交吗\",\"btn1\":\"是\",\"btn2\":\"否\"}");
        LSMainActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交吗", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, answer(p).getJSONObject("result").getInt("which"));

        // The picker opens at the given datetime; confirming without a change answers the same
        // date in the same format.
        p = send("epoint_bridge", "showDatePickDialog", "{\"datetime\":\"2026-12-05\"}");
        // Waits for a date dialog specifically, because the confirm dialog above stays the latest
        // dialog until the new one shows.
        LSMainActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2026-12-05", answer(p).getJSONObject("result").getString("date"));
    }

    @Test
    public void configAndToken() throws Exception {
        // A value set through the bridge lands in the same store FrmDBService reads, and the
        // bridge reads it back from there.
        call("setConfigValue", "{\"config_key\":\"WSSB_IsLogin\",\"config_value\":\"1\"}");
        assertEquals("1", FrmDBService.getConfigValue("WSSB_IsLogin"));
        assertEquals("1", call("getConfigValue", "{\"config_key\":\"WSSB_IsLogin\"}").getJSONObject("result").getString("value"));
        // Only the presence of a token key is checked, not its value.
        assertTrue(call("getToken", "{}").getJSONObject("result").has("token"));
    }

    @Test
    public void localFavourites() throws Exception {
        FrmDBService.setConfigValue("MOA_KEY_UserGuid", "u-1");
        // One MsgGuid goes through the whole cycle: save, check ("1"), list, delete, check again
        // ("0"); isCollection answers a string flag, not a boolean.
        assertEquals(1, call("saveLocalCollections", "{\"MsgGuid\":\"m-1\",\"Title\":\"公告\",\"URL\":\"https://a.example/m-1\"}").getInt("code"));
        assertEquals("1", call("isCollection", "{\"MsgGuid\":\"m-1\"}").getJSONObject("result").getString("isCollection"));
        assertTrue(call("getLocalCollections", "{}").toString().contains("公告"));
        assertEquals(1, call("delCollection", "{\"MsgGuid\":\"m-1\"}").getInt("code"));
        assertEquals("0", call("isCollection", "{\"MsgGuid\":\"m-1\"}").getJSONObject("result").getString("isCollection"));
    }

    @Test
    public void device() throws Exception {
        assertTrue(call("getDeviceid", "{}").getJSONObject("result").has("deviceId"));
        // Only code 1 is checked, not which form factor is reported.
        assertEquals(1, call("isTablet", "{}").getInt("code"));
        // call starts an activity whose data is tel: followed by phoneNum.
        send("epoint_bridge", "call", "{\"phoneNum\":\"10086\"}");
        assertEquals("tel:10086", started().getDataString());
    }

    @Test
    public void picturesAndPreview() throws Exception {
        // A positive maxPic opens the photo album; maxPic 0 is refused with code 0.
        send("epoint_bridge", "selectPics", "{\"maxPic\":3}");
        assertTrue(started().getComponent().getClassName().endsWith("FrmPhotoAlbumActivity"));
        assertEquals(0, call("selectPics", "{\"maxPic\":0}").getInt("code"));
        // url holds the picture list as a JSON array in a string, escaped inside the params.
        send("epoint_bridge", "previewPics", "{\"url\":\"[\\\"http://a.example/1.png\\\",\\\"http://a.example/2.png\\\"]\",\"index\":1}");
        assertTrue(started().getComponent().getClassName().endsWith("FrmGalleryPreviewActivity"));
    }

    @Test
    public void scanAnswersTheCode() throws Exception {
        int p = send("epoint_bridge", "openScan", "{}");
        // Idling lets the scan screen start; it is started for a result, which is why
        // getNextStartedActivityForResult is read.
        ShadowLooper.idleMainLooper();
        assertEquals(FrmScanActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The result is handed straight to the fragment with the request code it waits for, as the
        // scan screen would return it, with the text in SCAN_RESULT.
        page.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ZZ^1"));
        JSONObject a = answer(p);
        // The answer carries EJSFragment.ActivityResult_CODE rather than 1, marking a reply that
        // came from an activity result.
        assertEquals(EJSFragment.ActivityResult_CODE, a.getInt("code"));
        assertEquals("ZZ^1", a.getJSONObject("result").getString("content"));
    }

    @Test
    public void video() throws Exception {
        // Without videoUrl the answer carries this message text.
        assertEquals("播放地址不能为空", call("playVideo", "{}").getString("msg"));
        send("epoint_bridge", "playVideo", "{\"videoUrl\":\"https://a.example/v.mp4\",\"title\":\"片\"}");
        Intent player = started();
        assertEquals("no in-app player library: the system's player", Intent.ACTION_VIEW, player.getAction());
        assertEquals("https://a.example/v.mp4", player.getDataString());
    }

    @Test
    public void contactChoiceAnswersThePerson() throws Exception {
        // isSingle "1" reaches the chooser as Choose_Tag_Single; the chooser reports back through
        // a static callback, so the test calls that callback directly instead of driving the
        // chooser's screen.
        int p = send("epoint_bridge", "selectContact", "{\"isSingle\":\"1\"}");
        Intent chooser = started();
        assertEquals(MOAChoosePersonActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("1", chooser.getStringExtra("Choose_Tag_Single"));
        MOAUserModel user = new MOAUserModel();
        user.UserGuid = "u-2";
        user.DisplayName = "李四";
        MOAChoosePersonActivity.singleCheckCallBack.singleCheckCallBack("u-2", user);
        JSONObject a = answer(p);
        // Code 4 marks the contact-choice reply, with the chosen user's fields under userInfo.
        assertEquals(4, a.getInt("code"));
        assertTrue(a.getJSONObject("result").getJSONObject("userInfo").toString().contains("李四"));
    }

    @Test
    public void downloadUpdateAndCache() throws Exception {
        // With isBackground "1" the call answers code 1 and shows the download list screen; a
        // second start, an ACTION_VIEW intent for the saved file, follows once the download ends.
        assertEquals(1, call("downloadFile", "{\"url\":\"https://service.portal.example/files/guide.pdf\",\"fileName\":\"guide.pdf\",\"isBackground\":\"1\"}").getInt("code"));
        assertTrue(started().getComponent().getClassName().endsWith("MOADownloadAttachListActivity"));
        Intent open = started();
        assertEquals("the page's download listener opens the finished file", Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("guide.pdf"));
        // updateApp and clearCache are checked only for code 1.
        assertEquals(1, call("updateApp", "{}").getInt("code"));
        assertEquals(1, call("clearCache", "{}").getInt("code"));
    }

    @Test
    public void customBridgeNamedByThePage() throws Exception {
        // The custom api name routes to the class given as customAPIPath; permissionsType 1 gets a
        // result with a permissionGranted key.
        assertTrue(answer(send("custom_epoint_bridge", "checkPermissions", "{\"permissionsType\":1}"))
                .getJSONObject("result").has("permissionGranted"));
        // openPrivacy passes type on unchanged as an extra of the privacy screen.
        send("custom_epoint_bridge", "openPrivacy", "{\"type\":\"1\"}");
        Intent privacy = started();
        assertEquals(LSPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("1", privacy.getStringExtra("type"));
    }
}
