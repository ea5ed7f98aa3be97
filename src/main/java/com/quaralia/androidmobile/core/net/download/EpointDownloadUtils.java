/*
 * Keeps a local record of downloaded attachments in the frame_attach SQLite table, alongside the
 * files on disk. The string constants are the keys callers use in the parameter map for
 * saveFileInfo and in the maps that getAttachList returns. Each method opens the database through
 * DatabaseManager and closes it before returning. Records are identified by file path: saving
 * replaces any row with the same path, and deleting removes both the file and its row.
 */
package com.quaralia.androidmobile.core.net.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.androidmobile.core.db.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附件相关记录工具类
 *
 */
public class EpointDownloadUtils {
	// 文件名
	public static final String FileName = "FileName";
	// 文件路径
	public static final String FilePath = "FilePath";
	// 文件来源业务
	public static final String FromType = "FromType";
	// 文件所属业务标题
	public static final String FromTitle = "FromTitle";
	// 是否来自多附件
	public static final String isBigFile = "isBigFile";
	// (isbigfile = true)所属文件夹的GUID
	public static final String FolderGuid = "FolderGuid";
	// 所属文件夹的文件列表
	public static final String FileList = "FileList";
	// FileUrl
	public static final String FileUrl = "FileUrl";

	/**
	 * Path, name, source type, source title and URL must all be present in the map, since a
	 * missing key makes toString throw. The file size is read from disk, so this must be called
	 * after the file has been fully written.
	 */
	public static void saveFileInfo(Map<String, Object> fileParms) {
		String filePath = fileParms.get(FilePath).toString();
		String filename = fileParms.get(FileName).toString();
		String fromType = fileParms.get(FromType).toString();
		String fromTitle = fileParms.get(FromTitle).toString();
		String url = fileParms.get(FileUrl).toString();
		File downfile = new File(filePath);
		String fileLength = downfile.length() + "";
		// The extension keeps its dot and is lowercased: "Report.PDF" gives ".pdf". A name with no
		// dot, or with only a leading dot as in ".profile", gives an empty type because the index
		// must be above zero.
		int index = filename.lastIndexOf(".");
		String fileType = "";
		if (index > 0) {
			fileType = filename.substring(index, filename.length()).toString().toLowerCase();
		}
		// Milliseconds since the epoch, stored as text.
		String saveTime = new Date().getTime() + "";
		SQLiteDatabase st = DatabaseManager.getInstance().openDatabase();
		// Deleting first keeps one row per file path, so a re-download to the same path replaces
		// the old record.
		st.execSQL("delete from frame_attach where filepath=?", new String[] { filePath });
		// The values are positional and must match the table's column order: name, time, source
		// type, source title, path, length, extension, URL.
		st.execSQL("insert into frame_attach values(?,?,?,?,?,?,?,?)",
				new String[] { filename, saveTime, fromType, fromTitle, filePath, fileLength, fileType, url });
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 按文件名、业务标题或来源业务模糊查询附件记录，按保存时间倒序
	 *
	 * @param searchStr
	 * @return
	 */
	public static List<Map<String, Object>> getAttachList(String searchStr) {
		SQLiteDatabase st = DatabaseManager.getInstance().openDatabase();
		String sql = "select filename,savetime,fromtype,fromtitle,filepath,filelength,filetype,url from frame_attach where (filename like ? or fromtitle like ? or fromtype like ?) order by savetime desc";
		// The search text is wrapped in %, so an empty string matches every row whose name, title
		// or source type is not null; % or _ inside searchStr also act as wildcards.
		String pattern = "%" + searchStr + "%";
		Cursor cr = st.rawQuery(sql, new String[] { pattern, pattern, pattern });
		List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
		while (cr.moveToNext()) {
			Map<String, Object> record = new HashMap<String, Object>();
			// The map uses the shared constants for name, source type, title and path, plus
			// literal keys SaveTime, FileLength, FileType and Url; Url differs from the FileUrl
			// key that saveFileInfo reads.
			record.put(EpointDownloadUtils.FileName, cr.getString(0));
			record.put("SaveTime", cr.getString(1));
			record.put(EpointDownloadUtils.FromType, cr.getString(2));
			record.put(EpointDownloadUtils.FromTitle, cr.getString(3));
			record.put(EpointDownloadUtils.FilePath, cr.getString(4));
			record.put("FileLength", cr.getString(5));
			record.put("FileType", cr.getString(6));
			record.put("Url", cr.getString(7));
			fileList.add(record);
		}
		cr.close();
		DatabaseManager.getInstance().closeDatabase();
		return fileList;
	}

	public static void deleteAttach(String filepath) {
		// The result of the file delete is not checked, so the row is removed even when the file
		// is already gone.
		new File(filepath).delete();
		SQLiteDatabase st = DatabaseManager.getInstance().openDatabase();
		st.execSQL("delete from frame_attach where filepath = ?", new String[] { filepath });
		DatabaseManager.getInstance().closeDatabase();
	}

	public static void deleteAllAttach() {
		// The files are listed and deleted first; the unconditional delete that follows then
		// clears every row, including any that the empty search did not match.
		List<Map<String, Object>> filelist = getAttachList("");
		for (Map<String, Object> map : filelist) {
			String filepath = map.get(EpointDownloadUtils.FilePath).toString();
			new File(filepath).delete();
		}
		SQLiteDatabase st = DatabaseManager.getInstance().openDatabase();
		st.execSQL("delete from frame_attach");
		DatabaseManager.getInstance().closeDatabase();
	}
}
