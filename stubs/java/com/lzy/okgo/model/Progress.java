// Stand-in for OkGo 3 (com.lzy.okgo): state of a download (OkServer), stored as one row of the "download" table.
package com.lzy.okgo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.utils.IOUtils;

import java.io.Serializable;

public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    /** The downloaded file: folder + fileName. */
    public String filePath;
    public String fileName;
    /** From 0 to 1. */
    public float fraction;
    /** -1 while unknown. */
    public long totalSize;
    public long currentSize;
    public int status;
    public int priority;
    /** When the task was created; records are listed in this order. */
    public long date;
    public Serializable extra1;
    public Throwable exception;

    /**
     * No request column is written or read back, so a restored Progress has no request, whereas
     * the real OkGo Progress stores its serialized request with the record.
     */
    public static ContentValues buildContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("url", progress.url);
        values.put("folder", progress.folder);
        values.put("filePath", progress.filePath);
        values.put("fileName", progress.fileName);
        values.put("fraction", progress.fraction);
        values.put("totalSize", progress.totalSize);
        values.put("currentSize", progress.currentSize);
        values.put("status", progress.status);
        values.put("priority", progress.priority);
        values.put("date", progress.date);
        values.put("extra1", IOUtils.toByteArray(progress.extra1));
        return values;
    }

    public static Progress parseCursorToBean(Cursor cursor) {
        Progress progress = new Progress();
        progress.tag = cursor.getString(cursor.getColumnIndex("tag"));
        progress.url = cursor.getString(cursor.getColumnIndex("url"));
        progress.folder = cursor.getString(cursor.getColumnIndex("folder"));
        progress.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        progress.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
        progress.fraction = cursor.getFloat(cursor.getColumnIndex("fraction"));
        progress.totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
        progress.currentSize = cursor.getLong(cursor.getColumnIndex("currentSize"));
        progress.status = cursor.getInt(cursor.getColumnIndex("status"));
        progress.priority = cursor.getInt(cursor.getColumnIndex("priority"));
        progress.date = cursor.getLong(cursor.getColumnIndex("date"));
        progress.extra1 = (Serializable) IOUtils.toObject(cursor.getBlob(cursor.getColumnIndex("extra1")));
        return progress;
    }
}
