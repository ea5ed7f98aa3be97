/*
 * Drives the net disk screens against stub servers. The root list opens a child-files screen whose
 * rows browse folders, whose swipe menu shares, unshares and deletes, and whose bar popup creates
 * folders and uploads files. Tapping a file starts a download. root builds the root screen afresh
 * each call, so the server's current state is read through a new screen after each change. Every
 * started screen is built by hand from the intent its caller recorded, and results are fed back
 * with receiveResult, because Robolectric records starts without running the activity stack.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.tapInLatestDialog;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import stubs.server.StubServers;

/** Net disk roots, browsing with the back stack, share / unshare, delete, new folder, upload, download. */
@RunWith(RobolectricTestRunner.class)
public class MOANetdiskActivityTest {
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

    /**
     * Joins the adapter's item names with commas, reading Name for file models and FolderName for
     * anything else; an empty list gives the empty string, which root(1, "") relies on.
     */
    private static String names(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            b.append(b.length() == 0 ? "" : ",").append(o instanceof MOANetDiskFileInfoModel
                    ? ((MOANetDiskFileInfoModel) o).Name : ((MOANetDiskFolderInfoModel) o).FolderName);
        }
        return b.toString();
    }

    /** Opens root {@code index} of the net disk screen. */
    private static MOANetDiskChildFilesActivity root(int index, String expected) throws Exception {
        // Each call also asserts the four roots in their fixed order, and the caller's expected
        // names double as the wait condition for the child list.
        MOANetdiskActivity n = Robolectric.buildActivity(MOANetdiskActivity.class,
                OaSession.gridIntent(MOANetdiskActivity.class, "网络硬盘")).setup().get();
        ListView roots = n.findViewById(R.id.lvNetDisk);
        waitFor(() -> roots.getAdapter() != null);
        assertEquals("我的文件,我的共享,部门共享,公共共享", names(roots));
        // index picks the root by position: 0 我的文件, 1 我的共享, 2 部门共享, 3 公共共享.
        roots.performItemClick(null, index, index);
        MOANetDiskChildFilesActivity c = Robolectric.buildActivity(MOANetDiskChildFilesActivity.class,
                OaSession.nextStarted(n)).setup().get();
        ListView lv = c.findViewById(R.id.lvNetDisk);
        waitFor(() -> names(lv).equals(expected));
        assertEquals(expected, names(lv));
        return c;
    }

    /** The bar's 上传文件, then 本地文件: the file chooser answers with the file's path. */
    private static void upload(MOANetDiskChildFilesActivity c, File file) {
        // The bar's right item opens a popup grid; its item 1 asks for the source in a dialog, and
        // 本地文件 then starts the file chooser for a result.
        c.findViewById(R.id.navRightItem).performClick();
        GridView icons = OaSession.popup().findViewById(R.id.gvIcon);
        icons.performItemClick(null, 1, 1);
        tapInLatestDialog("本地文件");
        Intent choose = shadowOf(c).getNextStartedActivityForResult().intent;
        // The chooser's reply is simulated with RESULT_OK and a path extra on the same intent the
        // screen started, so the screen can match it to its request.
        shadowOf(c).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
    }

    @Test
    public void browseBackShareUnshareDelete() throws Exception {
        MOANetDiskChildFilesActivity c = root(0, "我的文档,图片");
        ListView lv = c.findViewById(R.id.lvNetDisk);
        // Opens row 0, a folder, and waits for its contents; the back item then returns one level
        // instead of closing the screen, as the isFinishing check shows.
        lv.performItemClick(null, 0, 0);
        waitFor(() -> names(lv).startsWith("工作资料"));
        assertEquals("工作资料,通讯录.txt", names(lv));
        c.findViewById(R.id.navBackItem).performClick();
        waitFor(() -> names(lv).equals("我的文档,图片"));
        assertFalse(c.isFinishing());

        // Swipe item 0 on row 1 shares it; the department-only choice must be confirmed by a toast
        // once the server answers.
        OaSession.swipeMenu(lv, 1, 0); // 图片: share
        tapInLatestDialog("仅对本部门");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("共享成功!", latestToast());

        // The shared folder appears under 我的共享; unsharing there closes that screen, and a fresh
        // root 1 is then empty.
        MOANetDiskChildFilesActivity shares = root(1, "图片");
        OaSession.swipeMenu(shares.findViewById(R.id.lvNetDisk), 0, 0);
        tapInLatestDialog("取消共享");
        waitFor(shares::isFinishing);
        assertEquals("取消共享成功!", latestToast());
        root(1, "");
        root(2, "处室共享资料"); // 李四's, shared with the department

        // lv still belongs to the first child screen, which is still open, so deleting through it
        // and then reopening root 0 shows the server no longer has the folder.
        OaSession.swipeMenu(lv, 1, 1); // 图片: delete
        waitFor(() -> latestToast().equals("删除成功!"));
        root(0, "我的文档");
    }

    @Test
    public void newFolderUploadAndDownload() throws Exception {
        MOANetDiskChildFilesActivity c = root(0, "我的文档,图片");
        ListView lv = c.findViewById(R.id.lvNetDisk);
        // Popup grid item 0 starts the create-folder screen for a result; its result code is
        // handed back so the list reloads.
        c.findViewById(R.id.navRightItem).performClick();
        GridView icons = OaSession.popup().findViewById(R.id.gvIcon);
        icons.performItemClick(null, 0, 0); // 创建文件夹
        Intent create = shadowOf(c).getNextStartedActivityForResult().intent;
        MOANetDiskCreateFolderActivity f = Robolectric.buildActivity(MOANetDiskCreateFolderActivity.class, create).setup().get();
        ((EditText) f.findViewById(R.id.etFolderName)).setText(" 会议\n纪要 ");
        f.findViewById(R.id.navRightTextItem).performClick();
        waitFor(f::isFinishing);
        shadowOf(c).receiveResult(create, shadowOf(f).getResultCode(), null);
        // The name typed with spaces around it and a newline inside comes back trimmed, with the
        // newline turned into a space.
        waitFor(() -> names(lv).contains("会议 纪要"));

        // A small UTF-8 text file in the cache dir serves as the local file to upload.
        File local = new File(c.getCacheDir(), "周报.txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("本周完成预算初稿。".getBytes("UTF-8"));
        }
        upload(c, local);
        waitFor(() -> names(lv).contains("周报.txt"));
        assertEquals("上传成功!", latestToast());

        // The uploaded file is taken to be the last row, so its position is the name count minus
        // one.
        int row = names(lv).split(",").length - 1;
        lv.performItemClick(null, row, row); // download
        assertEquals(MOADownloadAttachManagerActivity.class.getName(), OaSession.nextStarted(c).getComponent().getClassName());
        // Downloads are stored under the private storage path in attach/网络硬盘 by file name; a
        // length equal to the local file's shows the whole content arrived.
        File got = new File(AppUtil.getStoragePrivatePath() + "attach/网络硬盘/周报.txt");
        waitFor(() -> got.length() > 0);
        assertEquals(local.length(), got.length());
    }

    @Test
    public void uploadRefusesFilesOverTheSizeLimit() throws Exception {
        MOANetDiskChildFilesActivity c = root(0, "我的文档,图片");
        File big = new File(c.getCacheDir(), "big.zip");
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            // setLength gives the file its size without writing its bytes; the upload is refused
            // by a toast, and root 0 afterwards still lists only the two folders.
            r.setLength(8405001);
        }
        upload(c, big);
        assertEquals("文件过大,无法上传!", latestToast());
        root(0, "我的文档,图片");
    }
}
