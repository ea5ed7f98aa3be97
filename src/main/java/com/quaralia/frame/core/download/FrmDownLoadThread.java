/*
 * Downloads one URL to a local file and reports progress to a shared static listener and the
 * Frame_DownLoad table. run first reads the size and a possible server-given file name from a
 * header request. It then splits the bytes still missing into PerSize-megabyte ranges and fetches
 * them one after another through FrmFileDownLoadThread, polling each once a second. That poll
 * handles cancel, segment errors, a deleted local file and stalls. Every ending path, except a
 * deleted file and an exception without a listener, calls FrmDownLoadManager.nextDownloadModel so
 * queued jobs continue.
 */
package com.quaralia.frame.core.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.db.FrmDBOpenHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * 多线程的下载
 * 
 */
public class FrmDownLoadThread extends Thread {
	/**
	 * 参数PerSize＝5，表示5M
	 * 决定分块下载的块大小
	 */
	public static int PerSize = 5;
	private int threadNum = 5; // 线程数量
	private int fileSize = 0;// 文件大小
	/**
	 * Bytes finished before the current segment, starting from the existing local file length.
	 * Progress is this plus the running segment's count.
	 */
	private int downloadedSize = 0;// 记录下载的大小
	private int blockSize;// 服务器每个线程下载的分块大小
	static FrmDownLoadListener downLoadListener;
	private Context context;
	/**
	 * Progress seen at the previous poll, used to detect stalls.
	 */
	int lastDownloadSize;// 上次下载的大小
	/**
	 * Polled here each second and by the segment thread after each buffer, so setting it stops
	 * both.
	 */
	public boolean cancelDownload;
	private static int Wait_Times = 30;// 若Wait_Times秒之后进度无变化，则中断下载
	/**
	 * Number of consecutive polls without progress.
	 */
	int waitTimes;// 当前等待时间=当前等待的秒数
	String threadNo;// 此线程标识

	private long downloadId;
	File localFile;

	String fileName;
	String urlStr;

	public static void setDownloadListener(FrmDownLoadListener downLoadListener) {
		FrmDownLoadThread.downLoadListener = downLoadListener;
	}

	/**
	 * 
	 * @param urlStr URL，用于从网上下载资源
	 * @param fileName 文件名
	 */
	public FrmDownLoadThread(String urlStr, String fileName) {
		this.urlStr = urlStr;
		this.fileName = fileName;
		// Takes a new id from the manager's counter. The other constructor reuses a known id when
		// a job is resumed.
		this.downloadId = FrmDownLoadManager.getInstance(context).genDownloadId();
	}

