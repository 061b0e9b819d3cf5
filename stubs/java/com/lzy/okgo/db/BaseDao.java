// Stand-in for OkGo 3 (com.lzy.okgo): a table of OkGo's database read and written as beans.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

    protected final SQLiteOpenHelper helper;

    public BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public abstract T parseCursorToBean(Cursor cursor);

    public abstract ContentValues getContentValues(T t);

    public abstract String getTableName();

    public abstract void unInit();

    public List<T> query(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs, null);
    }

    public List<T> query(String selection, String[] selectionArgs, String orderBy) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(getTableName(), null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                list.add(parseCursorToBean(cursor));
            }
        }
        return list;
    }

    /**
     * Inserts the row, or replaces the one with the same primary key.
     */
    public void replace(T t) {
        helper.getWritableDatabase().replace(getTableName(), null, getContentValues(t));
    }
}
