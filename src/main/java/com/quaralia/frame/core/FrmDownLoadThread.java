/*
 * Downloads one URL into a local file on its own thread. It splits the file into ranges of PerSize
 * MB and runs one FrmFileDownLoadThread per range, one at a time, checking on it once a second. A
 * first request reads only the headers, to learn the size and any Content-Disposition name; a new
 * name may rename the target and update the Frame_DownLoad row. When a listener is set, start,
 * finish, pause and stall write the row's Status and notify the static listener, and most exits
 * ask FrmDownLoadManager to start the next queued row. setContext must be called before start for
 * the completion broadcast to be sent.
 */
package com.quaralia.frame.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.download.FrmDownLoadListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class FrmDownLoadThread extends Thread {
    // 要下载的文件的路径
    String urlStr;
    // 指定所下载的文件的保存位置
    String fileName;
    // 定义下载文件的总大小
    private int fileSize = 0;
    /**
     * Number of one-second checks in a row that showed no new bytes. Reaching Wait_Times, about 30
     * seconds of no progress, ends the download with Status 2.
     */
    int waitTimes;
    private static int Wait_Times = 30;
    // 定义下载的线程数
    private int threadNum = 5;
    // 已下载的大小
    private int downloadedSize = 0;
    private int blockSize;
    private long downloadId;

    /**
     * Public and static, so changing it alters the range size for every download.
     */
    public static int PerSize = 5;

    private Context context;

    /**
     * Byte total at the last check where progress changed; the stall check compares against it.
     */
    int lastDownloadSize;

    /**
     * Set by setCancelDownlaod and read at the top of each check in the loop.
     */
    public boolean cancelDownload;

    /**
     * Shared by all instances. Status writes, listener calls and queue hand-off on success, pause,
     * stall and exceptions run only while it is non-null.
     */
    public static FrmDownLoadListener downLoadListener;

    /**
     * Target file. It is replaced when the header name renames the download.
     */
    File localFile;

    String threadNo;

    /**
     * @param urlStr   下载文件的绝对路径
     * @param fileName 保存的文件的绝对路径
     */
    public FrmDownLoadThread(String urlStr, String fileName) {
        this.urlStr = urlStr;
        this.fileName = fileName;
        // Takes a fresh id from the manager's counter.
        downloadId = FrmDownLoadManager.getInstance(context).genDownloadId();
    }


    public FrmDownLoadThread(String urlStr, String fileName, long downloadId) {
        this.urlStr = urlStr;
        this.fileName = fileName;
        this.downloadId = downloadId;
    }

    public static void setDownloadListener(FrmDownLoadListener listener) {
        downLoadListener = listener;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void run() {
        waitTimes = 0;

        try {
            // getContentLength and getHeaderFields make the request. Only the headers are used and
            // the connection is closed before the body is read.
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            fileSize = conn.getContentLength();
            Map<String, List<String>> respHeader = conn.getHeaderFields();
            List<String> contentLengthHeaders = respHeader.get("Content-Length");
            List<String> contentRangeHeaders = respHeader.get("Content-Range");
            List<String> attachHeaders = respHeader.get("Content-Disposition");
            conn.disconnect();

            // 根据响应获取文件大小
            if (contentLengthHeaders != null) {
                fileSize = Integer.parseInt(contentLengthHeaders.get(0));
            } else if (contentRangeHeaders != null) {
                String contentRange = contentRangeHeaders.get(0);
                fileSize = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
            }

            localFile = new File(fileName);
            String localFileName = localFile.getName();

            // For `attachment; filename="a%20b.pdf"`, the text after '=' loses its quotes and is
            // decoded to "a b.pdf". getName then keeps only the last path segment.
            if (attachHeaders != null) {
                String attachName = attachHeaders.get(0);

                if (attachName.contains("=")) {
                    attachName = attachName.substring(attachName.indexOf("=") + 1);
                    if (attachName.startsWith("\"")) {
                        attachName = attachName.substring(1);
                    }

                    if (attachName.endsWith("\"")) {
                        attachName = attachName.substring(0, attachName.length() - 1);
                    }
                }

                attachName = new File(URLDecoder.decode(attachName)).getName();

                // The server's name is used only when it is usable, the current name appears in
                // the URL and the two names differ.
                if (!TextUtils.isEmpty(attachName) && !".".equals(attachName) && !"..".equals(attachName)
                        && urlStr.contains(localFileName) && !localFileName.equals(attachName)) {
                    this.fileName = fileName.replace(localFileName, attachName);
                    localFile = new File(this.fileName);

                    // If the renamed file already exists, a suffixed name from reFileName is used
                    // instead, such as "a b_1.pdf".
                    if (localFile.exists()) {
                        this.fileName = fileName.replace(attachName,
                                FrmDownLoadManager.reFileName(localFile.getParent(), attachName));
                        localFile = new File(fileName);
                    }

                    updateFilePath(fileName);
                }
            }

            // 开始下载数据的通知

            if (downLoadListener != null) {
                updateDownLoadFileSize(fileSize, downloadId);
                updateDownloadStatus(0, fileSize);
                downLoadListener.onStart(downloadId, fileSize);
            }

            // Bytes already on disk; a partial file is resumed from its end.
            long lastFileSize = localFile.length();

            // A file whose length already equals the size is not fetched again. The broadcast is
            // sent, and with a listener the download is reported complete and the next row is
            // started.
            if (lastFileSize == fileSize) {
                // 本地文件已完整
                if (context != null) {
                    //直接通过发送广播提示提交即可
                    Intent intent = new Intent(FrmDownLoadManager.Brocast_Action_Download_Finish);
                    intent.putExtra(FrmDownLoadManager.DownloadId, downloadId);
                    context.sendBroadcast(intent);
                }

                if (downLoadListener != null) {
                    downLoadListener.onPercent(downloadId, fileSize, fileSize);
                    downLoadListener.onFinish(downloadId, fileName);
                    updateDownloadStatus(4, fileSize);
                    FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
                    return;
                }
            } else if (lastFileSize != 0) {
                // With PerSize 5 a range is 5242880 bytes. For 12582912 bytes with nothing on disk
                // this gives 2, and the remainder adds a third: 0–5242879, 5242880–10485759 and
                // 10485760–12582911.
                threadNum = (int) (fileSize - lastFileSize) / (PerSize * 1024 * 1024);
            } else {
                threadNum = (fileSize / (PerSize * 1024 * 1024));
            }

            if ((fileSize - lastFileSize) % (PerSize * 1024 * 1024) != 0) {
                threadNum += 1;
            }

            blockSize = PerSize * 1024 * 1024;

            downloadedSize = (int) lastFileSize;
            lastDownloadSize = downloadedSize;

            // With no known size the partial file is discarded and a single range is used.
            if (fileSize == -1) {
                localFile.delete();

                threadNum = 1;
            }

            for (int i = 0; i < threadNum; i++) {
                int startPos = blockSize * i + (int) lastFileSize;
                // Ranges are offset by the bytes on disk. With 2097152 bytes already saved, the
                // first range covers 2097152–7340031.
                int endPos = blockSize * (i + 1) - 1 + (int) lastFileSize;
                //在数据正常的情况下，文件最后一小节的大小小于blockSize
                if (endPos >= fileSize) {
                    endPos = fileSize - 1;
                }
                //当数据为不可读时取值方式
                if (fileSize == -1) {
                    downloadedSize = 0;
                    lastDownloadSize = 0;
                    startPos = 0;
                    endPos = PerSize * 1024 * 1024 * 1024;
                }
                //实例化每条线程
                FrmFileDownLoadThread fdt = new FrmFileDownLoadThread(url, localFile, startPos, endPos, this);
                fdt.setName("Thread" + i);

                fdt.start();
                //当此线程没有执行完毕时

                while (!fdt.isFinished()) {
                    // On pause, the row records only the bytes of finished ranges, and the next
                    // queued row is started.
                    if (cancelDownload) {
                        Log.i("DownloadThread", "Thread========cancelDownload");
                        if (downLoadListener != null) {
                            updateDownloadStatus(1, downloadedSize);
                            downLoadListener.onPanse(downloadId);
                            FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
                        }
                        return;
                    }

                    // A worker error deletes the file and reports the worker's message; the row's
                    // Status is left as it was.
                    if (fdt.isError()) {
                        localFile.delete();
                        downLoadListener.onError(downloadId, fdt.getErrorMsg());

                        return;
                    }

                    sleep(1000);

                    // If the file disappears during the download, the row is deleted and an error
                    // is reported.
                    if (!localFile.exists()) {
                        removeDownloadById(downloadId);
                        downLoadListener.onError(downloadId, "本地文件不存在或被更改");

                        return;
                    }

                    if (downLoadListener != null) {
                        // With unknown size the total is reported as 0.
                        if (fileSize == -1) {
                            downLoadListener.onPercent(downloadId, downloadedSize + fdt.getDownloadSize(), 0);
                        } else {
                            downLoadListener.onPercent(downloadId, downloadedSize + fdt.getDownloadSize(), fileSize);
                        }
                    }

                    // 进度没有变化时累计等待次数
                    if ((downloadedSize + fdt.getDownloadSize()) == lastDownloadSize
                            && (lastDownloadSize < fileSize || fileSize == -1)) {
                        waitTimes++;
                    } else {
                        waitTimes = 0;
                        lastDownloadSize = downloadedSize + fdt.getDownloadSize();
                    }

                    if (waitTimes >= Wait_Times) {
                        updateDownloadStatus(2, downloadedSize);
                        if (downLoadListener != null) {
                            downLoadListener.onError(downloadId, "下载文件失败！");
                        }

                        FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);

                        return;
                    }
                }

                // The worker saw a response that ignored Range. Setting threadNum to 1 ends the
                // loop after this range.
                if (fdt.is200DownloadFlag) {
                    //服务端接收不支持Range的情况，只通过一个线程下载
                    threadNum = 1;
                }

                downloadedSize += fdt.getDownloadSize();
            }

            // After all ranges finish, the row gets Status 4 with the bytes counted, and the next
            // queued row is started.
            if (downLoadListener != null) {
                updateDownloadStatus(4, downloadedSize);
                downLoadListener.onFinish(downloadId, fileName);
                FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
            }

            if (context != null) {
                //直接通过发送广播提示提交即可
                Intent intent = new Intent(FrmDownLoadManager.Brocast_Action_Download_Finish);
                intent.putExtra(FrmDownLoadManager.DownloadId, downloadId);
                context.sendBroadcast(intent);
            }

        } catch (Exception e) {
            if (downLoadListener != null) {
                e.printStackTrace();
                downLoadListener.onError(downloadId, e.getMessage());

                FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
            }
        }
    }

    /**
     * Updates Status and FileSize on this thread's row only.
     */
    void updateDownloadStatus(int status, int fileSize) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        // 实例化常量值
        ContentValues cValue = new ContentValues();
        cValue.put("Status", status);
        cValue.put("FileSize", fileSize);
        // 修改条件
        String whereClause = "DownloadId = ?";
        // 修改添加参数
        String[] whereArgs = {String.valueOf(downloadId)};
        // 修改
        db.update("Frame_DownLoad", cValue, whereClause, whereArgs);
    }

    /**
     * Stores the part after the last '/' as Name and the whole path as LocalPath.
     */
    void updateFilePath(String filePath) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();

        ContentValues cValue = new ContentValues();

        int index = filePath.lastIndexOf("/");

        cValue.put("Name", filePath.substring(index + 1));
        cValue.put("LocalPath", filePath);

        // 修改条件
        String whereClause = "DownloadId = ?";
        // 修改添加参数
        String[] whereArgs = {String.valueOf(downloadId)};
        // 修改
        db.update("Frame_DownLoad", cValue, whereClause, whereArgs);
    }

    /**
     * Writes only FileSize, for the given id rather than this thread's id.
     */
    void updateDownLoadFileSize(int filesize, long downloadId) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        // 实例化常量值
        ContentValues cValue = new ContentValues();
        cValue.put("FileSize", filesize);
        // 修改条件
        String whereClause = "DownloadId = ?";
        // 修改添加参数
        String[] whereArgs = {String.valueOf(downloadId)};
        // 修改
        db.update("Frame_DownLoad", cValue, whereClause, whereArgs);
    }


    /**
     * Deletes the row for the given id from Frame_DownLoad.
     */
    void removeDownloadById(long downloadId) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        // 删除条件
        String whereClause = "DownloadId = ?";

        // 删除条件参数
        String[] whereArgs = {String.valueOf(downloadId)};

        // 执行删除
        db.delete("Frame_DownLoad", whereClause, whereArgs);
    }

    /**
     * Writes FileSize for the given id, the same update as updateDownLoadFileSize.
     */
    void updateDownLoadPercent(int fileSize, long downloadId) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        ContentValues cValue = new ContentValues();
        cValue.put("FileSize", fileSize);
        // 修改条件
        String whereClause = "DownloadId = ?";
        // 修改添加参数
        String[] whereArgs = {String.valueOf(downloadId)};
        // 修改
        db.update("Frame_DownLoad", cValue, whereClause, whereArgs);
    }

    public void setCancelDownlaod(boolean canelDownload) {
        this.cancelDownload = canelDownload;
    }

}
