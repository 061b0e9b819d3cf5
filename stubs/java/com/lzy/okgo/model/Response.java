// Stand-in for OkGo 3 (com.lzy.okgo): result of a request — the converted body, or the exception that ended it.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final int code;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.code = rawResponse == null ? -1 : rawResponse.code();
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * HTTP status, -1 when no response came (network failure, or a body read from the cache).
     */
    public int code() {
        return code;
    }
}
