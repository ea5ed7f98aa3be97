/*
 * Defines the framework SQLite database behind one lazily created helper. onCreate builds the
 * config, log, search, collection, download and address book tables when the file is first
 * created, and FrmDBService reaches the database through getInstance.
 */
package com.quaralia.frame.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 概述：框架数据库，保存配置、日志、搜索记录、收藏、下载记录和通讯录
 */
public class FrmDBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on existing
	 * databases.
	 */
	public static final int VERSION = 1;

	private static FrmDBOpenHelper instance;

	/**
	 * Private and tied to the application context, so one helper per process owns the database.
	 */
	private FrmDBOpenHelper() {
		super(AppUtil.getApplicationContext(), "framedb", null, VERSION);
	}

	public static synchronized FrmDBOpenHelper getInstance() {
		if (instance == null) {
			instance = new FrmDBOpenHelper();
		}
		return instance;
	}

	/**
	 * Runs only when the database file is first created, so later schema changes here do not reach
	 * existing files. ConfigKey is the primary key, which lets setConfigValue overwrite a key with
	 * replace.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 配置表
		db.execSQL("create table Frame_Config(ConfigKey text primary key, ConfigValue text)");
		// 错误日志表
		db.execSQL("create table Frame_Log(LogId integer primary key autoincrement, LogType text, LogContent text, LogTime text)");
		// 搜索记录表
		db.execSQL("create table Frame_Search(KeyWord text, UserGuid text, SearchTime text)");
		// 本地收藏表
		db.execSQL("create table Frame_Collection(UserGuid text, MsgGuid text, Title text, DateTime text, Publisher text,"
				+ " Type text, URL text, Remark text, Flag text, CollectionTime text)");
		// 下载记录表
		db.execSQL("create table Frame_DownLoad(DownLoadId integer, Name text, Type text, FileSize text, Status integer,"
				+ " LocalPath text, Url text, FileDir text, FileType text)");
		// 通讯录：部门、人员、兼职
		db.execSQL("create table MOA_OU(OUGuid text, OUName text, ParentOUGuid text, HasChildOu text, HasChildUser text,"
				+ " OrderNum text, NamePYShou text, Mark text)");
		// Every column has text affinity, so ordering on order-number fields is by string: "10"
		// sorts before "9".
		db.execSQL("create table MOA_User(UserGuid text, LoginID text, DisplayName text, OUGuid text, OrderNumber text,"
				+ " Title text, TelephoneOffice text, TelephoneHome text, Mobile text, Email text, Sex text, Fax text,"
				+ " PostalAddress text, PostalCode text, PhotoUrl text, Description text, ShortMobile text, QQNumber text,"
				+ " NTXExtNumber text, NamePYShou text, SequenceId text, Mark text)");
		db.execSQL("create table MOA_PartTimeJober(OUGuid text, OrderNumber text, Tel text, Title text, UserGuid text,"
				+ " User_OrderNumber text)");
	}

	/**
	 * The body is empty. With VERSION at 1, no upgrade runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
