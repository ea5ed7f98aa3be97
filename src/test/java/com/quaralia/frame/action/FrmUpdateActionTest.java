/*
 * Checks the update logic in two ways. hasNew is fed server versions against a local version.
 * updateActionDeal is run against the servers from StubServers until its dialog appears; then the
 * positive button is pressed and the APK file is awaited. Both waits poll every 50 ms for at most
 * 200 rounds, about ten seconds. Each round idles the main looper so posted callbacks run.
 */
package com.quaralia.frame.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.model.FrmUpdateModel;
import com.quaralia.mobileoa.action.MOAConfigKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubs.server.StubServers;

/**
 * The update check reads update_androidphone.xml from the platform, offers a newer version and downloads
 * its APK; versions are compared part by part as numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmUpdateActionTest {

    /**
     * Wraps a server version in a model whose other fields are left unset.
     */
    private static FrmUpdateModel server(String version) {
        FrmUpdateModel um = new FrmUpdateModel();
        um.version = version;
        return um;
    }

    @Test
    public void newerOnlyWhenTheFirstDifferingPartIsGreater() {
        // 10 beats 6 in the third part, so the parts are compared as numbers; as strings "10"
        // would sort before "6".
        assertTrue(FrmUpdateAction.hasNew(server("1.2.10"), "1.2.6"));
        // Equal leading parts plus an extra part on the server side count as newer.
        assertTrue(FrmUpdateAction.hasNew(server("1.2.6.1"), "1.2.6"));
        assertFalse(FrmUpdateAction.hasNew(server("1.2.6"), "1.2.6"));
        assertFalse(FrmUpdateAction.hasNew(server("1.1.9"), "1.2.6"));
        // a part that is not a number ends the comparison
        assertFalse(FrmUpdateAction.hasNew(server("1.x.9"), "1.2.6"));
        // An empty server version is never newer.
        assertFalse(FrmUpdateAction.hasNew(server(""), "1.2.6"));
    }

    @Test
    public void offersTheNewVersionAndDownloadsIt() throws Exception {
        StubServers servers = StubServers.start();
        servers.installClientSettings();
        try {
            // Points the saved platform address at the servers started above.
            FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, servers.platformUrl());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The check does not show its dialog at once; the loop below waits for it.
            FrmUpdateAction.updateActionDeal(activity, null);
            AlertDialog dialog = null;
            for (int i = 0; i < 200 && dialog == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                dialog = ShadowAlertDialog.getLatestAlertDialog();
            }
            // The title carries the server's version.
            assertEquals("新版本V9.1.0", shadowOf(dialog).getTitle().toString());
            // The negative button is visible next to the positive one.
            assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

            // Clicking the positive button starts the download. The expected file path is derived
            // from the version by getUpdateFilePath.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File apk = new File(FrmUpdateAction.getUpdateFilePath("9.1.0"));
            for (int i = 0; i < 200 && !apk.exists(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(apk.exists());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the servers running into
            // later tests.
            servers.stop();
        }
    }
}
