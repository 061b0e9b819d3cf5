// Stand-in for OkGo 3 (com.lzy.okgo): the "download" table, one Progress per download task tag.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.model.Progress;

import java.util.List;

public class DownloadManager extends BaseDao<Progress> {

    private static DownloadManager instance;

    private DownloadManager() {
        super(new DBHelper());
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    @Override
    public Progress parseCursorToBean(Cursor cursor) {
        return Progress.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(Progress progress) {
        return Progress.buildContentValues(progress);
    }

    @Override
    public String getTableName() {
        return "download";
    }

    @Override
    public void unInit() {
    }

    /**
     * Every stored record, oldest task first.
     */
    public List<Progress> getAll() {
        return query(null, null, "date ASC");
    }
}
