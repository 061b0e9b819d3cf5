// Stand-in for OkGo 3 (com.lzy.okgo): the "cache" table, where requests store and read their responses.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.cache.CacheEntity;

import java.util.List;

public class CacheManager extends BaseDao<CacheEntity<?>> {

    private static CacheManager instance;

    private CacheManager() {
        super(new DBHelper());
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) instance = new CacheManager();
        return instance;
    }

    @Override
    public CacheEntity<?> parseCursorToBean(Cursor cursor) {
        return CacheEntity.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(CacheEntity<?> cacheEntity) {
        return CacheEntity.getContentValues(cacheEntity);
    }

    @Override
    public String getTableName() {
        return "cache";
    }

    @Override
    public void unInit() {
    }

    /**
     * The entry stored under key, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> CacheEntity<T> get(String key) {
        // A null key goes straight into the query's bind arguments in this stub, whereas the
        // library returns null for a null key before querying.
        List<CacheEntity<?>> list = query("key = ?", new String[]{key});
        return list.isEmpty() ? null : (CacheEntity<T>) list.get(0);
    }
}
