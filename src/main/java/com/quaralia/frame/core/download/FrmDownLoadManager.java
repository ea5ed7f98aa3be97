/*
 * Keeps track of download jobs and starts them. downLoad fills in the target folder and file name,
 * builds a FrmDownLoadThread and records it in idKeyAndThreadValue. It starts the thread only
 * while fewer than MAX_DOWNLOAD_COUNT rows of Frame_DownLoad have Status 0; otherwise it marks the
 * model with Status 3. When a thread ends, it calls nextDownloadModel, which starts the first row
 * with Status 3. pauseDownload and contineDownlaod work on the same map by download id.
 */
package com.quaralia.frame.core.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.db.service.FrmDBService;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

public class FrmDownLoadManager {
	Context context;
	public static final String Brocast_Action_Download_Finish = "Brocast_Action_Download_Finish";
	private static final int MAX_DOWNLOAD_COUNT = 5;
	public static final String DownloadId = "DownloadId";
	private static final String Gen_DownloadId = "Gen_DownloadId";

	FrmDownLoadManager(Context context) {
		this.context = context;
		idKeyAndThreadValue = new HashMap<Long, FrmDownLoadThread>();
	}

	private static FrmDownLoadManager downLoadManager = null;

	/**
	 * Lazy singleton. The context from the first call is kept, and contexts passed in later calls
	 * are ignored.
	 */
	public static FrmDownLoadManager getInstance(Context context) {
		if (downLoadManager == null) {
			downLoadManager = new FrmDownLoadManager(context);
		}
		return downLoadManager;
	}

	/**
	 * Maps each download id to its latest thread. Entries are only added or replaced, so finished
	 * and queued jobs stay in the map.
	 */
	private HashMap<Long, FrmDownLoadThread> idKeyAndThreadValue;

	/**
	 * 设置监听
	 * @param downloadManager
	 */
	public void setDwonLoadListener(FrmDownLoadListener downloadManager) {
		// The listener is static on FrmDownLoadThread, so every download thread reports to this
		// one listener. It is also stored in that other class's static field.
		FrmDownLoadThread.setDownloadListener(downloadManager);
		com.quaralia.frame.core.FrmDownLoadManager.downLoadListener = downloadManager;
	}

	/**
	 * 开始下载
	 * @param downLoadModel
	 * @param rename 同名 是否改名
	 */
	public void downLoad(final FrmDownLoadModel downLoadModel, boolean rename) {
		// With no folder given, files go to an "attach" folder under the app's private storage
		// path.
		if (TextUtils.isEmpty(downLoadModel.fileDir)) {
			downLoadModel.fileDir = AppUtil.getStoragePrivatePath() + "/attach";
		}

		if (TextUtils.isEmpty(downLoadModel.Name)) {
			downLoadModel.Name = downLoadModel.Url.substring(downLoadModel.Url.lastIndexOf("/") + 1);
			if (downLoadModel.Name.contains("?")) {
				downLoadModel.Name = downLoadModel.Name.substring(0, downLoadModel.Name.indexOf("?"));
				downLoadModel.Name = URLDecoder.decode(downLoadModel.Name);
				downLoadModel.Name = downLoadModel.Name.substring(Math.max(downLoadModel.Name.lastIndexOf('/'), downLoadModel.Name.lastIndexOf('\\')) + 1);
			}
		}
		downLoadModel.LocalPath = downLoadModel.fileDir + "/" + downLoadModel.Name;

		// This also creates the folder. If creating it fails, the method returns without starting
		// or recording anything.
		if (fileIsExists(downLoadModel.fileDir)) {
			File file = new File(downLoadModel.LocalPath);
			if (rename) {
				if (file.exists()) {
					downLoadModel.Name = reFileName(downLoadModel);
					downLoadModel.LocalPath = downLoadModel.fileDir + "/" + downLoadModel.Name;
				}
			}

			// This constructor draws a new id from genDownloadId, which is then copied onto the
			// model.
			FrmDownLoadThread thread = new FrmDownLoadThread(downLoadModel.Url, downLoadModel.LocalPath);
			thread.setContext(context);
			downLoadModel.DownLoadId = thread.getDownloadId();
			// The thread is recorded before the cap check, so hasDownloadInThread is also true for
			// a job that is only queued.
			idKeyAndThreadValue.put(downLoadModel.DownLoadId, thread);
			// The count covers only rows already at Status 0. The new thread has not written its
			// status yet, so it is not counted.
			if (isDownloadMaxCount()) {
				downLoadModel.Status = 3;
				return;
			}
			else {
				thread.start();
			}
		}
	}