	public FrmDownLoadThread(String urlStr, String fileName, long downloadId) {
		this.urlStr = urlStr;
		this.fileName = fileName;
		this.downloadId = downloadId;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void run() {
		waitTimes = 0;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			// getContentLength gives -1 when the length is unknown. A Content-Length header
			// overrides it, or else the total after '/' in Content-Range.
			this.fileSize = connection.getContentLength();
			Map<String, List<String>> map = connection.getHeaderFields();

			List<String> contentLengthStr = map.get("Content-Length");
			List<String> contentRangeStr = map.get("Content-Range");
			List<String> contentDisposition = map.get("Content-Disposition");
			connection.disconnect();

			if (contentLengthStr != null) {
				this.fileSize = Integer.parseInt(contentLengthStr.get(0));
			}
			else if (contentRangeStr != null) {
				String value = contentRangeStr.get(0);
				this.fileSize = Integer.parseInt(value.substring(value.indexOf("/") + 1));
			}

			localFile = new File(fileName);
			String oldName = localFile.getName();
			String newName = "";
			// The value after the first '=' has its quotes stripped and is URL-decoded. Any path
			// before the last '/' or '\' is dropped, and "." or ".." is discarded.
			if (contentDisposition != null) {
				String cd = contentDisposition.get(0);
				if (cd.contains("=")) {
					cd = cd.substring(cd.indexOf("=") + 1);
					if (cd.startsWith("\"")) {
						cd = cd.substring(1);
					}
					if (cd.endsWith("\"")) {
						cd = cd.substring(0, cd.length() - 1);
					}
				}
				newName = URLDecoder.decode(cd); // 文件名
				newName = newName.substring(Math.max(newName.lastIndexOf('/'), newName.lastIndexOf('\\')) + 1);
				if (".".equals(newName) || "..".equals(newName)) {
					newName = "";
				}

				// The local name is replaced only when the URL contained the old name. A taken
				// name gets a "_n" suffix through reFileName, and the new path and name are
				// written to the table.
				if (!TextUtils.isEmpty(newName) && urlStr.contains(oldName) && !oldName.equals(newName)) {
					fileName = fileName.replace(oldName, newName);
					localFile = new File(fileName);
					if (localFile.exists()) {
						fileName = fileName.replace(newName, FrmDownLoadManager.reFileName(localFile.getParent(), newName));
						localFile = new File(fileName);
					}
					updateFilePath(fileName);
				}

			}

			// 文件开始下载
			if (downLoadListener != null) {
				// The table is only updated when a listener is set. Status 0 here makes this job
				// count toward the manager's concurrent cap.
				updateDownLoadFileSize(fileSize, downloadId);
				// 更新下载状态表
				updateDownloadStatus(0, fileSize);
				downLoadListener.onStart(downloadId, this.fileSize);
			}

			// 先看local文件是否下载完成
			long localfileSize = localFile.length();
			// An existing file already the full size is reported as finished with no network
			// transfer.
			if (localfileSize == this.fileSize) {

				// 发广播
				if (context != null) {
					Intent intent = new Intent(FrmDownLoadManager.Brocast_Action_Download_Finish);
					intent.putExtra(FrmDownLoadManager.DownloadId, downloadId);
					context.sendBroadcast(intent);
				}

				if (downLoadListener != null) {
					downLoadListener.onPercent(downloadId, fileSize, fileSize);
					downLoadListener.onFinish(downloadId, fileName);
					// 更新下载状态表
					updateDownloadStatus(4, fileSize);
					// 接着下载其他任务
					FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
					return;
				}
				return;

			} else if (localfileSize != 0) {
				// Segment count is the remaining bytes divided by the block size, plus one for a
				// remainder. For example, a 12,582,912-byte file with nothing local and PerSize 5
				// gives 2 full blocks of 5,242,880 plus one, so 3 segments.
				threadNum = (int) (this.fileSize - localfileSize) / (PerSize * 1024 * 1024);
			} else {
				threadNum = this.fileSize / (PerSize * 1024 * 1024);
			}

			if (((this.fileSize - localfileSize) % (PerSize * 1024 * 1024)) != 0) {
				threadNum++;
			}

			blockSize = PerSize * 1024 * 1024;// 将文件分成小块，每块大约blockSize

			// 已存在的大小
			downloadedSize = (int) localfileSize;
			lastDownloadSize = (int) localfileSize;
			// With an unknown size, any partial file is deleted and a single segment fetches from
			// byte 0.
			if (this.fileSize == -1) {
				localFile.delete();
				threadNum = 1;
			}

			for (int i = 0; i < threadNum; i++) {
				/**
				 * | | | |--|--|---| 头指针每次移动Perblock的大小，即移动
				 * 当前下载的大小加文件的初始指针
				 */
				int start = (int) (i * blockSize + localfileSize);
				int end = (int) ((i + 1) * blockSize - 1 + localfileSize);
				// 如果剩下的不够一块就创建最后一块
				if (end >= this.fileSize) {
					end = this.fileSize - 1;
				}
				if (this.fileSize == -1) {
					downloadedSize = 0;
					lastDownloadSize = 0;
					// FrmFileDownLoadThread treats this exact end value as finished without
					// checking the byte count.
					end = (PerSize * 1024 * 1024) * 1024;
					start = 0;
				}

				FrmFileDownLoadThread fileDownLoadThread = new FrmFileDownLoadThread(url, localFile, start, end, this);
				fileDownLoadThread.setName("Thread" + i);
				fileDownLoadThread.start();
				// Segments run one at a time: each is started, then polled until its finished flag
				// is set.
				while (!fileDownLoadThread.isFinished()) {

					// Status 1 stores the bytes done before this segment, and the next queued job
					// is started.
					if (cancelDownload) {
						Log.i("tracy", "Thread========cancelDownload");
						if (downLoadListener != null) {
							// 更新下载状态表
							updateDownloadStatus(1, downloadedSize);
							downLoadListener.onPanse(this.downloadId);
							// 接着下载其他任务
							FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
						}
						return;
					}

					// A segment error removes the partial file and sets status 2.
					if (fileDownLoadThread.isError()) {
						localFile.delete();
						updateDownloadStatus(2, downloadedSize);
						if (downLoadListener != null) {
							downLoadListener.onError(downloadId, fileDownLoadThread.getErrorMsg());
						}

						FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
						return;
					}

					sleep(1000);// 每秒刷新一次，避免页面卡死

					// 若原文件被删除，则终止下载
					if (!localFile.exists()) {
						removeDownloadById(downloadId);
						if (downLoadListener != null) {
							downLoadListener.onError(downloadId, "本地文件不存在或被更改");
						}

						return;
					}

					if (downLoadListener != null) {

						if (this.fileSize == -1) {// 如果不知道文件大小，则不显示下载百分比
							downLoadListener.onPercent(downloadId, fileDownLoadThread.getDownloadSize() + downloadedSize, 0);
						} else {
							downLoadListener.onPercent(downloadId, fileDownLoadThread.getDownloadSize() + downloadedSize, this.fileSize);
						}

					}

					// 若大于fileSize表示文件已下载完;-1表示不确定文件大小

					if ((fileDownLoadThread.getDownloadSize() + downloadedSize == lastDownloadSize)
							&& (lastDownloadSize < this.fileSize || this.fileSize == -1)) {
						waitTimes++;
					} else {
						waitTimes = 0;
						lastDownloadSize = fileDownLoadThread.getDownloadSize() + downloadedSize;
					}
					if (waitTimes >= Wait_Times) {// 若Wait_Times秒进度无变化，则中断下载
						updateDownloadStatus(2, downloadedSize);
						if (downLoadListener != null) {
							downLoadListener.onError(downloadId, "下载文件失败！");
						}

						FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
						return;
					}
				}

				// A segment that fell back to a full-body download has written the whole file, so
				// setting threadNum to 1 stops the loop after it.
				if (fileDownLoadThread.is200DownloadFlag) {
					threadNum = 1;
				}

				downloadedSize += fileDownLoadThread.getDownloadSize();

			}

			// Status 4 is recorded and the listener told before the broadcast is sent.
			if (downLoadListener != null) {
				// 更新下载状态表
				updateDownloadStatus(4, downloadedSize);
				downLoadListener.onFinish(downloadId, fileName);
				// 接着下载其他任务
				FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
			}

			// 发广播
			if (context != null) {
				Intent intent = new Intent(FrmDownLoadManager.Brocast_Action_Download_Finish);
				intent.putExtra(FrmDownLoadManager.DownloadId, downloadId);
				context.sendBroadcast(intent);
			}

		} catch (Exception e) {
			if (downLoadListener != null) {
				e.printStackTrace();
				downLoadListener.onError(downloadId, e.getMessage());
				// 接着下载其他任务
				FrmDownLoadManager.getInstance(context).nextDownloadModel(downloadId);
			}
		}
	}

