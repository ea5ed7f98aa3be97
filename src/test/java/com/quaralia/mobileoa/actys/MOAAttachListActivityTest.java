/*
 * Walks an article's attachment from the article screen to the attachment list, then to the
 * download manager, and finally to the per-type list of finished downloads. The intent each screen
 * starts is fed to the next screen, built by hand with Robolectric. The test checks the downloaded
 * file's content on disk. It then opens the file, renames it and deletes it through the row's
 * status icon and its dialogs. The stub servers and the login from setup must be in place before
 * the article screen loads.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.tapInLatestDialog;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.OaSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubs.server.StubServers;

/** An article's attachment downloads through the manager into its type's list: open, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class MOAAttachListActivityTest {
    /**
     * Started before each test and stopped after it, so each test runs against fresh stub servers.
     */
    private StubServers servers;

    @Before
    public void login() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
    }

    @After
    public void stop() throws Exception {
        OaSession.stop(servers);
    }

    @Test
    public void downloadThenOpenRenameDelete() throws Exception {
        MOAWebInfoDetailActivity d = Robolectric.buildActivity(MOAWebInfoDetailActivity.class,
                new Intent().putExtra("InfoGuid", "i-1")).setup().get();
        // Polls until tvTips reads "1"; only then does the test treat the article as loaded and
        // click its attachment block.
        waitFor(() -> "1".equals(((TextView) d.findViewById(R.id.tvTips)).getText().toString()));
        d.findViewById(R.id.rlBlock).performClick();
        // nextStarted hands over the intent the article screen started, so the attachment list
        // gets the same extras it would get in the app.
        MOAAttachListActivity a = Robolectric.buildActivity(MOAAttachListActivity.class, OaSession.nextStarted(d)).setup().get();
        ListView lv = a.findViewById(com.quaralia.push.R.id.lv);
        // getView with a null convert view builds row 0 straight from the adapter, so no layout
        // pass is needed to read its file name.
        assertEquals("通知附件.txt", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvFileName)).getText().toString());
        lv.performItemClick(null, 0, 0);

        Intent manager = OaSession.nextStarted(a);
        // The attachment list asks the manager to download through the boolean "Download" extra,
        // not a separate action.
        assertTrue(manager.getBooleanExtra("Download", false));
        MOADownloadAttachManagerActivity m = Robolectric.buildActivity(MOADownloadAttachManagerActivity.class, manager).setup().get();
        // The manager starts the type list only after the download completes, so a started
        // activity marks the end of the download.
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent list = OaSession.nextStarted(m); // the finished download's type list
        assertEquals("分类信息", list.getStringExtra("type"));
        // The file is saved under the private storage path, in attach/<type>/<name>, where the
        // type is the one carried by the list intent.
        File got = new File(AppUtil.getStoragePrivatePath() + "attach/分类信息/通知附件.txt");
        assertEquals("放假安排详见正文。", new String(java.nio.file.Files.readAllBytes(got.toPath()), "UTF-8"));

        MOADownloadAttachListActivity l = Robolectric.buildActivity(MOADownloadAttachListActivity.class, list).setup().get();
        ListView files = l.findViewById(R.id.moa_attach_manager_listview);
        // ListView children exist only after a layout pass; getChildAt(0) below needs it.
        OaSession.layout(files);
        assertEquals(1, files.getCount());
        files.performItemClick(null, 0, 0); // open
        assertEquals(Intent.ACTION_VIEW, OaSession.nextStarted(l).getAction());

        // The status icon opens the row's action dialog; rename and delete both start here.
        files.getChildAt(0).findViewById(R.id.moa_download_adapter_status_icon).performClick();
        tapInLatestDialog("重命名");
        ((EditText) ((android.view.ViewGroup) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("端午放假.txt");
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks left on the main looper, so the rename has been applied before the files
        // are checked.
        ShadowLooper.idleMainLooper();
        File renamed = new File(got.getParent(), "端午放假.txt");
        assertTrue(renamed.exists() && !got.exists());
        // A second layout rebinds the row, so its text shows the new name instead of the old one.
        OaSession.layout(files);
        assertEquals("端午放假.txt", ((TextView) files.getChildAt(0).findViewById(R.id.moa_download_adapter_filename)).getText().toString());

        files.getChildAt(0).findViewById(R.id.moa_download_adapter_status_icon).performClick();
        tapInLatestDialog("删除");
        // Delete takes the row out of the adapter and removes the renamed file from disk.
        assertEquals(0, files.getCount());
        assertFalse(renamed.exists());
    }
}
