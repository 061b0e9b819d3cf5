// Stand-in for OkGo 3 (com.lzy.okgo): request callback; every method but convertResponse runs on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> extends Converter<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    /**
     * The network failed and the response stored under the cache key is delivered instead
     * (CacheMode.REQUEST_FAILED_READ_CACHE); onError is not called then.
     */
    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    /**
     * Last call of every request.
     */
    void onFinish();
}
