/*
 * Checks the frame demo's login against the servers from StubServers. A right password opens
 * FrmShowCaseActivity and saves the login id under LoginId. A wrong one shows an error toast and
 * saves nothing. Empty fields ask for input. login() builds the screen, fills both fields and
 * presses the button, and the waits poll the main looper every 50 ms for up to 200 rounds.
 */
package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

/**
 * The frame demo's login (SOAP UserLogin2 at the stand-in) opens the show-case screen and keeps the login.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmLoginActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Returns right after the click; results such as toasts and started activities only show up
     * while the main looper is idled afterwards.
     */
    private FrmLoginActivity login(String loginId, String password) {
        FrmLoginActivity activity = Robolectric.buildActivity(FrmLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) activity.findViewById(R.id.etPsw)).setText(password);
        activity.findViewById(R.id.btLogin).performClick();
        return activity;
    }

    /**
     * Returns the messageItem text of the latest toast. If none came after the loop,
     * getLatestToast() is null and this throws.
     */
    private String waitForToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageItem)).getText().toString();
    }

    @Test
    public void rightPasswordOpensShowCase() throws Exception {
        FrmLoginActivity activity = login("zhangsan", "123456");
        Intent next = null;
        // Polls until a started activity is recorded, which happens only after the login reply is
        // handled on the main thread.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(FrmShowCaseActivity.class.getName(), next.getComponent().getClassName());
        // After success the login id is kept in the config database under LoginId.
        assertEquals("zhangsan", FrmDBService.getConfigValue("LoginId"));
    }

    @Test
    public void wrongPasswordStaysWithTheTaskCodeText() throws Exception {
        FrmLoginActivity activity = login("zhangsan", "bad");
        // A wrong password yields the generic interface-error toast text named by the test, not a
        // password message.
        assertEquals("请求接口错误", waitForToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is saved under LoginId on failure.
        assertEquals("", FrmDBService.getConfigValue("LoginId"));
    }

    @Test
    public void emptyFieldsAskForThem() throws Exception {
        // Both fields empty: only the prompt toast appears and no screen is started.
        FrmLoginActivity activity = login("", "");
        assertEquals("请输入用户名或密码", waitForToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
