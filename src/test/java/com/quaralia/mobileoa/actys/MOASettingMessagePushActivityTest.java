/*
 * Checks that the message push switches persist: one activity turns sound and notify off, and a
 * second, freshly built activity must read both back as off while vibrate stays on. Turning notify
 * off also hides the sub-settings group. The values live in a config store that outlives the test,
 * so the end switches them back on for later tests.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The push switches are kept (what they do to a push: FrmMqttServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MOASettingMessagePushActivityTest {

    @Test
    public void switchesAreKept() {
        MOASettingMessagePushActivity push = Robolectric.buildActivity(MOASettingMessagePushActivity.class).setup().get();
        Switch notify = push.findViewById(R.id.switchNotify);
        assertTrue(notify.isChecked());
        ((Switch) push.findViewById(R.id.switchSound)).setChecked(false);
        notify.setChecked(false);
        assertEquals(View.GONE, push.findViewById(R.id.subSetItem).getVisibility());

        // A second build reads the saved values, not the first instance's views, which is what
        // proves they were stored.
        MOASettingMessagePushActivity again = Robolectric.buildActivity(MOASettingMessagePushActivity.class).setup().get();
        assertTrue(!((Switch) again.findViewById(R.id.switchNotify)).isChecked());
        assertTrue(!((Switch) again.findViewById(R.id.switchSound)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switchViba)).isChecked());
        // the config DB outlives the test: switch back on
        ((Switch) again.findViewById(R.id.switchNotify)).setChecked(true);
        ((Switch) again.findViewById(R.id.switchSound)).setChecked(true);
    }
}
