/*
 * Drives the security setting's lock-pattern switch. open stores a pattern before building the
 * screen, so the switch starts checked exactly when a non-empty pattern is stored. Toggling the
 * switch brings up a pattern screen that drawPattern answers. The stored pattern outlives the
 * test, so wrongPatternKeepsTheLock clears it at the end.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.mobileoa.OaSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The security setting turns the lock pattern on (drawing a new one) and off (drawing the set one).
 */
@RunWith(RobolectricTestRunner.class)
public class MOASecuritySettingActivityTest {

    private MOASecuritySettingActivity open(String pattern) {
        FrmLockPatternAction.setLockPattern(pattern.toCharArray());
        return Robolectric.buildActivity(MOASecuritySettingActivity.class).setup().get();
    }

    @Test
    public void lockOnThenOff() {
        // An empty stored pattern leaves the switch off; turning it on stores the drawn pattern,
        // and turning it off asks for that same pattern before clearing it.
        MOASecuritySettingActivity security = open("");
        Switch lock = security.findViewById(R.id.swLockPattern);
        assertTrue(!lock.isChecked());
        lock.setChecked(true);
        OaSession.drawPattern(security, "1475");
        assertEquals("1475", FrmLockPatternAction.getLockPattern());
        lock.setChecked(false);
        OaSession.drawPattern(security, "1475");
        assertEquals("验证成功", OaSession.latestToast());
        assertEquals("", FrmLockPatternAction.getLockPattern());
        assertTrue(!lock.isChecked());
    }

    @Test
    public void wrongPatternKeepsTheLock() {
        MOASecuritySettingActivity security = open("123");
        Switch lock = security.findViewById(R.id.swLockPattern);
        assertTrue(lock.isChecked());
        lock.setChecked(false);
        // A wrong pattern leaves both the switch and the stored pattern unchanged.
        OaSession.drawPattern(security, "9");
        assertEquals("手势密码验证失败", OaSession.latestToast());
        assertTrue(lock.isChecked());
        assertEquals("123", FrmLockPatternAction.getLockPattern());
        FrmLockPatternAction.cleanLockPattern();
    }
}