	/**
	 * 更新下载状态表
	 */
	void updateDownloadStatus(int status, int fileSize) {
		SQLiteDatabase sqLiteDatabase = FrmDBOpenHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Status", status);
		values.put("FileSize", fileSize);
		sqLiteDatabase.update("Frame_DownLoad", values, "DownloadId = ?", new String[] { String.valueOf(downloadId) });
	}

	/**
	 * 更新文件路径
	 */
	void updateFilePath(String filePath) {
		SQLiteDatabase sqLiteDatabase = FrmDBOpenHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		// Name is the text after the last '/' of the new path.
		values.put("Name", filePath.substring(filePath.lastIndexOf("/") + 1));
		values.put("LocalPath", filePath);
		sqLiteDatabase.update("Frame_DownLoad", values, "DownloadId = ?", new String[] { String.valueOf(downloadId) });

	}

	/**
	 * 更新文件大小
	 * @param fileSize
	 * @param downloadId
	 */
	void updateDownLoadFileSize(int fileSize, long downloadId) {
		SQLiteDatabase sqLiteDatabase = FrmDBOpenHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("FileSize", fileSize);
		sqLiteDatabase.update("Frame_DownLoad", values, "DownloadId = ?", new String[] { String.valueOf(downloadId) });
	}

	/**
	 * 删除下载
	 */
	void removeDownloadById(long downloadId) {
		SQLiteDatabase sqLiteDatabase = FrmDBOpenHelper.getInstance().getWritableDatabase();
		sqLiteDatabase.delete("Frame_DownLoad", "DownloadId = ?", new String[] { String.valueOf(downloadId) });
	}

	/**
	 * 跟新百分比
	 */
	void updateDownLoadPercent(int percent, long downloadId) {
		SQLiteDatabase sqLiteDatabase = FrmDBOpenHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("FileSize", percent);
		sqLiteDatabase.update("Frame_DownLoad", values, "DownloadId = ?", new String[] { String.valueOf(downloadId) });
	}

	public void setCancelDownlaod(boolean cancelDownlaod) {
		this.cancelDownload = cancelDownlaod;
	}
}
