/*
 * Launches the home screen from the launcher with an area and site preset in the config table, and
 * waits until the cards show. The tests then tap services by label and read the next started
 * intent for each routing kind: portal pages, news lists, a WeChat link, pages behind a
 * disclaimer, services gated by login and ID card, and per-tab themes. The last test builds a
 * ModuleCard directly and feeds its model JSON from modules(n) to check paging by twelve and the
 * page indicator. The helpers tap, next, toast and waitFor all act on the one main activity
 * created in start().
 */
package com.quaralia.project.widget;

import static com.quaralia.project.view.LSMainActivityTest.fromLauncher;
import static com.quaralia.project.view.LSMainActivityTest.next;
import static com.quaralia.project.view.LSMainActivityTest.tap;
import static com.quaralia.project.view.LSMainActivityTest.texts;
import static com.quaralia.project.view.LSMainActivityTest.toast;
import static com.quaralia.project.view.LSMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.project.view.LSMainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServers;

/**
 * The home screen's cards route each service by its kind (城关区's services at the stand-in portal).
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleCardTest {
    private StubServers servers;
    private LSMainActivity main;

    @Before
    public void start() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
        FrmDBService.setConfigValue("WSSB_PrivacyAgreed", "1");
        // The area name, area code and site guid decide which services the cards list, and the
        // expected labels and URLs below depend on them.
        FrmDBService.setConfigValue("WSSB_Area_Name", "城关区");
        FrmDBService.setConfigValue("WSSB_Area", "540102");
        FrmDBService.setConfigValue("WSSB_SiteGuid", "021004007003");
        main = fromLauncher();
        // Cards fill asynchronously, so setup waits until one convenience label and one
        // hot-service label are both on screen before any tap.
        waitFor(() -> texts(main.getWindow().getDecorView()).containsAll(List.of("城关水费", "排队信息")));
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Services that need the disclaimer show this dialog first, and their page starts only after
     * the positive button is pressed, so next() must come after this call.
     */
    private void agreeToDisclaimer() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("免责声明", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void hotServicesRouteByKind() throws Exception {
        tap(main, "排队信息");
        assertEquals("https://portal.example/project.dcloud.zwfw.standard/html/home/ZWFW_hall_queuing_information.html?centerguid=center-3",
                next(main).getStringExtra("PAGE_URL"));
        tap(main, "我要看");
        assertTrue(next(main).getStringExtra("PAGE_URL").endsWith("html/news/list.html?siteId=021004007004"));
        tap(main, "微信办事");
        Intent wx = next(main);
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://dl/business/?t=cg", wx.getDataString());
        tap(main, "城关预约");
        agreeToDisclaimer();
        Intent mini = next(main);
        assertEquals("https://service.portal.example/gh.html", mini.getStringExtra("PAGE_URL"));
        assertEquals("com.quaralia.webloader.jsbridge.CustomBridgeImpl", mini.getStringExtra("customAPIPath"));
    }

    @Test
    public void convenienceServicesRouteByKind() throws Exception {
        tap(main, "城关水费");
        // The mtd parameter differs between runs, so everything after "mtd=" is cut off before the
        // comparison.
        assertEquals("https://pay-gateway.example/ccbpay.html?code=01010&mtd=" + "",
                next(main).getStringExtra("PAGE_URL").replaceAll("mtd=.*", "mtd="));
        tap(main, "城关公交");
        Intent bus = next(main);
        assertEquals("城关公交", bus.getStringExtra("PAGE_TITLE"));
        assertEquals("https://citizen-portal.example/distv6/bus.html", bus.getStringExtra("PAGE_URL"));

        // The same service is tapped three times to walk its gate: without login it shows a toast,
        // logged in without an ID card number it shows the real-name toast, and with both set the
        // page opens.
        tap(main, "手机号变更");
        assertEquals("请先登录", toast());
        FrmDBService.setConfigValue("WSSB_IsLogin", "1");
        tap(main, "手机号变更");
        assertEquals("请前往拉萨政务服务网个人中心完成实名认证", toast());
        FrmDBService.setConfigValue("WSSB_UserCard", "540102199001011234");
        tap(main, "手机号变更");
        assertTrue(next(main).getStringExtra("PAGE_URL").endsWith("phonenumber/phonenumber.html"));

        tap(main, "城关挂号");
        agreeToDisclaimer();
        assertEquals("https://service.portal.example/gh.html", next(main).getStringExtra("PAGE_URL"));
    }

    @Test
    public void serviceThemesPerTab() throws Exception {
        // Theme labels appear in both Chinese and Tibetan, and the tapped entry's URL carries the
        // Tibetan label as dictname.
        waitFor(() -> texts(main.getWindow().getDecorView()).containsAll(List.of("出生", "སྐྱེས་པ།")));
        tap(main, "出生");
        assertTrue(next(main).getStringExtra("PAGE_URL").endsWith("dictname=སྐྱེས་པ།&dictid=d-1&usertype=20"));
        // Switching to the legal-person tab reloads its themes, so the test waits for the first
        // entry before tapping it.
        tap(main, "法人办事");
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("设立变更"));
        tap(main, "设立变更");
        assertTrue(next(main).getStringExtra("PAGE_URL").endsWith("&dictid=d-3&usertype=10"));
    }

    /** The portal's answer for a list of n hot services, as LS_GetModuleTask hands it to the model. */
    private static com.google.gson.JsonObject modules(int n) {
        // Each entry gets a name and URL numbered by its index and an empty miniprogramtype, so it
        // routes as a plain page; for example, n = 13 yields s0 through s12.
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = 0; i < n; i++) {
            com.google.gson.JsonObject m = new com.google.gson.JsonObject();
            m.addProperty("modelname", "服务" + i);
            m.addProperty("modelurl", "https://service.portal.example/s" + i + ".html");
            m.addProperty("miniprogramtype", "");
            list.add(m);
        }
        com.google.gson.JsonObject custom = new com.google.gson.JsonObject();
        custom.add("modellist", list);
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        answer.add("custom", custom);
        return answer;
    }

    @Test
    public void hotServicesPagesOfTwelveWithIndicator() throws Exception {
        // The card is built directly on the running activity, so its model can be refreshed
        // without waiting for the network.
        ModuleCard card = new ModuleCard(main);
        // Thirteen services split into pages of twelve: page 0 holds 12 and page 1 holds the
        // remaining 1, so there are 2 pages and 2 indicator bars.
        card.model.refresh(ModuleCardModel.GetModuleTaskID, modules(13));
        assertEquals(2, card.vp.getAdapter().getCount());
        assertEquals("one bar a page", 2, card.llPoint.getChildCount());
        assertEquals(12, card.getDataByIndex(0).size());
        assertEquals(1, card.getDataByIndex(1).size());
        card.vp.setCurrentItem(1);
        // Position 0 on page 1 maps to overall index 12 × 1 + 0 = 12, which is the thirteenth
        // service.
        card.onItemClick(null, null, 0);
        assertEquals("the 13th service", "https://service.portal.example/s12.html", next(main).getStringExtra("PAGE_URL"));

        // A refresh with fewer services must rebuild the pager and drop the indicator bars, not
        // keep those from the earlier 13.
        card.model.refresh(ModuleCardModel.GetModuleTaskID, modules(2));
        assertEquals(1, card.vp.getAdapter().getCount());
        assertEquals("no indicator for one page", 0, card.llPoint.getChildCount());
        // A single page holding 2 services uses 2 columns rather than the full-page column count.
        assertEquals("a short single page has as many columns as services", 2, card.getRealSpanCount(2));
    }
}
