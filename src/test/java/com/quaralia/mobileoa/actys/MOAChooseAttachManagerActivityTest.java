/*
 * Uploads a file from the attachment library into a net-disk folder. The test opens the first root
 * folder, which lists two files. It records a finished download, as the download manager would
 * keep it, and chooses that download through the upload menu, the library's type folders and the
 * type's file list. It then checks that the folder lists it as a third file. The chooser screens
 * return their choice through activity results, which the test passes back by hand.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServers;

/** The attachment library picks a downloaded file for the net disk's upload. */
@RunWith(RobolectricTestRunner.class)
public class MOAChooseAttachManagerActivityTest {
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
    public void pickADownloadedFileForTheNetDisk() throws Exception {
        MOANetdiskActivity n = Robolectric.buildActivity(MOANetdiskActivity.class,
                OaSession.gridIntent(MOANetdiskActivity.class, "网络硬盘")).setup().get();
        ListView roots = n.findViewById(R.id.lvNetDisk);
        waitFor(() -> roots.getAdapter() != null);
        roots.performItemClick(null, 0, 0);
        MOANetDiskChildFilesActivity c = Robolectric.buildActivity(MOANetDiskChildFilesActivity.class, OaSession.nextStarted(n)).setup().get();
        ListView files = c.findViewById(R.id.lvNetDisk);
        // The child folder starts with two files; the upload must raise this to three.
        waitFor(() -> files.getAdapter().getCount() == 2);

        // a finished download of an article's attachment
        FrmDownLoadModel done = new FrmDownLoadModel();
        done.Name = "通知附件.txt";
        done.Type = "分类信息";
        // Status 4 is the value other tests wait for as a completed download.
        done.Status = 4;
        done.fileDir = AppUtil.getStoragePrivatePath() + "attach/分类信息";
        done.LocalPath = done.fileDir + "/" + done.Name;
        // The file must exist on disk at LocalPath, because the library lists and uploads the real
        // file and not only its record.
        new File(done.fileDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(done.LocalPath)) {
            out.write("放假安排详见正文。".getBytes("UTF-8"));
        }
        // Adds the model to the download records that the attachment library reads its folders and
        // files from.
        new MOADownLoadAction(c).addLocalBD(done);

        c.findViewById(R.id.navRightItem).performClick();
        GridView icons = OaSession.popup().findViewById(R.id.gvIcon);
        icons.performItemClick(null, 1, 1); // 上传文件
        OaSession.tapInLatestDialog("附件库");
        MOAChooseAttachManagerActivity m = Robolectric.buildActivity(MOAChooseAttachManagerActivity.class, OaSession.nextStarted(c)).setup().get();
        ((ListView) m.findViewById(R.id.moa_attach_manager_listview)).performItemClick(null, 2, 2); // 分类信息
        // The type's file list is started for a result, so the library screen can finish once a
        // file is chosen.
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        MOAChooseAttachListActivity l = Robolectric.buildActivity(MOAChooseAttachListActivity.class, pick).setup().get();
        ListView lv = l.findViewById(R.id.moa_attach_manager_listview);
        assertEquals(1, lv.getCount());
        lv.performItemClick(null, 0, 0);
        TextView ok = l.findViewById(R.id.navRightTextItem);
        // The confirm label counts the chosen files, here the one tapped row.
        assertEquals("确定(1)", ok.getText().toString());
        ok.performClick();
        assertTrue(l.isFinishing());
        // Robolectric delivers no result between activities built separately, so the chooser's
        // result code is passed to the library screen by hand; on it, the library closes too.
        shadowOf(m).receiveResult(pick, shadowOf(l).getResultCode(), null);
        assertTrue(m.isFinishing());

        // The upload and the folder's reload happen asynchronously, so the test polls for the
        // third entry; it is appended at index 2.
        waitFor(() -> files.getAdapter().getCount() == 3);
        assertEquals("通知附件.txt", ((MOANetDiskFileInfoModel) files.getAdapter().getItem(2)).Name);
    }
}
