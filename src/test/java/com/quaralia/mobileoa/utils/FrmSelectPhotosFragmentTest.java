/*
 * Seeds the device media store with ten camera photos, then runs the photo picker from the
 * show-case demo list through each screen it starts: album folders, one folder's photos, and the
 * preview with delete. Each screen is built with Robolectric from the intent the previous one
 * started, taken with OaSession.nextStarted. The selection is kept in the static
 * SelectPhotosAction.tempSelectBitmap, which every screen shares. That is why the picker grid
 * follows it after a pause and resume, why its size can be checked directly, and why destroying
 * the host has to empty it.
 */
package com.quaralia.mobileoa.utils;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.tapInLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.FrmCaseContentActivity;
import com.quaralia.frame.actys.FrmShowCaseActivity;
import com.quaralia.mobileoa.OaSession;
import com.selectphotos.action.SelectPhotosAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The show-case photo picker: album folders, a folder's photos (at most 9), the grid, the preview's delete. */
@RunWith(RobolectricTestRunner.class)
public class FrmSelectPhotosFragmentTest {

    /** Ten photos taken with the camera (the device's media store). */
    private static void photos() throws Exception {
        // Each insert gets a path from the store through the DATA column, and an 8x8 PNG is
        // written at that path so every entry refers to a real image file.
        for (int i = 0; i < 10; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            android.net.Uri u = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(u, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File f = new File(c.getString(0));
            c.close();
            // The store only assigns the path, so the DCIM/Camera folder has to be created before
            // the file is written.
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void albumFolderPickGridAndPreviewDelete() throws Exception {
        photos();
        FrmShowCaseActivity showCase = Robolectric.buildActivity(FrmShowCaseActivity.class).setup().get();
        ((ListView) showCase.findViewById(R.id.listCase)).performItemClick(null, 16, 0); // 多图片选择以及预览
        // Clicking position 16 of the demo list starts FrmCaseContentActivity; that intent builds
        // the host, and the picker is its first fragment.
        ActivityController<FrmCaseContentActivity> host = Robolectric.buildActivity(FrmCaseContentActivity.class,
                OaSession.nextStarted(showCase)).setup();
        FrmSelectPhotosFragment picker = (FrmSelectPhotosFragment) host.get().getFragmentManager().getFragments().get(0);
        GridView grid = picker.noScrollgridview;
        // With nothing selected, the grid holds only the add cell.
        assertEquals(1, grid.getAdapter().getCount()); // the add cell
        // Tapping the add cell opens a choice dialog, and picking the local album entry starts the
        // album screen.
        grid.performItemClick(null, 0, 0);
        tapInLatestDialog("本地相册");

        FrmPhotoAlbumActivity album = Robolectric.buildActivity(FrmPhotoAlbumActivity.class, OaSession.nextStarted(host.get())).setup().get();
        GridView folders = album.findViewById(R.id.fileGridView);
        // A GridView creates its child views only when laid out, so layout must run before
        // getChildAt(0) can read the first folder, which holds all ten photos.
        OaSession.layout(folders);
        assertEquals("10", ((TextView) folders.getChildAt(0).findViewById(R.id.filenum)).getText().toString());
        folders.getChildAt(0).findViewById(R.id.file_image).performClick();

        Intent folder = OaSession.nextStarted(album);
        FrmShowAllPhotoActivity all = Robolectric.buildActivity(FrmShowAllPhotoActivity.class, folder).setup().get();
        GridView photos = all.findViewById(R.id.gvPhotos);
        assertEquals(10, photos.getAdapter().getCount());
        // Nine taps fill the limit of nine and the tenth is refused with a toast; tapping position
        // 0 again then deselects it, leaving 8, which the done button shows as 8/9.
        for (int i = 0; i < 10; i++) photos.performItemClick(null, i, i);
        assertEquals("最多选择9张图片", latestToast());
        photos.performItemClick(null, 0, 0); // a second tap takes one off
        TextView done = all.findViewById(R.id.navRightTextItem);
        assertEquals("完成(8/9)", done.getText().toString());
        done.performClick();
        // Done finishes both the folder's photo screen and the album screen under it.
        assertTrue(all.isFinishing() && album.isFinishing());

        // The picker refreshes its grid on resume, so the count becomes 8 selected photos plus the
        // add cell, 9 in all.
        host.pause().resume();
        assertEquals(9, grid.getAdapter().getCount()); // 8 photos and the add cell
        grid.performItemClick(null, 2, 2);
        Intent preview = OaSession.nextStarted(host.get());
        // The preview is told which photo to show by the "ID" extra, the grid position tapped.
        assertEquals(2, preview.getIntExtra("ID", -1));
        FrmGalleryPreviewActivity g = Robolectric.buildActivity(FrmGalleryPreviewActivity.class, preview).setup().get();
        g.findViewById(R.id.ib_operation).performClick();
        // Delete removes the previewed photo from the shared selection at once, taking it from 8
        // to 7.
        tapInLatestDialog("删除");
        assertEquals(7, SelectPhotosAction.tempSelectBitmap.size());
        g.findViewById(R.id.ib_operation).performClick();
        // Done in the operation menu closes the preview; after the next resume the grid shows 7
        // photos plus the add cell, 8 in all.
        tapInLatestDialog("完成");
        assertTrue(g.isFinishing());
        host.pause().resume();
        assertEquals(8, grid.getAdapter().getCount());
        host.destroy(); // leaving the demo forgets the selection
        assertEquals(0, SelectPhotosAction.tempSelectBitmap.size());
    }
}
