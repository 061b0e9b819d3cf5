// Stand-in for OkGo 3 (com.lzy.okgo): turns the OkHttp response into the request's result type.
package com.lzy.okgo.convert;

public interface Converter<T> {

    /**
     * Runs on OkHttp's thread; a throw ends the request in onError.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