	boolean isDownloadMaxCount() {
		if (getDownloadCount() >= MAX_DOWNLOAD_COUNT) {
			return true;
		}

		return false;
	}

	/**
	 * 重命名文件名
	 * @param downLoadModel
	 * @return
	 */
	private String reFileName(FrmDownLoadModel downLoadModel) {
		return reFileName(downLoadModel.fileDir, downLoadModel.Name);
	}

	/**
	 * 重命名文件名
	 * @param fileDir
	 * @param fileName
	 * @return
	 */
	public static String reFileName(String fileDir, String fileName) {
		// The suffix is everything from the first dot. For example, "report.tar.gz" gives
		// "report_1.tar.gz", then "report_2.tar.gz", and so on until a name is free in fileDir. A
		// name without a dot just gets "_n" appended.
		String newName = "";
		String afterFix = "";
		int time = 0;
		if (fileName.indexOf(".") == -1) {
			afterFix = "";
		}
		else {
			afterFix = fileName.substring(fileName.indexOf("."));
			fileName = fileName.substring(0, fileName.indexOf("."));
		}
		boolean hasExist = true;

		while (hasExist) {
			time++;
			newName = fileName + "_" + time + afterFix;
			if (!new File(fileDir + "/" + newName).exists()) {
				hasExist = false;
			}
		}

		return newName;
	}

	/**
	 * Returns true if the path is already a directory. Otherwise it tries to create it and returns
	 * whether that succeeded.
	 */
	boolean fileIsExists(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			return true;
		}
		else {
			return f.mkdirs();
		}
	}

	int getDownloadCount() {
		SQLiteDatabase sqLiteDatabase = FrmDBOpenHelper.getInstance().getWritableDatabase();
		int count = 0;
		// Status 0 is what FrmDownLoadThread writes when a download starts. Rows stay counted
		// until a later status replaces it.
		Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from Frame_DownLoad where Status=0", null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload(long downLoadId) {
		// This only sets the cancel flag. The download thread sees it on its next one-second poll,
		// and the segment thread sees it after its next buffer read.
		FrmDownLoadThread thread = idKeyAndThreadValue.get(downLoadId);
		if (thread != null) {
			thread.setCancelDownlaod(true);
		}
	}

	/**
	 * 继续下载
	 * @param downloadModel
	 */
	public void contineDownlaod(FrmDownLoadModel downloadModel) {
		FrmDownLoadThread thread = idKeyAndThreadValue.get(downloadModel.DownLoadId);
		// Restarts only when no thread is known or the last one was cancelled or has ended. The id
		// and path are reused, and with no setContext call no finish broadcast is sent.
		if (thread == null || thread.cancelDownload || !thread.isAlive()) {
			thread = new FrmDownLoadThread(downloadModel.Url, downloadModel.LocalPath, downloadModel.DownLoadId);
			thread.start();
			idKeyAndThreadValue.put(downloadModel.DownLoadId, thread);
		}
	}

	/**
	 * 生成downloadId
	 * @return
	 */
	public long genDownloadId() {
		// The last id is kept in the config store. A missing or empty value counts as 0, so the
		// first id is 1.
		String tempMaxId = FrmDBService.getConfigValue(Gen_DownloadId);
		if (tempMaxId == null || "".equals(tempMaxId)) {
			tempMaxId = "0";
		}
		Long lTempMaxId = Long.parseLong(tempMaxId);
		lTempMaxId++;
		FrmDBService.setConfigValue(Gen_DownloadId, lTempMaxId + "");
		return lTempMaxId;

	}

	public void nextDownloadModel(long downloadId) {
		SQLiteDatabase sqLiteDatabase = FrmDBOpenHelper.getInstance().getWritableDatabase();
		FrmDownLoadModel model = null;
		// With no ORDER BY, which queued row comes first is up to SQLite. The thread started here
		// gets no context, so it sends no finish broadcast.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from Frame_DownLoad where Status = 3", null);
		if (cursor.moveToNext()) {
			model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor.getColumnIndex("FileType"));
		}
		cursor.close();
		if (model != null) {
			FrmDownLoadThread thread = new FrmDownLoadThread(model.Url, model.LocalPath, model.DownLoadId);
			thread.start();
			idKeyAndThreadValue.put(model.DownLoadId, thread);
		}
	}

	/**
	 * 线程中是否有downloadId为当前id的线程在下载
	 * @param downloadId
	 * @return
	 */
	public boolean hasDownloadInThread(long downloadId) {
		// This is true for any id ever recorded, even after its thread has ended.
		if (idKeyAndThreadValue.get(downloadId) != null) {
			return true;
		}
		return false;
	}
}
