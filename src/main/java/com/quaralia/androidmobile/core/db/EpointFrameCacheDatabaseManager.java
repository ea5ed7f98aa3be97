/*
 * Shares one writable connection to the cache database across callers. initializeInstance must run
 * first, with the helper that opens the database. Each openDatabase must be matched by a
 * closeDatabase. A counter keeps the connection open until the last holder closes it, and all
 * methods are synchronized.
 */
package com.quaralia.androidmobile.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于管理缓存数据库
 * 
 * 
 */
public class EpointFrameCacheDatabaseManager
{
    /**
     * Set once by initializeInstance, together with mDatabaseHelper.
     */
    private static EpointFrameCacheDatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    /**
     * 初始化
     * 
     * @param helper
     *            数据库的SQLiteOpenHelper
     */
    public synchronized static void initializeInstance(SQLiteOpenHelper helper)
    {
        // Only the first call stores a helper; helpers passed later are ignored.
        if (instance == null)
        {
            instance = new EpointFrameCacheDatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    /**
     * 获取数据库管理的实例
     * 
     * @return 数据库管理
     */
    public synchronized static EpointFrameCacheDatabaseManager getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException(EpointFrameCacheDatabaseManager.class.getSimpleName() + "没有实例化，请先调用initializeInstance方法");
        }
        return instance;
    }

    /**
     * 打开数据库
     * 
     * @return 数据库实例
     */
    public synchronized SQLiteDatabase openDatabase()
    {
        // Only the call that lifts the count to 1 fetches the connection. Later calls reuse
        // mDatabase.
        if (mOpenCounter.incrementAndGet() == 1)
        {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * 获取数据库ReadableDatabase实例
     * 
     * @return
     */
    public synchronized SQLiteDatabase getReadDatabase()
    {
        // Bypasses the counter, so closeDatabase does not account for this handle.
        return mDatabaseHelper.getReadableDatabase();
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase()
    {
        // The connection closes only when the count returns to 0. For example, two opens make the
        // count 2; the first close leaves 1 and keeps it open, and the second close reaches 0 and
        // closes it.
        if (mOpenCounter.decrementAndGet() == 0)
        {
            mDatabase.close();
        }
    }
}
