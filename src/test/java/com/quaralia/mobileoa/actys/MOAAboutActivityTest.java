/*
 * Builds the about screen, checks its name line against the version PhoneUtil reports, then taps
 * the intro entry and reads the activity that tap starts.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.PhoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screen names the app with its version and opens the intro pages again.
 */
@RunWith(RobolectricTestRunner.class)
public class MOAAboutActivityTest {

    @Test
    public void namesTheAppAndOpensTheIntro() throws Exception {
        MOAAboutActivity about = Robolectric.buildActivity(MOAAboutActivity.class).setup().get();
        // The expected text uses PhoneUtil's version at run time, so no version number is written
        // into the test.
        assertEquals("政务服务 V" + PhoneUtil.getVersionName(about),
                ((TextView) about.findViewById(R.id.tv_appname)).getText().toString());
        about.findViewById(R.id.tv_initpage).performClick();
        // Consumes the intent the tap started, so only this tap's start is checked.
        assertEquals(MOAIntroActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
