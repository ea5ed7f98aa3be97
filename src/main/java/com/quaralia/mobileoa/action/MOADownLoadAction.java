/*
 * Keeps a local SQLite table, Frame_DownLoad, of attachment downloads and hands the actual
 * transfers to the shared FrmDownLoadManager. A download request first checks whether the URL
 * already has a finished file; if it does, the file is opened and nothing is downloaded. Otherwise
 * a row is found or created, and the file path is built under a per-type attach folder. The model
 * is then passed to the manager, optionally after opening the download list screen. The remaining
 * methods read rows into FrmDownLoadModel objects, repair stale statuses, rename or delete rows,
 * map extensions to file categories and format progress.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.FrmDownLoadManager;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 
 * 类描述 下载操作类
 * 
 */
public class MOADownLoadAction {
	public static final String TAG = "MOADownLoadAction";
	public static final String DOWNLOAD_TYPE_TODO = "待办";
	public static final String DOWNLOAD_TYPE_MAIL = "邮件";
	public static final String DOWNLOAD_TYPE_IM = "微消息";
	public static final String DOWNLOAD_TYPE_CLASSITFY = "分类信息";
	public static final String DOWNLOAD_TYPE_OTHER = "其他";
	public static final String DOWNLOAD_TYPE_NETDISK = "网络硬盘";

	/**
	 * Reassigned from dbHelper.getWritableDatabase() at the start of every database method and
	 * never closed here, so it only holds the handle from the most recent call.
	 */
	private SQLiteDatabase db;
	FrmDownLoadManager downLoadManager;

	FrmDBOpenHelper dbHelper;
	Activity activity;
	Class<?> downloadClass;
	Context context;
	/**
	 * Two fixed decimals for getPercent, e.g. 33.333332 formats as "33.33".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * The context must be an Activity, because it is cast unchecked and later used to open
	 * finished files; any other Context throws ClassCastException here.
	 */
	public MOADownLoadAction(Context context) {
		this.context = context;
		activity = (Activity) context;
		downLoadManager = FrmDownLoadManager.getInstance(context);
		dbHelper = FrmDBOpenHelper.getInstance();
		downloadClass = MOADownloadAttachManagerActivity.class;
	}

	/**
	 * 
	 * @param urlStr
	 *            下载路径Url
	 * @param fileName
	 *            文件名
	 * @param type
	 *            下载类型
	 * @param mustDownload
	 *            是否强制下载
	 * @return 成功的downloadId 不进行下载返回-1
	 */
	public long download(String urlStr, String fileName, String type, boolean mustDownload) {

		// A forced request skips the existence check; otherwise -1 means a finished copy was found
		// and downloadFileIsExists already opened it.
		if (mustDownload) {
			return toDownload(urlStr, fileName, type, false, mustDownload);
		} else {
			if (!downloadFileIsExists(urlStr)) {
				return toDownload(urlStr, fileName, type, false, mustDownload);
			}
		}

		return -1;
	}

	/**
	 * Same decision as download, except the download list screen is not opened.
	 */
	public long downloadInBackground(String urlStr, String fileName, String type, boolean mustDownload) {
		if (mustDownload) {
			return toDownload(urlStr, fileName, type, true, mustDownload);
		} else {
			if (!downloadFileIsExists(urlStr)) {
				return toDownload(urlStr, fileName, type, true, mustDownload);
			}
		}

		return -1;
	}

