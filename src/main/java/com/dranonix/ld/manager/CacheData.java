/*
 * Reads and writes OkGo cache entries holding list responses in the "cache" table of the DBHelper
 * database. Row conversion is delegated to CacheEntity's own helpers. A single instance is created
 * lazily by the holder class on the first getInstance call.
 */
package com.dranonix.ld.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.db.BaseDao;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;

import java.util.List;

public class CacheData<T> extends BaseDao<CacheEntity<BaseRespone<ListBean<T>>>> {

    public static CacheData getInstance() {
        return CacheDataHolder.INSTANCE;
    }

    private CacheData() {
        super(new DBHelper());
    }

    @Override
    public CacheEntity<BaseRespone<ListBean<T>>> parseCursorToBean(Cursor cursor) {
        return CacheEntity.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(CacheEntity<BaseRespone<ListBean<T>>> baseCacheEntity) {
        return CacheEntity.getContentValues(baseCacheEntity);
    }

    @Override
    public String getTableName() {
        return "cache";
    }

    @Override
    public void unInit() {

    }

    public List<CacheEntity<BaseRespone<ListBean<T>>>> get(String key) {
        if (key == null) return null;
        // Matches any key containing the given text, so "news" finds "news_1" and "top_news"; '%'
        // and '_' inside key act as SQL wildcards. A null key returns null, not an empty list.
        return query("key like ?", new String[]{"%" + key + "%"});
    }


    private static class CacheDataHolder {
        private static final CacheData INSTANCE = new CacheData<>();
    }

}
