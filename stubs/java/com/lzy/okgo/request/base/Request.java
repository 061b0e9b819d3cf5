// Stand-in for OkGo 3 (com.lzy.okgo): a request being built (headers, params, tag, cache key and mode) and executed through OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

import android.os.Looper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * A null value sends no header.
     */
    public R headers(String key, String value) {
        if (value != null) headers.put(key, value);
        return (R) this;
    }

    /**
     * Replaces the values of key unless isReplace is false; a null value is left out.
     */
    public R params(String key, String value, boolean... isReplace) {
        if (value == null) return (R) this;
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    /**
     * Key of the stored response; the URL when none is set.
     */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /**
     * OkGo's global cache mode applies when none is set.
     */
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The OkHttp request this one sends.
     */
    public abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder newBuilder(HttpUrl httpUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * onStart runs at once (on the main thread), the call goes out on OkHttp's threads, and
     * onSuccess, onCacheSuccess or onError, then onFinish, are posted to the main thread.
     */
    public void execute(final Callback<T> callback) {
        // With no cache key set, the bare URL is the key and params are left out, so GET requests
        // that differ only in params share one cache entry; real OkGo builds the default key from
        // the URL plus its URL params.
        final String key = cacheKey != null ? cacheKey : url;
        final CacheMode mode = cacheMode != null ? cacheMode : OkGo.getInstance().getCacheMode();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(this);
        } else {
            OkGo.getInstance().getDelivery().post(() -> callback.onStart(this));
        }
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e, null), false);
            return;
        }
        // The call is enqueued once and never retried, whereas real OkGo retries a failed call up
        // to its retry count, three by default.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CacheEntity<T> cache = mode == CacheMode.REQUEST_FAILED_READ_CACHE ? CacheManager.getInstance().<T>get(key) : null;
                if (cache != null && cache.getData() != null) {
                    deliver(callback, Response.success(cache.getData(), null), true);
                } else {
                    deliver(callback, Response.<T>error(e, null), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    if (!rawResponse.isSuccessful()) {
                        throw new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message());
                    }
                    T body = callback.convertResponse(rawResponse);
                    if (mode != CacheMode.NO_CACHE && body instanceof Serializable) {
                        CacheManager.getInstance().replace(new CacheEntity<>(key, body));
                    }
                    response = Response.success(body, rawResponse);
                } catch (Throwable t) {
                    response = Response.error(t, rawResponse);
                } finally {
                    rawResponse.close();
                }
                deliver(callback, response, false);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean fromCache) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (fromCache) {
                callback.onCacheSuccess(response);
            } else if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
