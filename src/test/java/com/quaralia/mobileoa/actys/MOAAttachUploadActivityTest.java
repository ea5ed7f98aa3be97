/*
 * Drives the attachment picker through its nav-bar menu. First it plays the camera's part by
 * writing the photo file the capture intent asked for, and checks the listed size. Then it feeds
 * two local-file results that must be refused. A missing path and a file one byte over 8 MB each
 * give a toast, and the list still holds only the photo afterwards.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.tapInLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.io.RandomAccessFile;

/** The mail editor's attachment picker: a photo from the camera is listed; a missing file or one over 8 MB is refused. */
@RunWith(RobolectricTestRunner.class)
public class MOAAttachUploadActivityTest {

    /**
     * Opens the nav bar's right-hand menu dialog and taps the item with the given text; both the
     * camera and the local-file flows start here.
     */
    private static void pick(MOAAttachUploadActivity upload, String item) {
        upload.getNbBar().nbRightText.performClick();
        tapInLatestDialog(item);
    }

    @Test
    public void listsCameraPhotoRefusesMissingAndOversizedFiles() throws Exception {
        MOAAttachUploadActivity upload = Robolectric.buildActivity(MOAAttachUploadActivity.class,
                new Intent().putExtra("viewtitle", "附件")).setup().get();
        pick(upload, "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes 2048 zero bytes under the private upload folder, named by the last segment of the
        // output Uri, so a photo exists where the activity asked the camera to put it.
        Files.write(new File(AppUtil.getStoragePrivatePath() + "/upload", output.getLastPathSegment()).toPath(), new byte[2048]);
        // The result data is null, so the activity must find the photo through the output location
        // it chose.
        shadowOf(upload).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ListView lv = upload.findViewById(R.id.lv);
        shadowOf(lv).populateItems();
        assertEquals(1, lv.getCount());
        // 2048 bytes show as "2.00KB": kilobytes with two decimals.
        assertEquals("2.00KB", ((TextView) lv.getChildAt(0).findViewById(R.id.tvFileLength)).getText().toString());

        pick(upload, "本地文件");
        // The same request code is used for both refused results that follow.
        int request = shadowOf(upload).getNextStartedActivityForResult().requestCode;
        shadowOf(upload).callOnActivityResult(request, Activity.RESULT_OK, new Intent().putExtra("path", "/no/such/file.doc"));
        assertEquals("您选择的文件不存在!", latestToast());
        File big = File.createTempFile("big", ".zip");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 8 * 1024 * 1024 + 1 = 8,388,609 bytes, just past the 8 MB limit the toast names.
            f.setLength(8 * 1024 * 1024 + 1);
        }
        shadowOf(upload).callOnActivityResult(request, Activity.RESULT_OK, new Intent().putExtra("path", big.getPath()));
        assertEquals("请选择小于8M的文件!", latestToast());
        // Neither refused file reached the list: it still holds only the photo.
        assertEquals(1, lv.getCount());
    }
}
