/*
 * Checks how the start screen routes, given three stored config values: the OA login flag, a
 * second login flag, and the lock pattern under the key FrmLockPatternAction supplies. loggedIn
 * must run before the activity is built, because the start screen reads these values during setup.
 * next then drains the main looper and reports which activity was started. With a login and a
 * pattern, the pattern is drawn first: a correct one leads to the main screen, and a wrong one to
 * a dialog whose confirm clears the login flag and opens the login.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOAConfigKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The OA start asks for the lock pattern when one is set and a user is logged in, then opens the
 * main screen; otherwise it opens the main screen or the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MOAInitActivityTest {

    /**
     * Both login flags get the same value so that the start screen sees one consistent state; an
     * empty pattern string means that no lock is set, as loggedInWithoutPatternOpensMain shows.
     */
    private static void loggedIn(String flag, String pattern) {
        FrmDBService.setConfigValue(MOAConfigKeys.ISLogin, flag);
        FrmDBService.setConfigValue("WSSB_IsLogin", flag);
        FrmDBService.setConfigValue(FrmLockPatternAction.getLockPatternKey(), pattern);
    }

    /**
     * The start may be posted to the main looper, so the looper is idled first; the result is null
     * when nothing was started.
     */
    private static String next(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void patternThenMain() {
        loggedIn("1", "123");
        MOAInitActivity init = Robolectric.buildActivity(MOAInitActivity.class).setup().get();
        OaSession.drawPattern(init, "123");
        assertEquals(MOAMainActivity.class.getName(), next(init));
        // Once it has routed, the start screen finishes itself.
        assertTrue(init.isFinishing());
    }

    @Test
    public void withoutLoginOpensLogin() {
        loggedIn("0", "123");
        // A stored pattern is ignored while the login flag is "0": the login opens directly, with
        // no pattern step.
        assertEquals(MOALoginActivity.class.getName(),
                next(Robolectric.buildActivity(MOAInitActivity.class).setup().get()));
    }

    @Test
    public void loggedInWithoutPatternOpensMain() {
        loggedIn("1", "");
        assertEquals(MOAMainActivity.class.getName(),
                next(Robolectric.buildActivity(MOAInitActivity.class).setup().get()));
    }

    @Test
    public void wrongPatternAsksToLogInAgain() {
        loggedIn("1", "123");
        MOAInitActivity init = Robolectric.buildActivity(MOAInitActivity.class).setup().get();
        OaSession.drawPattern(init, "321");
        // A pattern that does not match does not route anywhere at once; it raises the
        // forgot-password dialog instead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否忘记密码?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the dialog logs out by storing "0" in the login flag before the login screen
        // opens.
        assertEquals("0", FrmDBService.getConfigValue(MOAConfigKeys.ISLogin));
        assertEquals(MOALoginActivity.class.getName(), next(init));
    }
}
