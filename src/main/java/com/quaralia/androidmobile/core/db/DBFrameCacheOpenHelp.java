/*
 * Creates and opens the "framecachedb" SQLite database, which holds one key/value text table named
 * framecache.
 */
package com.quaralia.androidmobile.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 初始化缓存DB
 * 
 * 
 */
public class DBFrameCacheOpenHelp extends SQLiteOpenHelper
{
    public static final int VERSION = 1;

    public DBFrameCacheOpenHelp(Context c)
    {
        // The database file name and VERSION decide when onCreate or onUpgrade runs.
        super(c, "framecachedb", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // 初始化framecache表
        db.execSQL("create table framecache(" + "key text," 
                + "value text)");
    }

    /**
     * No migration exists, so raising VERSION would call this and leave the existing table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

}
