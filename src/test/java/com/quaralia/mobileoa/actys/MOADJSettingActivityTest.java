package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltemex.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.OaSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.server.StubServers;

/** The hand-signing panel of a todo's PDF form, its pen settings, and the vendor's licence that is refused. */
@RunWith(RobolectricTestRunner.class)
public class MOADJSettingActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.loginOnScreen("zhangsan", "123456");
    }

    @After
    public void stop() {
        OaSession.stop(servers);
    }

    @Test
    public void panelPenSettingsAndRefusedLicence() throws Exception {
        MOATodoDetailActivity detail = MOATodoDetailActivityTest.openFromList(0);
        // Both the PDF form and the hand-writing bar fill in asynchronously; the panel and the
        // settings button are read only once each has children.
        OaSession.waitFor(() -> detail.pdfForm.getChildCount() > 0 && detail.linShouxie.getChildCount() > 0);
        DJContentView panel = (DJContentView) detail.pdfForm.getChildAt(0);
        assertEquals(1, panel.getPageCount());

        detail.linShouxie.findViewById(R.id.linSetting).performClick();
        IntentForResult[] asked = new IntentForResult[1];
        // Each poll takes the next activity started for a result, so any started with other codes
        // are skipped until one with request code 21 appears.
        OaSession.waitFor(() -> (asked[0] = shadowOf(detail).getNextStartedActivityForResult()) != null
                && asked[0].requestCode == 21);
        assertEquals(MOADJSettingActivity.class.getName(), asked[0].intent.getComponent().getClassName());
        MOADJSettingActivity settings = Robolectric.buildActivity(MOADJSettingActivity.class, asked[0].intent).setup().get();
        settings.ibred.performClick();
        // Width progress 5 is stored as the string "5".
        settings.widthsb.setProgress(5);
        // Confirming in the nav bar sets the result and finishes the settings screen.
        settings.onNBRight();
        assertTrue(settings.isFinishing());
        // The settings screen's result intent is handed to the detail screen by hand; the config
        // values are then checked.
        shadowOf(detail).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals("5", FrmDBService.getConfigValue(MOADJSettingActivity.DJ_Write_Width));
        // 0xFFFF0000 is opaque red in ARGB. As an int it is -65536, and the store keeps its
        // decimal string.
        assertEquals(String.valueOf(0xFFFF0000), FrmDBService.getConfigValue(MOADJSettingActivity.DJ_Write_Color));

        // the vendor's online licence, as the panel asks for it: the stand-in refuses and nothing is kept
        assertTrue(panel.getLicOnline("http://www.caltemex.cn:9239", "").startsWith("x-"));
        // The panel keeps nothing under "djsignDemo" after the refusal.
        assertTrue(detail.getSharedPreferences("djsignDemo", 0).getAll().isEmpty());
    }
}
