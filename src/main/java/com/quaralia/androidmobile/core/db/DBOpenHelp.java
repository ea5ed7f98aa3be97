/*
 * Creates the "mobileoadb" SQLite database, building every table at once in onCreate: resources,
 * config, users, org units, mail drafts, login history, code items, info categories, attachments
 * and an eim history. Every column is text, except res.value, which is a blob.
 */
package com.quaralia.androidmobile.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 初始化所有DB
 * 
 * 
 */
public class DBOpenHelp extends SQLiteOpenHelper {
	/**
	 * Raising this number runs onUpgrade, not onCreate, on devices that already have the database.
	 */
	public static final int VERSION = 1;

	public DBOpenHelp(Context c) {
		// The file name is fixed, so every DBOpenHelp instance opens the same database.
		super(c, "mobileoadb", null, VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet. No table declares a key or unique
	 * constraint, so duplicate rows are accepted.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 初始化res表
		db.execSQL("create table res(" + "key text," + "value blob)");
		// 初始化config表
		db.execSQL("create table config(" + "key text," + "value text)");
		// 初始化user表
		db.execSQL("create table user(" + "loginid text," + "userguid text,"
				+ "ouguid text," + "displayname text," + "mobile text,"
				+ "telephoneoffice text," + "title text," + "description text,"
				+ "fax text," + "sex text," + "email text,"
				+ "telephonehome text," + "shortmobile text,"
				+ "qqnumber text," + "ntxextnumber text,"
				+ "namepyshou text," + "PublicShowMobile text)");
		// 初始化ou表
		db.execSQL("create table ou(" + "ouguid text," + "ouname text,"
				+ "parentguid text," + "namepyshou text)");
		// 初始化mail草稿箱表
		db.execSQL("create table maildraft("
				+ "draftguid text,"
				+ "mailtitle text,"
				+ "draftsavetime text,"
				+ "sendername text,"
				+ "senderguid text,"
				+ "receivername text,"
				+ "receiveguid text,"
				+ "chaosongrename text,"
				+ "chaosongrenguid text,"
				+ "mailcontent text,"
				+ "hasattach text,"
				+ "attachname text,"
				+ "attachpath text"
				+ ")");
		// 登录账号记录表
		db.execSQL("create table login_history(" + "loginid text,"
				+ "lastlogindate text)");
		// 代码项表
		db.execSQL("create table code_items(" + "ItemValue text,"
				+ "ItemText text," + "ItemID text," + "CodeID text,"
				+ "CodeName text)");
		// 工作动态目录表
		db.execSQL("create table webinfo_category(" + "CategoryName text,"
				+ "CategoryGuid text," + "ParentCategoryGuid text,"
				+ "IsTongzhiGongGao text)");

		// 附件表
		db.execSQL("create table frame_attach(" + "filename text,"
				+ "savetime text," + "fromtype text," + "fromtitle text,"
				+ "filepath text," + "filelength text," + "filetype text,"
				+ "url text)");
		// 初始化eim_history表
		db.execSQL("create table eim_history(" + "userguid text,"
				+ "operatedate text)");
	}

	/**
	 * Empty, so a VERSION bump neither adds tables nor alters columns. Schema changes only reach
	 * newly created databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
