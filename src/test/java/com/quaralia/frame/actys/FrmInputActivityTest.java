/*
 * Checks the feedback screen against servers started before each test, with the platform address
 * saved in the config database. One case types an opinion and presses the send text in the
 * navigation bar, expecting a thanks toast and the screen to finish. The other presses send with
 * nothing typed, expecting the empty-opinion toast and the screen left open.
 */
package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOAConfigKeys;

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
 * The feedback screen sends the typed opinion to the platform (SOAP feedBack) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmInputActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        // Fresh servers per test, stopped in stop() even when an assertion fails.
        servers = StubServers.start();
        servers.installClientSettings();
        // Points the saved platform address at these servers.
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, servers.platformUrl());
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Polls up to 200 times at 50 ms while idling the main looper, so a toast posted after a
     * background reply gets shown. It then reads the messageItem text of the toast's own view. If
     * no toast came within about ten seconds, getLatestToast() is null and this throws instead of
     * returning.
     */
    private String toast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageItem)).getText().toString();
    }

    @Test
    public void sendsFeedbackAndCloses() throws Exception {
        FrmInputActivity activity = Robolectric.buildActivity(FrmInputActivity.class).setup().get();
        assertEquals("发送", ((TextView) activity.findViewById(R.id.navRightTextItem)).getText().toString());
        ((EditText) activity.findViewById(R.id.inputItem)).setText("希望增加夜间模式");
        activity.findViewById(R.id.navRightTextItem).performClick();
        assertEquals("感谢您的反馈", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyOpinionIsNotSent() throws Exception {
        FrmInputActivity activity = Robolectric.buildActivity(FrmInputActivity.class).setup().get();
        activity.findViewById(R.id.navRightTextItem).performClick();
        assertEquals("意见为空", toast());
        // The empty case leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
