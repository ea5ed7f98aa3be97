/*
 * Checks the splash flow of FrmInitActivity. Right after setup the navigation bar is gone, the
 * content holds one child and nothing has been started. After the main looper's clock advances one
 * second, FrmLoginActivity has been started and the splash is finishing.
 */
package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The frame demo starts on its splash screen and opens the login screen a second later.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmInitActivityTest {

    @Test
    public void showsSplashThenOpensLogin() {
        FrmInitActivity activity = Robolectric.buildActivity(FrmInitActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.navBar).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.subContent)).getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advances the looper's clock by one second and runs the delayed start. Without it, no
        // next activity is ever recorded in this test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrmLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
