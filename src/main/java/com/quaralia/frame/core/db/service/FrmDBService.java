/*
 * Wraps the framework database in static methods. Each one gets the shared writable database, runs
 * one statement with bound arguments and closes any cursor before returning. Only the config
 * methods are synchronized. Search records and collections stay unique per user by deleting the
 * matching row before inserting the new one. Time stamps are local yyyy-MM-dd HH:mm:ss strings, so
 * text order matches time order.
 */
package com.quaralia.frame.core.db.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.FrmDBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 概述：框架数据库操作
 */
public class FrmDBService {

	/**
	 * SQLiteOpenHelper keeps the opened database, so calling this for every operation opens the
	 * file only once.
	 */
	private static SQLiteDatabase getDb() {
		return FrmDBOpenHelper.getInstance().getWritableDatabase();
	}

	private static String now() {
		// Zero-padded, fixed-width fields make "2020-01-02 09:00:00" sort before "2020-01-02
		// 10:00:00" as text, which the SearchTime ordering relies on.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/** 读取配置，没有时返回"" */
	public static synchronized String getConfigValue(String key) {
		Cursor c = getDb().rawQuery("select ConfigValue from Frame_Config where ConfigKey = ?", new String[] { key });
		String value = "";
		// A missing key and a stored null both give "", so callers cannot tell them apart.
		if (c.moveToNext() && c.getString(0) != null) {
			value = c.getString(0);
		}
		c.close();
		return value;
	}

	public static synchronized void setConfigValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("ConfigKey", key);
		values.put("ConfigValue", value);
		// replace removes any row with the same ConfigKey and inserts the new one, so setting a
		// key twice leaves one row holding the latest value.
		getDb().replace("Frame_Config", null, values);
	}

	public static synchronized void deleteConfigValue(String key) {
		// Deleting a key that does not exist changes nothing and raises no error.
		getDb().delete("Frame_Config", "ConfigKey = ?", new String[] { key });
	}

	/** 保存日志 */
	public static void saveLog(String type, String content) {
		ContentValues values = new ContentValues();
		values.put("LogType", type);
		values.put("LogContent", content);
		values.put("LogTime", now());
		getDb().insert("Frame_Log", null, values);
	}

	/** 最近一条错误日志，没有时返回"" */
	public static String getTopErrorLog() {
		// Autoincrement makes the highest LogId the newest insert, so the latest ERR entry is
		// returned whatever its LogTime.
		Cursor c = getDb().rawQuery("select LogContent from Frame_Log where LogType = ? order by LogId desc limit 1",
				new String[] { "ERR" });
		String log = "";
		if (c.moveToNext() && c.getString(0) != null) {
			log = c.getString(0);
		}
		c.close();
		return log;
	}

	/** 用户的搜索记录，最近的在前 */
	public static List<String> getSearchRecordByUserGuid(String userGuid) {
		List<String> list = new ArrayList<String>();
		// rowid desc breaks ties between searches saved in the same second, so the later insert
		// comes first.
		Cursor c = getDb().rawQuery("select KeyWord from Frame_Search where UserGuid = ? order by SearchTime desc, rowid desc",
				new String[] { userGuid });
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	/** 保存搜索词，同一用户的同一个词只留一条 */
	public static void insertSearchRecord(String keyWord, String userGuid) {
		SQLiteDatabase db = getDb();
		// Deleting first moves a repeated keyword to the top with a new time, instead of adding a
		// duplicate.
		db.delete("Frame_Search", "KeyWord = ? and UserGuid = ?", new String[] { keyWord, userGuid });
		ContentValues values = new ContentValues();
		values.put("KeyWord", keyWord);
		values.put("UserGuid", userGuid);
		values.put("SearchTime", now());
		db.insert("Frame_Search", null, values);
	}

	/**
	 * Removes every keyword of this user; other users' rows stay.
	 */
	public static void deleteAllSearchByUserGuid(String userGuid) {
		getDb().delete("Frame_Search", "UserGuid = ?", new String[] { userGuid });
	}

	/** 分页获取本地收藏，pageIndex从1开始 */
	public static List<Map<String, String>> getLocalCollections(String userGuid, int pageSize, int pageIndex) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Rows are ordered by the caller-supplied CollectionTime string. With pageSize 20 and
		// pageIndex 2, the offset is (2 - 1) * 20 = 20, so rows 21 to 40 are returned.
		Cursor c = getDb().rawQuery("select MsgGuid, Title, DateTime, Publisher, Type, URL, Remark, Flag, CollectionTime"
				+ " from Frame_Collection where UserGuid = ? order by CollectionTime desc limit ? offset ?",
				new String[] { userGuid, String.valueOf(pageSize), String.valueOf((pageIndex - 1) * pageSize) });
		// Map keys are the selected column names, such as "MsgGuid" and "Title". UserGuid is not
		// selected, so it is not in the map.
		String[] names = c.getColumnNames();
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < names.length; i++) {
				map.put(names[i], c.getString(i));
			}
			list.add(map);
		}
		c.close();
		return list;
	}

	/** 保存本地收藏，返回保存的条数 */
	public static int saveLocalCollection(String userGuid, String msgGuid, String title, String dateTime,
			String publisher, String type, String url, String remark, String flag, String collectionTime) {
		SQLiteDatabase db = getDb();
		// Removes any row for the same user and message first, so saving again replaces the entry
		// instead of duplicating it.
		db.delete("Frame_Collection", "UserGuid = ? and MsgGuid = ?", new String[] { userGuid, msgGuid });
		ContentValues values = new ContentValues();
		values.put("UserGuid", userGuid);
		values.put("MsgGuid", msgGuid);
		values.put("Title", title);
		values.put("DateTime", dateTime);
		values.put("Publisher", publisher);
		values.put("Type", type);
		values.put("URL", url);
		values.put("Remark", remark);
		values.put("Flag", flag);
		values.put("CollectionTime", collectionTime);
		// insert returns -1 on failure, which maps to 0 saved rows. Any other row id counts as 1.
		return db.insert("Frame_Collection", null, values) == -1 ? 0 : 1;
	}

	/** 删除一条收藏，返回删除的条数 */
	public static int delLocalCollection(String userGuid, String msgGuid) {
		// Returns 0 when no matching collection exists.
		return getDb().delete("Frame_Collection", "UserGuid = ? and MsgGuid = ?", new String[] { userGuid, msgGuid });
	}

	/** 删除用户的所有收藏，返回删除的条数 */
	public static int delAllLocalCollections(String userGuid) {
		return getDb().delete("Frame_Collection", "UserGuid = ?", new String[] { userGuid });
	}

	public static boolean isCollection(String userGuid, String msgGuid) {
		Cursor c = getDb().rawQuery("select count(*) from Frame_Collection where UserGuid = ? and MsgGuid = ?",
				new String[] { userGuid, msgGuid });
		// count(*) always yields one row, so the result depends only on whether the count is above
		// zero.
		boolean result = c.moveToNext() && c.getInt(0) > 0;
		c.close();
		return result;
	}
}
