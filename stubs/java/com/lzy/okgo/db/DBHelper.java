// Stand-in for OkGo 3 (com.lzy.okgo): OkGo's database "okgo.db" with the tables "cache" (responses by cache key) and "download" (download records).
package com.lzy.okgo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;

class DBHelper extends SQLiteOpenHelper {

    DBHelper() {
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
