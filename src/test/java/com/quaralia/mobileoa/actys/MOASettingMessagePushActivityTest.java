package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAMessagePushAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A10: the push switches are kept, and a push with notifications off shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MOASettingMessagePushActivityTest {

    @Test
    public void switchesAreKeptAndNotifyOffSilencesPushes() {
        MOASettingMessagePushActivity push = Robolectric.buildActivity(MOASettingMessagePushActivity.class).setup().get();
        Switch notify = push.findViewById(R.id.switchNotify);
        assertTrue(notify.isChecked());
        ((Switch) push.findViewById(R.id.switchSound)).setChecked(false);
        notify.setChecked(false);
        assertEquals(View.GONE, push.findViewById(R.id.subSetItem).getVisibility());

        MOASettingMessagePushActivity again = Robolectric.buildActivity(MOASettingMessagePushActivity.class).setup().get();
        assertTrue(!((Switch) again.findViewById(R.id.switchNotify)).isChecked());
        assertTrue(!((Switch) again.findViewById(R.id.switchSound)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switchViba)).isChecked());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MOAMessagePushAction.messageArrived("oa", "新邮件");
        assertEquals(0, shadowOf(manager).size());
        ((Switch) again.findViewById(R.id.switchNotify)).setChecked(true);
        MOAMessagePushAction.messageArrived("oa", "新邮件");
        assertEquals(1, shadowOf(manager).size());
    }
}
