package com.dranonix.ld.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;

/**
 * Opens OkGo's own database (okgo.db, version 1), whose helper OkGo keeps to its package, so that
 * CacheData can read the replies OkGo cached. Whichever helper opens the file first creates the
 * tables, so this one creates them exactly as OkGo does.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper() {
        super(OkGo.getInstance().getContext(), "okgo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (key VARCHAR PRIMARY KEY NOT NULL, data BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS download (tag VARCHAR PRIMARY KEY NOT NULL, url VARCHAR, folder VARCHAR, filePath VARCHAR, fileName VARCHAR,"
                + " fraction REAL, totalSize INTEGER, currentSize INTEGER, status INTEGER, priority INTEGER, date INTEGER, extra1 BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