	long toDownload(String urlStr, String fileName, String type, boolean isBackground, boolean mustDownload) {
		// The screen is started before any database lookup, so it appears even when an existing
		// file makes the method return early below.
		if (!isBackground) {
			// 跳转到下载页面
			Intent intent = new Intent(context, downloadClass);
			intent.putExtra("Download", true);
			context.startActivity(intent);
		}

		FrmDownLoadModel model = getDownloadModelByUrl(urlStr);

		String path;

		// Example: type "邮件" and fileName "a.pdf" give the folder <private path>attach/邮件 and the
		// local path <private path>attach/邮件/a.pdf; an empty or null type files under "其他".
		if (TextUtils.isEmpty(type)) {
			type = DOWNLOAD_TYPE_OTHER;
		}
		path = AppUtil.getStoragePrivatePath() + "attach/" + type;
		IOHelp.FoldCreate(path);

		// 设置名字，路径信息

		if (model == null) {
			// First request for this URL: status 1, an id from the manager, a new row, then the
			// transfer.
			model = new FrmDownLoadModel();
			model.Name = fileName;
			model.Url = urlStr;
			model.Type = type;
			model.Status = 1;
			model.fileDir = path;
			model.LocalPath = path + "/" + fileName;
			model.DownLoadId = FrmDownLoadManager.getInstance(context).genDownloadId();
			addLocalBD(model);
			downLoadManager.downLoad(model, mustDownload, isBackground);
			return model.DownLoadId;
		} else {

			// An existing row whose file is still on disk returns its id without re-downloading
			// unless forced.
			if (!mustDownload) {
				File file = new File(model.LocalPath);
				if (file.exists()) {
					return model.DownLoadId;
				}
			}

			// 待办文件每次下载都需要删除后强制重新下载
			if (DOWNLOAD_TYPE_TODO.equals(type)) {
				File file = new File(model.LocalPath);
				file.delete();
				removeDownloadById(model.DownLoadId);
				mustDownload = true;
			}

			// Points the stored row at the current type folder before it is re-inserted.
			model.fileDir = path;

			// addLocalBD always inserts, so for other types this adds a row alongside the one
			// found by URL.
			addLocalBD(model);
			downLoadManager.downLoad(model, mustDownload, isBackground);
			return model.DownLoadId;
		}

	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload(long downloadId) {
		downLoadManager.pauseDownload(downloadId);
	}

	/**
	 * 继续下载
	 */
	public void contineDownload(long downloadId) {
		// Reloads the full record because the manager resumes from a model, not an id; an unknown
		// id yields an empty model.
		FrmDownLoadModel model = getDownloadModelById(downloadId);
		downLoadManager.contineDownlaod(model);
	}

	/**
	 * Looks only at the first row for the URL. It returns true only when the row has a local path,
	 * the file exists with non-zero length and the status is 4, the value the finished lists query
	 * for. As a side effect of a true result it opens the file in the activity.
	 */
	public boolean downloadFileIsExists(String urlStr) {

		db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from Frame_DownLoad where Url = ?",
				new String[] { String.valueOf(urlStr) });

		FrmDownLoadModel model = new FrmDownLoadModel();

		if (cursor.moveToNext()) {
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

		if (null != model.LocalPath && !"".equals(model.LocalPath)) {
			File file = new File(model.LocalPath);
			if (file.exists() && file.length() != 0 && model.Status == 4) {
				FileOpenUtil.openFile(activity, file);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * 得到未完成的下载列表
	 */
	public ArrayList<FrmDownLoadModel> getDownloadList() {

		ArrayList<FrmDownLoadModel> list = new ArrayList<FrmDownLoadModel>();
		// Every row not in status 4, i.e. anything unfinished, including paused or failed entries.
		String sql = "select * from Frame_DownLoad where Status!=4";
		db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			FrmDownLoadModel model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor.getColumnIndex("FileType"));

			// May reset the row's status in the database while this cursor is still open; the list
			// gets the corrected model.
			checkDownloadStatus(model);

			list.add(model);
		}
		cursor.close();

		return list;
	}

	/**
	 * 检查文件是否下载完成。物理文件大小与记录不符且不在下载中时改为未下载
	 */
	void checkDownloadStatus(FrmDownLoadModel model) {
		// Rows without a local path or with an empty FileSize are left as they are.
		if (null == model.LocalPath) {
			return;
		}
		File file = new File(model.LocalPath);
		if (!"".equals(model.FileSize)) {
			// Example: FileSize "2048", 1000 bytes on disk, and no thread in the manager for this
			// id set the status to 1 in both the model and the row. A missing file has length 0,
			// so it is reset too.
			if (file.length() != Integer.parseInt(model.FileSize)
					&& !FrmDownLoadManager.getInstance(context).hasDownloadInThread(model.DownLoadId)) {
				model.Status = 1;
				db = dbHelper.getWritableDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put("Status", model.Status);
				db.update("Frame_DownLoad", contentValues, "DownloadId = ?",
						new String[] { String.valueOf(model.DownLoadId) });
			}
		}

	}

	/**
	 * 按类型得到下载完成的列表
	 */
	public ArrayList<FrmDownLoadModel> getDownloadListByType(String type) {

		ArrayList<FrmDownLoadModel> list = new ArrayList<FrmDownLoadModel>();

		db = dbHelper.getWritableDatabase();

		// Only finished rows (status 4) of one download type.
		Cursor cursor = db.rawQuery("select * from Frame_DownLoad where Type = ? and Status=4",
				new String[] { String.valueOf(type) });

		while (cursor.moveToNext()) {
			FrmDownLoadModel model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor.getColumnIndex("FileType"));

			list.add(model);
		}
		cursor.close();

		return list;
	}

	/**
	 * 按类型和文件类型得到下载完成的列表
	 */
	public ArrayList<FrmDownLoadModel> getDownloadListByTypeAndFileType(String type, String fileType) {

		ArrayList<FrmDownLoadModel> list = new ArrayList<FrmDownLoadModel>();

		db = dbHelper.getWritableDatabase();

		// Like getDownloadListByType, further narrowed to one FILE_TYPE_* category as stored by
		// addLocalBD.
		Cursor cursor = db.rawQuery("select * from Frame_DownLoad where Type = ? and FileType = ? and Status=4",
				new String[] { String.valueOf(type), String.valueOf(fileType) });

		while (cursor.moveToNext()) {
			FrmDownLoadModel model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor.getColumnIndex("FileType"));

			list.add(model);
		}
		cursor.close();

		return list;
	}

