/*
 * Tests the download manager's list of running downloads against the stub servers. A large file is
 * uploaded so that a real attachment exists to fetch, and unfinished download records with partial
 * files are seeded directly. The test checks the folders shown on the finished tab, then uses the
 * download tab to cancel one download, pause and resume another to its full length, and resume a
 * third from its partial bytes. Download state is read back from the records through
 * MOADownLoadAction by url or id.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;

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
import java.util.Collections;
import java.util.HashMap;

import stubs.server.StubServers;

/** The download manager's running downloads: resume (from a partial file), pause, cancel. */
@RunWith(RobolectricTestRunner.class)
public class MOADownloadAttachManagerActivityTest {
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

    /** A download left unfinished (status 1) with {@code have} bytes on disk, as the download records keep it. */
    private static FrmDownLoadModel unfinished(MOADownLoadAction a, String attachGuid, String name, String type, int have) throws Exception {
        // The model is set up as the manager's records keep it: the url comes from the attachment
        // guid, and the file lives at attach/<type>/<name> under private storage.
        FrmDownLoadModel m = new FrmDownLoadModel();
        m.Name = name;
        m.Type = type;
        m.Status = 1;
        m.Url = MOACommonAction.getMobileOARequestUrl("ReadAttachFile_V6") + "?AttachGuid=" + attachGuid;
        m.fileDir = AppUtil.getStoragePrivatePath() + "attach/" + type;
        m.LocalPath = m.fileDir + "/" + name;
        new File(m.fileDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(m.LocalPath)) {
            // The zero bytes written mark the part already downloaded; a resume continues from the
            // file's length.
            out.write(new byte[have]);
        }
        a.addLocalBD(m);
        return m;
    }

    /**
     * Lays the list out first, because its children exist only after layout and the status icon is
     * found on a child.
     */
    private static void tapStatus(ListView lv, int row) {
        OaSession.layout(lv);
        lv.getChildAt(row).findViewById(R.id.moa_download_adapter_status_icon).performClick();
    }

    @Test
    public void resumePauseAndCancel() throws Exception {
        // a 10 MB attachment on the OA server: two blocks of the resuming downloader
        // a fresh install: no download folders yet
        MOADownloadAttachManagerActivity fresh = Robolectric.buildActivity(MOADownloadAttachManagerActivity.class,
                OaSession.gridIntent(MOADownloadAttachManagerActivity.class, "附件管理")).setup().get();
        ListView none = fresh.findViewById(R.id.moa_attach_manager_listview);
        waitFor(() -> none.getAdapter() != null);
        assertEquals(0, none.getCount());

        // A plain activity is enough as the context for the action that reads and writes the
        // records.
        MOADownLoadAction a = new MOADownLoadAction(Robolectric.setupActivity(android.app.Activity.class));
        File big = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "big.zip");
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            // 10 << 20 = 10,485,760 bytes.
            r.setLength(10 << 20);
        }
        // Uploads the file under the guid att-big, so the big.zip record has something to
        // download.
        HttpUtil.post(MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
                + "?AttachGuid=att-big&AttachName=big.zip&ClientGuid=&ValidateData=t&type=DBMail&userguid=u-zhang",
                new HashMap<>(), Collections.singletonList(big));

        // The mail's attachment already has 9 bytes on disk; the other two start from zero.
        FrmDownLoadModel mail = unfinished(a, "att-mail", "会议议程.txt", "邮件", 9);
        FrmDownLoadModel todo = unfinished(a, "att-budget", "预算编制说明.txt", "待办", 0);
        FrmDownLoadModel zip = unfinished(a, "att-big", "big.zip", "邮件", 0);
        MOADownloadAttachManagerActivity m = Robolectric.buildActivity(MOADownloadAttachManagerActivity.class,
                OaSession.gridIntent(MOADownloadAttachManagerActivity.class, "附件管理")).setup().get();
        ListView lv = m.findViewById(R.id.moa_attach_manager_listview);
        waitFor(() -> lv.getAdapter() != null);
        // Three records fall into two type folders, 邮件 and 待办, so the finished tab shows two rows.
        assertEquals(2, lv.getCount()); // the finished tab: the folders 邮件 and 待办
        m.findViewById(R.id.moa_attach_manager_download_tab).performClick();
        // The download tab lists one row per record: 会议议程.txt, 预算编制说明.txt, big.zip.
        assertEquals(3, lv.getCount());

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1); // cancel 待办's
        assertEquals("取消下载", OaSession.latestToast());
        // Cancelling removes both the partial file and the record, so a lookup by url returns
        // null.
        assertFalse(new File(todo.LocalPath).exists());
        assertNull(a.getDownloadModelByUrl(todo.Url));

        // With 待办's row gone, big.zip has moved up to row 1.
        tapStatus(lv, 1); // big.zip: resume, then pause while it runs
        // Status 0 with bytes on disk means the download is running.
        waitFor(() -> a.getDownloadModelById(zip.DownLoadId).Status == 0 && new File(zip.LocalPath).length() > 0);
        tapStatus(lv, 1);
        // Pausing sets the status back to 1.
        waitFor(() -> a.getDownloadModelById(zip.DownLoadId).Status == 1);
        assertEquals(1, a.getDownloadModelById(zip.DownLoadId).Status);
        tapStatus(lv, 1); // and resumed again: what is missing, to the last byte
        waitFor(() -> a.getDownloadModelById(zip.DownLoadId).Status == 4);
        // After resuming, the file reaches the full 10,485,760 bytes.
        assertEquals(10 << 20, new File(zip.LocalPath).length());

        tapStatus(lv, 0); // 会议议程.txt: resumes after its first 9 bytes
        waitFor(() -> a.getDownloadModelById(mail.DownLoadId).Status == 4);
        // The 9 bytes kept are exactly three 3-byte UTF-8 characters, so byte 9 starts a character
        // and both tails decode cleanly.
        byte[] got = java.nio.file.Files.readAllBytes(new File(mail.LocalPath).toPath()), all = "会议议程：一、通报情况；二、部署工作。".getBytes("UTF-8");
        // A zero first byte shows that the first 9 bytes were not fetched again, since the text's
        // real first byte is not zero.
        assertEquals(0, got[0]); // the first 9 bytes were kept: only the rest was fetched
        assertEquals(new String(all, 9, all.length - 9, "UTF-8"), new String(got, 9, got.length - 9, "UTF-8"));
    }
}
