// Stand-in for OkGo 3 (com.lzy.okgo): one row of the "cache" table — a cache key and the converted response, Java-serialized.
package com.lzy.okgo.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.utils.IOUtils;

public class CacheEntity<T> {

    private final String key;
    private final T data;

    public CacheEntity(String key, T data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public T getData() {
        return data;
    }

    /**
     * Only key and data are written, unlike the real OkGo CacheEntity, which also stores response
     * headers and a local expiry time.
     */
    public static <T> ContentValues getContentValues(CacheEntity<T> cacheEntity) {
        ContentValues values = new ContentValues();
        values.put("key", cacheEntity.getKey());
        values.put("data", IOUtils.toByteArray(cacheEntity.getData()));
        return values;
    }

    @SuppressWarnings("unchecked")
    public static <T> CacheEntity<T> parseCursorToBean(Cursor cursor) {
        String key = cursor.getString(cursor.getColumnIndex("key"));
        T data = (T) IOUtils.toObject(cursor.getBlob(cursor.getColumnIndex("data")));
        return new CacheEntity<>(key, data);
    }
}
