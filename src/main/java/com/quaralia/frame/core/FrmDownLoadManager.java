/*
 * Runs attachment downloads and keeps their rows in the Frame_DownLoad table in step. downLoad
 * settles a directory and file name, clears any old file and hands the transfer to OkDownload. Its
 * listener writes status to the table and forwards events to the static FrmDownLoadListener;
 * endMap, keyed by download id, lets only one of progress and taskEnd report the end. A second
 * path, contineDownlaod and nextDownloadModel, starts FrmDownLoadThread objects from the download
 * package and keeps them in idKeyAndThreadValue so that pauseDownload can flag them. Callbacks
 * reach the UI only after setDwonLoadListener has been called.
 */
package com.quaralia.frame.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.mobileoa.actys.MOADownloadAttachListActivity;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrmDownLoadManager {

    /**
     * The context from the first getInstance call. Later calls with another context do not replace
     * it, and startActivity uses it.
     */
    Context context;

    /**
     * Maps a download id to the thread started for it. Entries stay after the thread ends, so
     * hasDownloadInThread answers true for any id ever started here.
     */
    private HashMap<Long, com.quaralia.frame.core.download.FrmDownLoadThread> idKeyAndThreadValue;

    private static FrmDownLoadManager downLoadManager;

    /**
     * Compared by isDownloadMaxCount with the number of rows whose Status is 0.
     */
    private static final int MAX_DOWNLOAD_COUNT = 5;

    /**
     * Config key that holds the last id issued by genDownloadId.
     */
    private static final String Gen_DownloadId = "Gen_DownloadId";
    public static final String Brocast_Action_Download_Finish = "Brocast_Action_Download_Finish";
    public static final String DownloadId = "DownloadId";

    /**
     * Static, so it is shared by every download this class starts. Each use checks for null first.
     */
    public static FrmDownLoadListener downLoadListener;

    /**
     * Per download id: set false in infoReady and true once completion or failure has been
     * reported, so the end is reported once whether progress or taskEnd sees it first.
     */
    HashMap<Long, Boolean> endMap = new HashMap<>();

    /**
     * Package-private; callers go through getInstance.
     */
    FrmDownLoadManager(Context context) {

        this.context = context;
        idKeyAndThreadValue = new HashMap<>();

    }

    /**
     * Created lazily with no synchronization; the first caller's context is kept for the life of
     * the singleton.
     */
    public static FrmDownLoadManager getInstance(Context context) {

        if (downLoadManager == null) {
            downLoadManager = new FrmDownLoadManager(context);
        }

        return downLoadManager;
    }

    /**
     * Sets the static listener here and on the download-package thread class, so both download
     * paths report to the same listener.
     */
    public void setDwonLoadListener(FrmDownLoadListener downLoadListener) {
        FrmDownLoadManager.downLoadListener = downLoadListener;
        com.quaralia.frame.core.download.FrmDownLoadThread.setDownloadListener(downLoadListener);
    }


    /**
     * 下载方法
     *
     * @param renameIfExists 本地已有同名文件时是否重命名
     * @param isBackground   true:下载完成后打开附件列表界面
     */
    public void downLoad(final FrmDownLoadModel model, boolean renameIfExists, final boolean isBackground) {
        if (TextUtils.isEmpty(model.fileDir)) {
            model.fileDir = AppUtil.getStoragePrivatePath() + "/attach";
        }

        // With no name given, the name is taken from the URL. For ".../a%20b.pdf?x=1" the text
        // after the last '/' is "a%20b.pdf?x=1"; the query is cut off and the rest decoded, giving
        // "a b.pdf". Names without '?' are not decoded.
        if (TextUtils.isEmpty(model.Name)) {
            model.Name = model.Url.substring(model.Url.lastIndexOf("/") + 1);

            if (model.Name.contains("?")) {
                model.Name = model.Name.substring(0, model.Name.indexOf("?"));
                model.Name = new File(URLDecoder.decode(model.Name)).getName();
            }

        }

        model.LocalPath = model.fileDir + "/" + model.Name;

        // fileIsExists also creates the directory. If that fails, nothing is started and no
        // listener method is called.
        if (fileIsExists(model.fileDir)) {

            File lastFile = new File(model.LocalPath);

            // With renaming on, an existing "a.pdf" leads to "a_1.pdf", or the next free suffix.
            if (renameIfExists && lastFile.exists()) {
                model.Name = reFileName(model);
                model.LocalPath = model.fileDir + "/" + model.Name;
            }

            File saveFile = new File(model.LocalPath);

            // Any file left at the target path is deleted so the transfer writes a fresh file.
            if (saveFile.exists()) {
                saveFile.delete();
            }

            //增加文件下载okdownload


            DownloadTask task = new DownloadTask.Builder(model.Url, saveFile).setMinIntervalMillisCallbackProcess(150)
                    .setPassIfAlreadyCompleted(false)
                    .setAutoCallbackToUIThread(true)
                    .setConnectionCount(1)
                    .build();


            // Cancels any running task with this task's id and drops its stored breakpoint, so the
            // transfer starts again from byte zero instead of resuming.
            OkDownload.with().downloadDispatcher().cancel(task.getId());
            // remove task identified.
            OkDownload.with().breakpointStore().remove(task.getId());
            task.enqueue(new DownloadListener4WithSpeed() {
                // Total size reported by OkDownload in infoReady; progress and taskEnd read it.
                private long totalLength;

                @Override
                public void taskStart(DownloadTask task) {

                }

                @Override
                public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
                }

                @Override
                public void connectEnd(DownloadTask task, int blockIndex, int responseCode,
                                       Map<String, List<String>> responseHeaderFields) {
                }

                @Override
                public void infoReady(DownloadTask task, BreakpointInfo info,
                                      boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel speedModel) {
                    // Resets the end flag and writes Status 0 with size 0 before the listener
                    // hears onStart.
                    totalLength = info.getTotalLength();
                    endMap.put(model.DownLoadId, false);
                    updateDownloadStatus(0, 0, model);

                    if (downLoadListener != null) {
                        downLoadListener.onStart(model.DownLoadId, (int) totalLength);
                    }
                }

                @Override
                public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset,
                                          SpeedCalculator blockSpeed) {
                }

                @Override
                public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                    //当totalLength为-1时，表示无法获取下载长度
                    if (totalLength == -1) {
                        if (downLoadListener != null) {
                            downLoadListener.onError(model.DownLoadId, "下载文件失败");
                        }
                    } else {
                        if (downLoadListener != null) {
                            downLoadListener.onPercent(model.DownLoadId, (int) currentOffset, (int) totalLength);
                        }
                    }
                    // Completion is detected here when the offset reaches the total. For a
                    // 2048-byte file, progress at 2048 writes Status 4 with FileSize 2048 and
                    // fires onFinish, and the flag stops taskEnd from doing it again.
                    if (currentOffset == totalLength && !endMap.get(model.DownLoadId)) {
                        endMap.put(model.DownLoadId, true);
                        updateDownloadStatus(4, (int) totalLength, model);
                        if (downLoadListener != null) {
                            downLoadListener.onFinish(model.DownLoadId, model.LocalPath);
                        }
                        // When isBackground is true, the attachment list is opened with model.Type
                        // as both its title and its type extra.
                        if (isBackground) {
                            //可修改成其他的activity
                            Intent intent = new Intent(context, MOADownloadAttachListActivity.class);
                            intent.putExtra("viewtitle", model.Type);
                            intent.putExtra("type", model.Type);
                            context.startActivity(intent);
                        }
                    }

                }

                @Override
                public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
                }

                @Override
                public void taskEnd(DownloadTask task, EndCause cause, Exception realCause,
                                    SpeedCalculator taskSpeed) {
                    // Runs for every EndCause. On COMPLETED it marks status 4 and fires onFinish
                    // unless progress already did; any other cause reports onError.
                    if (!Boolean.TRUE.equals(endMap.get(model.DownLoadId))) {
                        // The flag is set before the cause is checked, so a failed task reports
                        // onError once and no later callback reports it again.
                        endMap.put(model.DownLoadId, true);
                        if (cause != EndCause.COMPLETED) {
                            if (downLoadListener != null) {
                                downLoadListener.onError(model.DownLoadId, "下载文件失败");
                            }
                            // On failure the row keeps the Status 0 written in infoReady.
                            return;
                        }
                        updateDownloadStatus(4, (int) totalLength, model);
                        if (downLoadListener != null) {
                            downLoadListener.onFinish(model.DownLoadId, model.LocalPath);
                        }
                        if (isBackground) {
                            //可修改成其他的activity
                            Intent intent = new Intent(context, MOADownloadAttachListActivity.class);
                            intent.putExtra("viewtitle", model.Type);
                            intent.putExtra("type", model.Type);
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }

    }

    /**
     * Writes Status, FileSize and LocalPath to the row matching the model's id. If no row matches,
     * nothing changes, so the row must already exist.
     */
    void updateDownloadStatus(int status, int fileSize, FrmDownLoadModel model) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        // 实例化常量值
        ContentValues cValue = new ContentValues();
        cValue.put("Status", status);
        cValue.put("FileSize", fileSize);
        cValue.put("LocalPath", model.LocalPath);
        // 修改条件
        String whereClause = "DownloadId = ?";
        // 修改添加参数
        String[] whereArgs = {String.valueOf(model.DownLoadId)};
        // 修改
        db.update("Frame_DownLoad", cValue, whereClause, whereArgs);
    }

    /**
     * True once 5 or more rows have Status 0.
     */
    boolean isDownloadMaxCount() {
        return getDownloadCount() >= FrmDownLoadManager.MAX_DOWNLOAD_COUNT;
    }

    private String reFileName(FrmDownLoadModel model) {
        return reFileName(model.fileDir, model.Name);
    }

    /**
     * Splits at the first dot and appends "_n" before it, counting from 1 until no file with that
     * name exists. For example, "report.tar.gz" gives "report_1.tar.gz", "readme" gives
     * "readme_1", and ".cfg" gives "_1.cfg".
     */
    public static String reFileName(String fileDir, String name) {

        String prefix = "";
        String endfix = "";
        int n = 0;

        if (name.indexOf(".") == -1) {
            prefix = name;
        } else {
            endfix = name.substring(name.indexOf("."));
            prefix = name.substring(0, name.indexOf("."));
        }

        File f = null;

        do {
            n++;
            name = prefix + "_" + n + endfix;
            f = new File(fileDir + "/" + name);
        } while (f.exists());

        return name;
    }

    /**
     * Returns true if the path is an existing directory; otherwise returns the result of mkdirs,
     * which is false when a plain file already has that path.
     */
    boolean fileIsExists(String path) {
        File f = new File(path);

        if (!f.exists() || !f.isDirectory()) {

            return f.mkdirs();

        } else {
            return true;
        }

    }

    /**
     * Counts rows with Status 0; returns 0 if the cursor has no row.
     */
    int getDownloadCount() {
        // 查询
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from Frame_DownLoad where Status=0",
                null);

        int count = cursor.moveToNext() ? cursor.getInt(0) : 0;

        cursor.close();

        return count;
    }

    /**
     * Only sets the cancel flag on the registered thread; an unknown id does nothing.
     */
    public void pauseDownload(long downloadId) {
        com.quaralia.frame.core.download.FrmDownLoadThread dlThread = idKeyAndThreadValue.get(downloadId);

        if (dlThread != null) {
            dlThread.setCancelDownlaod(true);
        }
    }

    /**
     * A new thread is started only when none is registered or the registered one was cancelled; a
     * live, uncancelled thread is left alone.
     */
    public void contineDownlaod(FrmDownLoadModel model) {
        com.quaralia.frame.core.download.FrmDownLoadThread dlThread = idKeyAndThreadValue.get(model.DownLoadId);

        if (dlThread == null || dlThread.cancelDownload) {
            dlThread = new com.quaralia.frame.core.download.FrmDownLoadThread(model.Url, model.LocalPath, model.DownLoadId);
            dlThread.start();

            idKeyAndThreadValue.put(model.DownLoadId, dlThread);
        }

    }

    /**
     * Reads the stored counter, treats missing or empty as 0, and stores and returns the counter
     * plus 1; for example, a stored "41" gives 42. A non-numeric stored value makes parseLong
     * throw.
     */
    public long genDownloadId() {
        long downLoadId = 0;
        String downloadId = FrmDBService.getConfigValue(Gen_DownloadId);

        if (downloadId == null || "".equals(downloadId)) {
            downloadId = "0";
        }

        downLoadId = Long.parseLong(downloadId) + 1;

        FrmDBService.setConfigValue(Gen_DownloadId, String.valueOf(downLoadId));

        return downLoadId;
    }

    /**
     * 启动下一个状态为3的下载任务
     */
    public void nextDownloadModel(long except) {
        FrmDownLoadModel next = null;
        // 查询
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        // Only the first row returned with Status 3 is used; the query sets no order.
        Cursor cursor = db.rawQuery("select * from Frame_DownLoad where Status = 3", null);

        if (cursor.moveToNext()) {
            next = new FrmDownLoadModel();
            next.DownLoadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
            next.Status = cursor.getInt(cursor.getColumnIndex("Status"));
            next.Type = cursor.getString(cursor.getColumnIndex("Type"));
            next.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
            next.LocalPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
            next.Name = cursor.getString(cursor.getColumnIndex("Name"));
            next.Url = cursor.getString(cursor.getColumnIndex("Url"));
            next.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
            next.FileType = cursor.getString(cursor.getColumnIndex("FileType"));
        }

        cursor.close();

        // Starts a thread for that row and registers it. The row's Status is not changed here.
        if (next != null) {
            com.quaralia.frame.core.download.FrmDownLoadThread dlThread = new com.quaralia.frame.core.download.FrmDownLoadThread(next.Url, next.LocalPath, next.DownLoadId);
            dlThread.start();

            idKeyAndThreadValue.put(next.DownLoadId, dlThread);
        }

    }

    /**
     * True if a thread was ever registered for this id, whether or not it is still running.
     */
    public boolean hasDownloadInThread(long downloadId) {
        if (idKeyAndThreadValue.get(downloadId) != null) {
            return true;
        }

        return false;
    }


}