	/**
	 * 根据id得到下载模型
	 */
	public FrmDownLoadModel getDownloadModelById(long downloadId) {

		// Never returns null; with no matching row the caller gets a freshly constructed model.
		FrmDownLoadModel model = new FrmDownLoadModel();

		db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from Frame_DownLoad where DownloadId = " + downloadId, null);

		if (cursor.moveToNext()) {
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

		return model;
	}

	/**
	 * 通过url得到模型，不存在时返回null
	 */
	public FrmDownLoadModel getDownloadModelByUrl(String urlStr) {

		FrmDownLoadModel model = null;

		db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from Frame_DownLoad where Url = ?",
				new String[] { String.valueOf(urlStr) });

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

		return model;
	}

	/**
	 * 添加到下载列表
	 */
	public void addLocalBD(FrmDownLoadModel model) {

		db = dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();

		// downloadId 无效时用新线程的id代替

		if (model.DownLoadId <= 0) {
			Thread thread = new Thread();
			model.DownLoadId = thread.getId();
		}

		contentValues.put("DownLoadId", model.DownLoadId);
		contentValues.put("Name", model.Name == null ? "" : model.Name);
		contentValues.put("Type", model.Type);
		contentValues.put("FileSize", model.FileSize != null ? model.FileSize : "");
		contentValues.put("Status", model.Status);
		contentValues.put("LocalPath", model.LocalPath);
		contentValues.put("Url", model.Url);
		contentValues.put("FileDir", model.fileDir);
		// FileType is derived from the name here and written back into the model, so callers see
		// the same category as the row.
		model.FileType = getFileType(model.Name);
		contentValues.put("FileType", model.FileType);

		// Always a plain insert; existing rows with the same id or URL are not updated.
		db.insert("Frame_DownLoad", null, contentValues);
	}

	/**
	 * 根据扩展名得到文件的类型
	 */
	public String getFileType(String name) {

		// Takes the text after the last dot, compared without changing case: "report.docx" checks
		// "docx", and a name with no dot checks the whole name. The lists are checked in order
		// office, photo, music, video, and the first match wins.
		String lowName = name.substring(name.lastIndexOf(".") + 1);

		if (FrmDownLoadModel.officeList.contains(lowName)) {
			return "FILE_TYPE_OFFICE";
		}

		if (FrmDownLoadModel.photoList.contains(lowName)) {
			return "FILE_TYPE_PHOTO";
		}

		if (FrmDownLoadModel.musicList.contains(lowName)) {
			return "FILE_TYPE_MUSIC";
		}

		if (FrmDownLoadModel.videoList.contains(lowName)) {
			return "FILE_TYPE_VIDEO";
		}

		return "FILE_TYPE_OTHER";
	}

	/**
	 * 更新下载文件名和本地路径
	 */
	public void updateDownloadFileName(String name, FrmDownLoadModel model) {
		// Writes the given name but takes LocalPath from the model, so the caller must set
		// model.LocalPath first; model.Name itself is not changed.
		db = dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put("Name", name);
		contentValues.put("LocalPath", model.LocalPath);
		db.update("Frame_DownLoad", contentValues, "DownloadId = ?",
				new String[] { String.valueOf(model.DownLoadId) });
	}

	/**
	 * 删除下载记录
	 */
	void removeDownloadById(long downloadId) {

		db = dbHelper.getWritableDatabase();

		// Only the database row is removed; the file on disk is left in place.
		db.delete("Frame_DownLoad", "DownloadId = ?", new String[] { String.valueOf(downloadId) });

		return;
	}

	// 删除下载记录

	public void delete(long downloadId) {
		removeDownloadById(downloadId);
	}

	/**
	 * Example: current 1, total 3 gives 1/3*100 = 33.333332, formatted "33.33"; a zero total
	 * returns "0" instead of dividing by zero.
	 */
	public String getPercent(int current, int total) {
		if (total == 0) {
			return "0";
		}
		return decimalFormat.format((current * 1.0f / (total * 1.0f) * 100));
	}
}
