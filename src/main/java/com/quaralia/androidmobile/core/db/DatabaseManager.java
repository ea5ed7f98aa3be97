/*
 * Shares one writable SQLiteDatabase from DBOpenHelp through a lazily created singleton, whose
 * synchronized methods keep the counter and the open handle in step across threads.
 */
package com.quaralia.androidmobile.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.app.AppUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 概述：管理mobileoadb（DBOpenHelp）的打开和关闭，每次openDatabase对应一次closeDatabase
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private DBOpenHelp mDatabaseHelper;
	/**
	 * Counts open calls not yet matched by a close. The open that takes it from 0 to 1 opens the
	 * database, and the close that takes it from 1 to 0 closes it, so two opens and one close
	 * leave it open.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private SQLiteDatabase mDatabase;

	public synchronized static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
			instance.mDatabaseHelper = new DBOpenHelp(AppUtil.getApplicationContext());
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}
}
